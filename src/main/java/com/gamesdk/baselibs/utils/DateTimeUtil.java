/*
 * Converts milliseconds to seconds with rounding, e.g. 1499 -> 1, 1500 -> 2.
 */
package com.gamesdk.baselibs.utils;

/**
 * 时间换算工具。
 */
public class DateTimeUtil {

    /**
     * 毫秒换算为秒（四舍五入），如 9998 -> 10。
     */
    public static long getSecond(long millis) {
        return Math.round(millis / 1000.0);
    }
}
