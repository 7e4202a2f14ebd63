/*
 * Typed get and set helpers over one private SharedPreferences file for SDK settings, plus raw
 * access to a separate file for account data. Every setter uses apply(), so the disk write is
 * queued asynchronously while readers in the same process see the new value at once.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 通用配置（SharedPreferences）读写。
 */
public class ApplicationPrefUtils {

    /**
     * Renaming either file name loses every value already saved under the old name.
     */
    private static final String PREF_NAME = "sq_h5_sdk_app_pref";
    private static final String PREF_ACCOUNT_NAME = "sq_h5_sdk_account_pref";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 帐号信息专用的 SharedPreferences。
     */
    public static SharedPreferences getAccountPreferences(Context context) {
        // Returned as is, so callers read and write account keys themselves, and those keys never
        // mix with the ones set through the other methods.
        return context.getSharedPreferences(PREF_ACCOUNT_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
