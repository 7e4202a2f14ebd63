/*
 * Success takes no arguments; failure carries an integer code and a message.
 */
package com.game.usdk.listener;

/**
 * 登出回调
 */
public interface GameULogoutListener {

    void logoutSuccess();

    void logoutFail(int code, String msg);
}
