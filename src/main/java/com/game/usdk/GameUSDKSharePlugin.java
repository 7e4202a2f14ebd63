package com.game.usdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
     * Sharing goes to ShareCore bound to this activity, on the main thread (it builds dialogs; Unity
     * calls from its own thread); the outcome is reported only through the listener.
     */
    @Override
    public void share(final Activity activity, final ShareOptions shareOptions, final IShareCallback listener) {
        Runnable share = new Runnable() {
            @Override
            public void run() {
                ShareCore.instance().with(activity).oneKeyShare(shareOptions, listener);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            share.run();
        } else {
            new Handler(Looper.getMainLooper()).post(share);
        }
    }

    private void debug(String log) {
        if (DEBUG) LoggerU.i("[PLUGINS_AD] " + log);
    }
}
