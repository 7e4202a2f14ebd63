/*
 * Lists the three tracking events, with no values or behaviour attached.
 */
package com.game.usdk.model;

/**
 * 埋点事件：选服、创角、进入游戏
 */
public enum TrackEventEnum {
    GAME_SELECT_SERVER,
    GAME_CREATE_ROLE,
    GAME_ENTER_GAME
}
