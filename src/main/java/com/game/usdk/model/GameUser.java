/*
 * Represents the logged-in game user. Platform.loginVerifyToken fills it from the server's verify
 * reply and the channel puid, while Platform.sdkLogout stores a new, all-empty instance to mark
 * the user as logged out.
 */
package com.game.usdk.model;

/**
 * 游戏用户：服务端验证登录令牌后得到；未登录时各字段为空串
 */
public class GameUser {

    private String uid = "";
    private String uname = "";
    private String puid = "";
    private String token = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
