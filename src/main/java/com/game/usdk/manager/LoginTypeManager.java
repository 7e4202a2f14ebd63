/*
 * Keeps the current login method in one volatile static string that starts as none; setting null
 * resets it to none.
 */
package com.game.usdk.manager;

/**
 * 当前账号的登录方式：account、phone、quickLogin、shanyan、wechat、qq、autoLogin、none
 */
public class LoginTypeManager {

    private static volatile String loginType = "none";

    private LoginTypeManager() {
    }

    public static void setLoginType(String type) {
        loginType = type == null ? "none" : type;
    }

    public static String getLoginType() {
        return loginType;
    }
}
