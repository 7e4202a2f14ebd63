/*
 * Ends the current session through LoginManager.logout after removing the float view, then reports
 * the outcome on the main thread: code 1000 with an empty Bundle, or -1 with a message. The
 * three-argument form can chain a new login through SQGamesSDK.sqSDKLogin. It borrows the
 * KEY_LOGIN slot during that login and then restores the game's own login callback.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.gamesdk.baselibs.utils.Logger;

/**
 * 注销实现：销毁悬浮球、结束会话并清除当前用户；切换账号时注销后重新打开登录界面。
 */
public class SQGamesSDKImpl {

    private static final int CODE_SUCCESS = 1000;

    /**
     * 注销，完成后回调 onSuccess(1000, bundle)。
     */
    public void sdkLogout(Activity activity, BaseGameSDKCallback callback) {
        // The float view is removed before logout starts, even if logout later fails.
        FloatViewManager.getInstance().destroyFloatView();
        final BaseGameSDKCallback cb = SQGamesSDK.onMainThread(callback);
        LoginManager.getInstance().logout(activity, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                Logger.i("sdkLogout finished");
                cb.onSuccess(CODE_SUCCESS, new Bundle());
            }

            @Override
            public void onFailure() {
                cb.onFailure(-1, "注销失败");
            }
        });
    }

    /**
     * 注销；showLogin 为 true 时注销后打开登录界面，新账号登录成功后才回调 callback，
     * 登录结果同时照常回调游戏原先登记的登录回调。
     */
    public void sdkLogout(final Activity activity, boolean showLogin, BaseGameSDKCallback callback) {
        if (!showLogin) {
            sdkLogout(activity, callback);
            return;
        }
        FloatViewManager.getInstance().destroyFloatView();
        final BaseGameSDKCallback cb = SQGamesSDK.onMainThread(callback);
        LoginManager.getInstance().logout(activity, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                Logger.i("sdkLogout finished, show login");
                // Read before sqSDKLogin replaces the KEY_LOGIN entry with its own wrapper; this
                // is the game's callback to restore afterwards.
                final BaseGameSDKCallback loginCallback = CallbackManager.getInstance().getCallback(CallbackManager.KEY_LOGIN);
                SQGamesSDK.getInstance().sqSDKLogin(activity, new SQSDKCallback() {
                    @Override
                    public void onSuccess(int code, Bundle bundle) {
                        // Restoring first sends later logins back to the game's registered
                        // callback; if none was registered, passing null removes the key. The
                        // game's login callback hears the result before cb does.
                        CallbackManager.getInstance().setCallback(CallbackManager.KEY_LOGIN, loginCallback);
                        if (loginCallback != null) {
                            loginCallback.onSuccess(code, bundle);
                        }
                        cb.onSuccess(code, bundle);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The failure path restores in the same way; it also covers sqSDKLogin
                        // refusing at once because the SDK is not initialised.
                        CallbackManager.getInstance().setCallback(CallbackManager.KEY_LOGIN, loginCallback);
                        if (loginCallback != null) {
                            loginCallback.onFailure(code, msg);
                        }
                        cb.onFailure(code, msg);
                    }
                });
            }

            @Override
            public void onFailure() {
                cb.onFailure(-1, "注销失败");
            }
        });
    }
}
