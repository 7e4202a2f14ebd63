/*
 * Shows one long toast near the top of the screen welcoming a given account name, reusing a single
 * Toast and its inflated layout held in static fields. show posts its work to the main thread,
 * where the first call builds the toast through initToast and each call then sets the account text
 * and shows it.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class WelcomeToast {
    private static TextView accountTextView;
    private static Toast mToast;

    /**
     * The lazy creation, the text update and the show are posted to the main looper, so callers
     * may use any thread.
     */
    public static synchronized void show(final Context context , final String account) {
        // This catch covers only creating the handler and posting; errors inside the runnable
        // happen later on the main thread.
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        initToast(context);
                    }
                    // The text view is null if initToast failed, and then nothing is shown.
                    if (accountTextView != null) {
                        accountTextView.setText(account);
                        mToast.show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static synchronized void initToast(Context context) {
        try {
            mToast = new Toast(context.getApplicationContext());
            // Centred horizontally, 54 dp below the top edge.
            mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dip2px(context, 54f));
            // Inflation uses the application context too, so the kept view holds no Activity.
            View welcomeToastLayout = LayoutInflater.from(context.getApplicationContext())
                    .inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_toast_welcome_layout"), null);
            accountTextView = welcomeToastLayout.findViewById(ResourceMan.getResourceId(context, "text_welcome_account"));
            mToast.setView(welcomeToastLayout);
            mToast.setDuration(Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
