/*
 * Shows a short text message through CommonUtils.showToast, from a given string or a string
 * resource; a null context or resource id 0 shows nothing.
 */
package com.gamesdk.baselibs.view;

import android.content.Context;

import com.gamesdk.baselibs.utils.CommonUtils;

/**
 * 简单提示（android.widget.Toast）。
 */
public class XToast {

    public static void show(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }

    public static void show(Context context, int resId) {
        if (context == null || resId == 0) {
            return;
        }
        CommonUtils.showToast(context, context.getString(resId));
    }
}
