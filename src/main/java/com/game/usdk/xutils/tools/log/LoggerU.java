/*
 * Sends every log call through one check. Output happens only when debug is switched on and the
 * call's priority reaches the configured minimum, and it always uses one fixed tag.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

/**
 * SDK 日志输出，由 setDebug / setDebugLevel 控制是否输出
 */
public class LoggerU {

    private static final String TAG = "GameUSDK";

    /**
     * Off by default, so nothing is logged until setDebug(true) is called.
     */
    private static boolean debug = false;

    /**
     * 最低输出级别，取值同 android.util.Log（VERBOSE=2 ... ERROR=6）
     */
    private static int debugLevel = Log.VERBOSE;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    private static boolean isLoggable(int priority) {
        // For example, with level WARN (5) a d call (3) is dropped, while w (5) and e (6) pass.
        return debug && priority >= debugLevel;
    }

    public static void d(String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
