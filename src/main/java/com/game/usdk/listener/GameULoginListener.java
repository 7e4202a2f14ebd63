/*
 * Failure carries an integer code and a message instead of a user.
 */
package com.game.usdk.listener;

import com.game.usdk.model.GameUser;

/**
 * 登录回调：成功时带回服务端验证后的游戏用户
 */
public interface GameULoginListener {

    void loginSuccess(GameUser gameUser);

    void loginFail(int code, String msg);
}
