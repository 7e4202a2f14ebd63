/*
 * Contract for a share plugin that shares from an Activity using ShareOptions, reports through
 * IShareCallback, and answers whether a named method is supported.
 */
package com.game.usdk.interfaces;

import android.app.Activity;

import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.config.ShareOptions;

/**
 * 分享插件接口
 */
public interface IGameSharePluginApi {

    boolean isSupportMethod(String methodName);

    void share(Activity activity, ShareOptions shareOptions, IShareCallback listener);
}
