package com.game.usdk.listener;

/**
 * 激励视频广告回调
 */
public interface GameULoadAdListener {

    /**
     * 奖励验证通过
     *
     * @param mediaExtra 加载广告时传入的透传参数
     */
    void onAdComplete(String mediaExtra);

    /**
     * Showing grants no reward by itself; wait for onAdComplete.
     */
    void onAdShow();

    void onAdError(int code, String msg);
}
