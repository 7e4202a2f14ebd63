/*
 * Callback for a VIP-state lookup: string data on success, message and code on failure.
 */
package com.game.usdk.platform.plugin;

public interface OnGameVipStateCallback {
    void onSuccess(String data);
    void onFailure(String msg,int code);
}
