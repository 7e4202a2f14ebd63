/*
 * Static screen measurements in pixels for a given activity: the top cutout inset and two display
 * heights. Every method returns 0 instead of throwing when the activity is null. The cutout height
 * is also 0 below API 28 and when no window insets are available.
 */
package com.dalrolor.dalrolor.notchAdapt;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 屏幕适配：刘海（顶部异形区域）高度与屏幕高度
 */
public class ScreenAdaptation {
    public static String LogTag = "ScreenAdaptation";

    /**
     * 顶部刘海区域高度（px），无刘海或无法获取时为 0
     */
    public static int GetScreenAdaptationHeight(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 28 || activity.getWindow() == null) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        // getRootWindowInsets is null while the decor view is not attached to a window, so 0 is
        // returned in that case.
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // Only the top safe inset is returned, so a cutout that reserves no space at the top gives
        // 0.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /**
     * 屏幕真实高度（px，含导航栏等系统装饰）
     */
    public static int GetScreenRealHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // getRealMetrics measures the whole display including system bars, while GetScreenHeight's
        // getMetrics leaves out areas such as the navigation bar. The difference between the two
        // is the height taken by those bars.
        return dm.heightPixels;
    }

    /**
     * 屏幕可用高度（px，不含导航栏等系统装饰）
     */
    public static int GetScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
