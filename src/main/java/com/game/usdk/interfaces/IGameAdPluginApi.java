/*
 * Contract for an ad plugin: initialise with an app id, load an ad described by GameUADConfig with
 * results through GameULoadAdListener, release it, and answer whether a named method is supported.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

/**
 * 广告插件接口
 */
public interface IGameAdPluginApi {

    void initAd(Context context, String appId, GameUInitListener listener);

    void loadAd(Activity activity, GameUADConfig gameUADConfig, GameULoadAdListener listener);

    void releaseAd();

    boolean isSupportMethod(String methodName);
}
