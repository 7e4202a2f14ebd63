/*
 * Success carries no payload; failure carries an integer code and a message.
 */
package com.game.usdk.listener;

/**
 * 支付回调
 */
public interface GameUPayListener {

    void paySuccess();

    void payFail(int code, String msg);
}
