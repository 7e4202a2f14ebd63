/*
 * Calls android.os.SystemProperties.get(key, "") through reflection. Any exception and a null
 * result both give "", so callers cannot tell an unset property from an unreadable one.
 */
package com.dalrolor.dalrolor.notchAdapt;

import java.lang.reflect.Method;

/**
 * 通过反射读取系统属性（android.os.SystemProperties），未设置或出错时返回 ""
 */
public class SystemProperties {
    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
