/*
 * Compares the device API level to a threshold; passing 28 gives true on API 28 and later.
 */
package com.gamesdk.baselibs.utils;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class VersionUtils {

    /**
     * 当前系统 API 级别是否不低于 apiLevel。
     */
    public static boolean isUpOrEqualVersion(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
