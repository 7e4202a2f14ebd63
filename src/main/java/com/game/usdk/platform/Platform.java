/*
 * Base class for a channel integration. Subclasses implement init, login, pay, the anti-addiction
 * query and web pages, while this class keeps the game Activity, verifies channel logins with the
 * server and stores the current user through GameUSDK. After a subclass's channel login succeeds,
 * it calls loginVerifyToken, which posts puid, ptoken and the base params, builds a GameUser from
 * the reply and stores it before telling the game. Switch-account logouts that arrive while that
 * check runs are held back by the verifying and switchPending flags and released only after the
 * new user is saved. The lifecycle and other hooks default to doing nothing or only logging.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUBaseParams;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;

import org.json.JSONException;

import java.util.HashMap;

/**
 * 渠道平台基类：保存游戏 Activity 与切换账号监听，向服务端验证渠道登录令牌；具体渠道（SQPlatformSDK）实现初始化、登录、支付
 */
public abstract class Platform {

    /**
     * 游戏主 Activity（子类按 Activity 使用）
     */
    protected Context platformContext;

    /**
     * 悬浮窗等渠道界面切换账号时回调
     */
    protected GameUSwitchAccountListener switchAccountListener;

    /**
     * 登录令牌验证进行中时收到的切换账号通知，待验证通过、新用户保存后才转给游戏
     */
    private boolean verifying;
    /**
     * Set by the wrapped logoutSuccess only while verifying is true. When the verify call ends it
     * is cleared: on success by forwarding the held logout, on failure by dropping it.
     */
    private boolean switchPending;

    public Platform(Context context) {
        this.platformContext = context;
    }

    /**
     * Wraps the game's listener so that a logout arriving during verification is deferred instead
     * of reaching the game before the new account is stored; logoutFail always passes straight
     * through. A null listener sets the field to null.
     */
    public void setSwitchAccountListener(final GameUSwitchAccountListener listener) {
        this.switchAccountListener = listener == null ? null : new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                if (verifying) {
                    switchPending = true;
                } else {
                    listener.logoutSuccess();
                }
            }

            @Override
            public void logoutFail(int code, String msg) {
                listener.logoutFail(code, msg);
            }
        };
    }

    public abstract void initPlatform(Context context, GameUInitListener listener);

    public abstract void loginPlatform(Context context, GameULoginListener listener);

    /**
     * @param receipt 服务端订单号
     * @param payData 服务端下单返回的支付参数
     */
    public abstract void payPlatform(Context context, GameUOrder order, String receipt, String payData, GameUPayListener listener);

    public abstract void queryAntiAddiction(Context context, GameURealNameListener realNameListener);

    public abstract void openWebView(String url, GameUGoPageListener listener);

    /**
     * 渠道登录成功后，把渠道用户标识与令牌交给服务端验证；验证通过才算登录成功，并保存为当前游戏用户
     */
    protected void loginVerifyToken(Context context, final GameUPlatformUser platformUser, final GameULoginListener gameListener) {
        // Set before the null-token check so that even the immediate failure goes through the
        // wrapper and resets the flags.
        verifying = true;
        // Every outcome goes through this wrapper, so verifying is cleared on each path. On
        // success a held switch-account logout is sent before loginSuccess; on failure it is
        // discarded.
        final GameULoginListener listener = new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser user) {
                verifying = false;
                if (switchPending && switchAccountListener != null) {
                    switchPending = false;
                    switchAccountListener.logoutSuccess();
                }
                gameListener.loginSuccess(user);
            }

            @Override
            public void loginFail(int code, String msg) {
                verifying = false;
                switchPending = false;
                gameListener.loginFail(code, msg);
            }
        };
        if (platformUser == null || TextUtils.isEmpty(platformUser.getPtoken())) {
            listener.loginFail(-1, "登录令牌为空");
            return;
        }
        // Serialises GameUBaseParams with fastjson and reads it back as a string map to use as the
        // form fields; puid and ptoken are then added and replace any keys of the same name.
        HashMap<String, String> params = JSONObject.parseObject(JSON.toJSONString(new GameUBaseParams(context)),
                new TypeReference<HashMap<String, String>>() {
                });
        params.put("puid", platformUser.getPuid());
        params.put("ptoken", platformUser.getPtoken());

        // false means no loading dialog; SDKNetworkApi delivers these callbacks on the main
        // thread.
        new SDKNetworkApi(context, false).postRequest(UrlConfig.URL_U_VERIFY_TOKEN, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int resultCode, String msg, String data) {
                String uid;
                String uname;
                String token;
                try {
                    org.json.JSONObject json = new org.json.JSONObject(data);
                    uid = json.optString("uid", "");
                    uname = json.optString("uname", "");
                    token = json.optString("token", "");
                } catch (JSONException e) {
                    LoggerU.e("[Platform] verify token, bad data: " + data);
                    listener.loginFail(-1, "登录验证返回数据异常");
                    return;
                }
                // A reply without uid or token counts as a failure even though the server code was
                // success; uname may be empty.
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                    listener.loginFail(-1, "登录验证返回数据异常");
                    return;
                }
                GameUser user = new GameUser();
                user.setUid(uid);
                user.setUname(uname);
                user.setPuid(platformUser.getPuid());
                user.setToken(token);
                // The user is stored before loginSuccess runs, so the game's callback already sees
                // the new account through GameUSDK.
                GameUSDK.getInstance().setGameUser(user);
                LoggerU.i("[Platform] verify token success, uid:" + uid);
                listener.loginSuccess(user);
            }

            @Override
            public void onError(int resultCode, String msg, String data) {
                LoggerU.e("[Platform] verify token refused, code:" + resultCode + ", msg:" + msg);
                // The server's own code and message reach the game unchanged, for example a code
                // other than 1000.
                listener.loginFail(resultCode, msg);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("[Platform] verify token net error: " + errorMsg);
                listener.loginFail(-1, "网络请求异常");
            }
        });
    }

    /**
     * 清除当前游戏用户
     */
    protected void sdkLogout() {
        GameUSDK.getInstance().setGameUser(new GameUser());
    }

    /**
     * Replaces the context given to the constructor with the live Activity when one is passed; a
     * null activity keeps the old one.
     */
    public void onCreate(Activity activity, Bundle bundle) {
        if (activity != null) {
            platformContext = activity;
        }
    }

    public void logout(Context context, GameULogoutListener listener) {
        LoggerU.i("[Platform] logout");
    }

    public void reportData(GameUGameData data) {
        LoggerU.i("[Platform] reportData: " + data);
    }

    public void exit(Context context, GameUExitListener listener) {
        LoggerU.i("[Platform] exit");
    }

    public void performFeature(int feature, GameUGoPageListener listener) {
        LoggerU.i("[Platform] performFeature: " + feature);
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
