/*
 * Runs a one-shot, read-only check of the installed package: requested permissions from
 * PackageManager, keys in the application meta-data via SDKTools, and whether named assets can be
 * opened. Each absence becomes one list entry, logged as a warning, or a single info line is
 * logged when nothing is missing. Read failures count as absences rather than being thrown.
 */
package com.game.usdk.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.game.usdk.xutils.SDKTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动自检：检查 SDK 需要的权限、meta-data 与配置文件是否已在包内声明，缺少的逐项写日志（不拦截启动）
 */
public class SelfCheckManager {

    private static final String TAG = "GameUSDK-SelfCheck";

    /**
     * Matched by exact string equality against the requested permissions, so a misspelt
     * declaration counts as missing.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
    };

    private static final String[] REQUIRED_META_DATA = {
            "ALLOW_MULTIPLE_PROCESSES",
    };

    private static final String[] REQUIRED_ASSETS = {
            "game.cfg",
            "channel.cfg",
    };

    private SelfCheckManager() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        List<String> declared = declaredPermissions(context);
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!declared.contains(permission)) {
                missing.add("permission " + permission);
            }
        }
        for (String key : REQUIRED_META_DATA) {
            // Only the presence of the key is checked, not its value.
            if (!SDKTools.getMetaData(context).containsKey(key)) {
                missing.add("meta-data " + key);
            }
        }
        for (String name : REQUIRED_ASSETS) {
            if (!hasAsset(context, name)) {
                missing.add("assets/" + name);
            }
        }
        if (missing.isEmpty()) {
            Log.i(TAG, "self check passed");
        } else {
            for (String item : missing) {
                Log.w(TAG, "missing " + item);
            }
        }
    }

    /**
     * Yields an empty list when the lookup fails or the package requests nothing, and every
     * required permission is then reported missing.
     */
    private static List<String> declaredPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (Exception e) {
            Log.w(TAG, "read permissions failed: " + e);
        }
        return new ArrayList<>();
    }

    /**
     * Opening the asset is the existence test; any exception, not just a missing file, counts as
     * absent, and the stream is closed in finally without being read.
     */
    private static boolean hasAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
