/*
 * QQ scene that only logs: init logs the options, and share reaches the base's log-only type
 * methods, all under its own tag.
 */
package com.game.usdk.plugin.share.scene;

import android.content.Context;

import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.xutils.tools.log.LoggerU;

public class QQShareScene extends BaseShareScene {

    @Override
    public void init(Context context, ShareOptions shareOptions) {
        wLog("init()" + shareOptions);
    }

    @Override
    protected void wLog(String msg){
        LoggerU.i("[QQShareScene] " + msg);
    }

}
