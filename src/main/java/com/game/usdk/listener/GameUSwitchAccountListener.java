/*
 * Declares the same method names as GameULogoutListener, so a switch reports as logoutSuccess or
 * logoutFail with a code and message.
 */
package com.game.usdk.listener;

/**
 * 切换账号回调（悬浮窗等 SDK 内部发起的切换账号）
 */
public interface GameUSwitchAccountListener {

    void logoutSuccess();

    void logoutFail(int code, String msg);
}
