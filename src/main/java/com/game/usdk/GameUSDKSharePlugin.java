package com.game.usdk;

import android.app.Activity;

import com.game.usdk.interfaces.IGameSharePluginApi;
import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.xutils.tools.log.LoggerU;

public class GameUSDKSharePlugin implements IGameSharePluginApi {
    /**
     * Always true, so debug() always logs, with the same [PLUGINS_AD] tag the ad plugin uses.
     */
    private static final boolean DEBUG = true;

    /**
     * Claims support for every method name, whatever is asked.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    /**
     * Sharing goes straight to ShareCore bound to this activity; the outcome is reported only
     * through the listener.
     */
    @Override
    public void share(Activity activity, ShareOptions shareOptions, IShareCallback listener) {
        ShareCore.instance().with(activity).oneKeyShare(shareOptions, listener);
    }

    private void debug(String log) {
        if (DEBUG) LoggerU.i("[PLUGINS_AD] " + log);
    }
}
