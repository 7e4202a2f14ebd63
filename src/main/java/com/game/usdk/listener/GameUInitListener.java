/*
 * Success takes no arguments; failure carries an integer code and a message.
 */
package com.game.usdk.listener;

/**
 * 初始化回调（SDK 初始化、广告插件初始化）
 */
public interface GameUInitListener {

    void initSuccess();

    void initFail(int code, String msg);
}
