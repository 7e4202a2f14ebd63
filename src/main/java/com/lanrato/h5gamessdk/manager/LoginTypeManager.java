/*
 * Holds the current login type in one volatile static field; setLoginType maps null to TYPE_NONE,
 * so getLoginType never returns null.
 */
package com.lanrato.h5gamessdk.manager;

/**
 * 当前登录方式：account、phone、quickLogin、shanyan、wechat、qq、autoLogin，未登录为 none。
 */
public class LoginTypeManager {

    public static final String TYPE_NONE = "none";

    private static volatile String loginType = TYPE_NONE;

    public static String getLoginType() {
        return loginType;
    }

    public static void setLoginType(String type) {
        loginType = type == null ? TYPE_NONE : type;
    }
}
