/*
 * Writes debug messages under one fixed tag; String.valueOf turns a null message into "null".
 */
package com.dalrolor.dalrolor.util;

import android.util.Log;

/**
 * 调试日志封装（android.util.Log）
 */
public class Logger {
    private static final String TAG = "dalrolor";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
