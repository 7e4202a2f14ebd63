/*
 * Wraps an AlertDialog with a continue button and a cancel button. Only continue runs the caller's
 * callback, and it does so after the dialog is dismissed.
 */
package com.game.usdk.xutils.tools.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 非 WiFi 网络下载提示框，确认后回调 onConfirm
 */
public class NetTipsDialog {

    public interface Callback {
        void onConfirm();
    }

    /**
     * Starts with an empty message; setMsg replaces the message before or after show.
     */
    private final AlertDialog dialog;

    public NetTipsDialog(Activity activity, final Callback callback) {
        // Being cancelable lets back or an outside tap close the dialog without calling onConfirm.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("")
                .setCancelable(true)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // A null callback is allowed; the button then only closes the dialog.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void setMsg(String msg) {
        dialog.setMessage(msg);
    }
}
