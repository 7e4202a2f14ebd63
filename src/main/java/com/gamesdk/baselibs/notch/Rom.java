/*
 * Identifies vendor ROM families by a case-insensitive substring match on manufacturer or brand,
 * so "realme" counts as Oppo and "iqoo" as Vivo.
 */
package com.gamesdk.baselibs.notch;

import android.os.Build;

import java.util.Locale;

/**
 * 根据 Build 字段判断设备厂商 ROM。
 */
public class Rom {

    public static boolean isOppo() {
        return check("oppo") || check("realme") || check("oneplus");
    }

    public static boolean isVivo() {
        return check("vivo") || check("iqoo");
    }

    private static boolean check(String name) {
        return contains(Build.MANUFACTURER, name) || contains(Build.BRAND, name);
    }

    /**
     * Lowercases with Locale.ROOT so the match does not depend on the device language.
     */
    private static boolean contains(String field, String name) {
        return field != null && field.toLowerCase(Locale.ROOT).contains(name);
    }
}
