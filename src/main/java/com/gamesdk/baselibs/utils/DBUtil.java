/*
 * Reads and writes single values in a SharedPreferences file the caller names on each call, so
 * consecutive calls may touch different files.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * 按文件名读写 SharedPreferences。
 */
public class DBUtil {

    /**
     * apply() queues the disk write, yet a read right after in the same process already sees the
     * value.
     */
    public static void setBoolean(Context context, String db, String key, boolean value) {
        context.getSharedPreferences(db, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * 未保存过时返回 false。
     */
    public static boolean getBoolean(Context context, String db, String key) {
        return context.getSharedPreferences(db, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * 未保存过时返回 0。
     */
    public static int getInteger(Context context, String db, String key) {
        return context.getSharedPreferences(db, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
