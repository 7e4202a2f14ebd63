/*
 * Methods the SDK's web pages call through the DWebView bridge. Each takes the page's JSON
 * arguments, returns an empty string at once, and posts any UI or callback work to the
 * WebViewActivity's UI thread. share and bindPhoneResult look up their callback at call time and
 * do nothing when none is set; callbacks are not removed after use.
 */
package com.lanrato.h5gamessdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.ShareManager;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * SDK 网页可调用的 JS 接口（DSBridge v2）：分享、关闭页面、强制模式、绑定手机结果、注销（切换账号）。
 * 页面调用发生在 JS 线程，涉及界面与回调的操作转到主线程执行。
 */
public class JsApi {

    private static final int CODE_SUCCESS = 1000;

    private final WebViewActivity activity;

    public JsApi(WebViewActivity activity, DWebView webView) {
        this.activity = activity;
    }

    /**
     * 分享：参数原样（JSON 文本）交给游戏设置的分享回调。
     */
    @JavascriptInterface
    public String share(final JSONObject args) {
        Logger.i("JsApi share:" + args);
        final ShareManager.ShareCallback callback = ShareManager.getShareCallback();
        if (callback == null) {
            Logger.w("JsApi share ignore, no share callback");
            return "";
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // args.toString() hands over the arguments as compact JSON text, for example
                // {"title":"x"}.
                callback.onShare(activity, args.toString());
            }
        });
        return "";
    }

    /**
     * 关闭当前页面。
     */
    @JavascriptInterface
    public String close(JSONObject args) {
        Logger.i("JsApi close");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.close();
            }
        });
        return "";
    }

    /**
     * 设置强制模式（{"force":true} 时返回键不能关闭页面）。
     */
    @JavascriptInterface
    public String setForce(JSONObject args) {
        // A missing or non-boolean force reads as false; optBoolean also accepts the strings
        // "true" and "false".
        final boolean force = args.optBoolean("force", false);
        Logger.i("JsApi setForce:" + force);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setForce(force);
            }
        });
        return "";
    }

    /**
     * 绑定手机结果：{"code":1000,"msg":...} 为成功，其他 code 为失败。
     */
    @JavascriptInterface
    public String bindPhoneResult(JSONObject args) {
        // A missing or non-numeric code becomes -1 and so counts as failure. Example:
        // {"code":1000,"msg":"ok"} calls onSuccess(1000, bundle with code 1000 and msg "ok");
        // {"code":2001} calls onFailure(2001, "").
        final int code = args.optInt("code", -1);
        final String msg = args.optString("msg", "");
        Logger.i("JsApi bindPhoneResult, code:" + code + ", msg:" + msg);
        // The callback stays registered, so repeated results from the page reach the same
        // callback.
        final BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(CallbackManager.KEY_BIND_PHONE);
        if (callback == null) {
            return "";
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == CODE_SUCCESS) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("msg", msg);
                    callback.onSuccess(code, bundle);
                } else {
                    callback.onFailure(code, msg);
                }
            }
        });
        return "";
    }

    /**
     * 注销并重新打开登录界面（切换账号），新账号登录后回调切换账号回调；当前页面关闭。
     */
    @JavascriptInterface
    public String logout(JSONObject args) {
        Logger.i("JsApi logout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = SDKAppManager.getInstance().getContext();
                // Prefers the game Activity stored in SDKAppManager, so the login screen starts
                // from it rather than from this page, which is closed right after; falls back to
                // this page when that context is not an Activity.
                Activity host = context instanceof Activity ? (Activity) context : activity;
                new SQGamesSDKImpl().sdkLogout(host, true,
                        CallbackManager.getInstance().getCallback(CallbackManager.KEY_BACK_LOGIN_VIEW));
                activity.close();
            }
        });
        return "";
    }
}
