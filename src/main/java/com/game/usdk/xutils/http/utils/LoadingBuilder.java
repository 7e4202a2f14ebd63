/*
 * Builds a loading dialog in code, with no layout resources: a rounded, translucent dark panel
 * holding a spinner and a white message side by side. The caller gets the Dialog unshown and must
 * call show and dismiss itself. Every size goes through the dp helper, so the dialog scales with
 * screen density.
 */
package com.game.usdk.xutils.http.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈 + 提示文字，由调用方 show / dismiss
 */
public class LoadingBuilder {

    /**
     * Returns a new Dialog on each call and caches nothing, so each caller owns the dialog it
     * receives.
     */
    public static Dialog createDialog(Context context, String msg) {
        int padding = dp(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)));

        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(context, 12);
        layout.addView(textView, textParams);

        Dialog dialog = new Dialog(context);
        // The title feature has to be dropped before setContentView, because Android throws if it
        // is requested afterwards.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the window's default frame so only the rounded panel shows around the
            // content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels and truncates the result; for example 16 dp at density 2.0 gives
        // 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
