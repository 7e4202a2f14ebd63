/*
 * trim() strips every character up to U+0020, so tabs and newlines count as blank.
 */
package com.gamesdk.baselibs.utils;

/**
 * 字符串校验工具。
 */
public class StringVerifyUtil {

    /**
     * null、空串或只含空白字符时返回 true。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
