/*
 * Success and failure both carry an integer code; failure adds a message.
 */
package com.game.usdk.listener;

/**
 * 打开功能页面（用户中心、绑定手机、网页等）的回调
 */
public interface GameUGoPageListener {

    void performSuccess(int code);

    void performFail(int code, String msg);
}
