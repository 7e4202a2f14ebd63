/*
 * Reads the running app's own PackageInfo and returns its version code or name as text, or an
 * empty string when the lookup fails.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 当前应用包的版本信息
 */
public class LocalUtil {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 版本号 versionCode，取不到时返回 ""
     */
    public static String getPackageVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return "";
        }
        // From Android 9 the long version code is used, which also includes the major part held in
        // the upper 32 bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return String.valueOf(info.getLongVersionCode());
        }
        return String.valueOf(info.versionCode);
    }

    /**
     * 版本名 versionName，取不到时返回 ""
     */
    public static String getPackageVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be absent from the manifest, so null also maps to an empty string.
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }
}
