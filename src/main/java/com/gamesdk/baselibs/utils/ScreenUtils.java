/*
 * Screen measurements in pixels: resource display metrics for the app's area, the default
 * display's real metrics for the full panel, and the status bar height from the framework
 * dimension. screenWidthDiffSize subtracts the metrics width from the real width to expose
 * horizontal space taken by system bars or a cutout.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具。
 */
public class ScreenUtils {

    /**
     * 应用可用区域宽度（px）。
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 应用可用区域高度（px）。
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 状态栏高度（px），取不到时为 0。
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing framework dimension gives id 0, so the height falls back to 0 instead of
        // throwing.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 屏幕物理宽度（含系统栏、刘海区域，px）。
     */
    public static int getScreenRealWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager both width methods fall back to getScreenWidth, so the
        // difference then becomes 0.
        if (wm == null) {
            return getScreenWidth(context);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 屏幕可见宽度（不含系统栏等装饰区域，px）。
     */
    public static int getScreenVisibleWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenWidth(context);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 物理宽度与可见宽度之差，大于 0 表示水平方向有系统栏或刘海占位。
     */
    public static int screenWidthDiffSize(Context context) {
        // For example, a real width of 2340 and a visible width of 2214 give 126.
        return getScreenRealWidth(context) - getScreenVisibleWidth(context);
    }
}
