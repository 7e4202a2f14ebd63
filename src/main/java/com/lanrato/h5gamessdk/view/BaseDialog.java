/*
 * Dialog base that resolves its default theme by name when built: SDKAppManager.getResName gives
 * the style name and ResourceMan turns it into an id. The helpers forward to the dialog's context;
 * Context.getColor(int) needs API level 23.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * SDK 弹窗基类：默认使用 SDK 弹窗样式，并提供按资源 id 取字符串和颜色的便捷方法。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public int getColor(int resId) {
        return getContext().getColor(resId);
    }
}
