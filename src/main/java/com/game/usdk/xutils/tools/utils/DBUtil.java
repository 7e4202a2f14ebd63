/*
 * Thin static access to private SharedPreferences files; each call opens the file by name and
 * reads or writes one key. Writes use apply, so they return before the data reaches disk.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，db 为文件名，key 为键名
 */
public class DBUtil {

    private static SharedPreferences getSp(Context context, String db) {
        return context.getSharedPreferences(db, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String db, String key, boolean defValue) {
        return getSp(context, db).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String db, String key, boolean value) {
        // apply updates memory at once, so a read right after this sees the new value even before
        // the disk write finishes.
        getSp(context, db).edit().putBoolean(key, value).apply();
    }

    /**
     * 不存在时返回 ""，不返回 null
     */
    public static String getString(Context context, String db, String key) {
        String value = getSp(context, db).getString(key, "");
        return value == null ? "" : value;
    }

    public static void setString(Context context, String db, String key, String value) {
        getSp(context, db).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String db, String key) {
        // A missing key reads as 0, so a stored 0 and an absent key look the same.
        return getSp(context, db).getLong(key, 0L);
    }

    public static void setLong(Context context, String db, String key, long value) {
        getSp(context, db).edit().putLong(key, value).apply();
    }
}
