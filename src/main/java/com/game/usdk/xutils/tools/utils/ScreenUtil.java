/*
 * Reports the physical screen size in pixels and the status bar height. A single lazily created
 * instance holds the application context, and each size query reads fresh display metrics, so the
 * results follow rotation.
 */
package com.game.usdk.xutils.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸（像素）与状态栏高度
 */
public class ScreenUtil {

    private static volatile ScreenUtil instance;

    private final Context context;

    private ScreenUtil(Context context) {
        // Falls back to the given context when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenUtil.class) {
                if (instance == null) {
                    instance = new ScreenUtil(context);
                }
            }
        }
        return instance;
    }

    private DisplayMetrics getRealMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics include system bars such as the navigation bar, unlike the display
            // metrics from resources.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        return dm;
    }

    public int getPxWidth() {
        return getRealMetrics().widthPixels;
    }

    public int getPxHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * 状态栏高度（px），取不到时返回 0
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Resources res = activity.getResources();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the system resource was not found, so 0 is returned.
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }
}
