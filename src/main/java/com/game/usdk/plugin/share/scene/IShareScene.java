/*
 * Scene ids, plus the two calls ShareCore makes for each share: init with the context and options,
 * then share. ShareCore sends ids 1 and 2 to WeChat, 3 to QQ, and any other id to DefaultShare.
 */
package com.game.usdk.plugin.share.scene;

import android.content.Context;

import com.game.usdk.plugin.share.config.ShareOptions;

public interface IShareScene {

    int SHARE_SCENE_WX_SESSION = 1;     // 微信好友
    int SHARE_SCENE_WX_TIMELINE = 2;    // 微信朋友圈
    @Deprecated
    int SHARE_SCENE_QQ = 3;             // qq
    @Deprecated
    int SHARE_SCENE_WEIBO = 4;          // 微博
    @Deprecated
    int SHARE_SCENE_DOUYIN = 5;         // 抖音


    void init(Context context, ShareOptions shareOptions);

    void share(ShareOptions shareOptions);
}
