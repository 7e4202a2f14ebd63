/*
 * Builds a spinner-style progress dialog with a fixed loading message that a touch outside it does
 * not dismiss.
 */
package com.gamesdk.baselibs.network;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求或页面加载时的转圈加载框。
 */
public class SDKProgressDialog extends ProgressDialog {

    public SDKProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
        setMessage("加载中...");
    }
}
