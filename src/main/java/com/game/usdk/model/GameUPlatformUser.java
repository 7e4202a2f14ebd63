/*
 * Carries the channel user ID and token that Platform.loginVerifyToken sends to the server as puid
 * and ptoken; both start empty, and an empty ptoken makes that login fail at once.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 渠道（平台）侧登录结果：渠道用户标识与渠道令牌，交给服务端验证
 */
public class GameUPlatformUser {

    private String puid = "";
    private String ptoken = "";

    public GameUPlatformUser(Context context) {
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }
}
