package com.game.usdk.listener;

/**
 * 实名/防沉迷查询的回调类型
 */
public interface GameURealNameListener {
}
