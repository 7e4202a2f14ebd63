/*
 * Holds the SDK version and the global debug and sandbox switches as mutable statics.
 */
package com.game.usdk;

/**
 * SDK初始化必要参数
 */
public class GameUSDKCheckList {
    public static final String SDK_VERSION = "3.12.2";
    /**
     * debug和沙盒开关
     */
    public static boolean isDebug = true;
    public static boolean isSandbox = false;
}
