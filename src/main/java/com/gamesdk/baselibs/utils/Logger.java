/*
 * Thin wrappers over android.util.Log. The one-argument methods log under the fixed "GameSDK" tag,
 * and the print* methods log under a caller tag. printLog logs at info level, just like i(tag,
 * msg).
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * 日志工具：android.util.Log 的简单封装。
 */
public class Logger {

    public static final String TAG = "GameSDK";

    public static void i(String msg) {
        // String.valueOf makes a null message print as the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printDebugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void printWarningLog(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
