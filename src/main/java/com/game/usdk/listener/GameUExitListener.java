/*
 * Single callback with no arguments; the interface declares no failure method.
 */
package com.game.usdk.listener;

/**
 * 退出回调：只在玩家确认退出时回调
 */
public interface GameUExitListener {

    void exitSuccess();
}
