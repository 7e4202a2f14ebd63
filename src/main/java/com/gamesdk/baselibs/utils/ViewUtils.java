/*
 * Converts dp to pixels with the system density, rounding, without needing a Context.
 */
package com.gamesdk.baselibs.utils;

import android.content.res.Resources;

/**
 * 不依赖 Context 的尺寸换算（使用系统显示密度）。
 */
public class ViewUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
