/*
 * Declares the four share type codes and one handler per type, each taking the matching config
 * class; ShareOptions.getType holds one of these codes.
 */
package com.game.usdk.plugin.share.type;

import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.MiniProgramShareConfig;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;

/**
 * 分享类型：1 文本、2 图片、3 链接、4 小程序，各类型对应一个处理方法
 */
public interface IShareType {

    /**
     * None of the codes is 0, the value an unset ShareOptions type keeps.
     */
    int SHARE_TYPE_TEXT = 1;            // 文本
    int SHARE_TYPE_IMAGE = 2;           // 图片
    int SHARE_TYPE_URL = 3;             // 链接
    int SHARE_TYPE_MINI_PROGRAM = 4;    // 小程序

    void textShare(TextShareConfig shareConfig);

    void imageShare(ImageShareConfig shareConfig);

    void urlShare(UrlShareConfig shareConfig);

    void miniProgramShare(MiniProgramShareConfig shareConfig);
}
