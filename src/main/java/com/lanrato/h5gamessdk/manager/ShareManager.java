/*
 * Keeps one process-wide share callback in a volatile static field; setting another replaces it,
 * and getShareCallback returns null until one is set.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;

/**
 * 保存游戏设置的分享回调，供 SDK 页面发起分享时调用。
 */
public class ShareManager {

    private static volatile ShareCallback shareCallback;

    public static void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    public static ShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * 分享回调：platform 为页面传来的分享参数（JSON 文本）。
     */
    public static interface ShareCallback {
        void onShare(Context context, String platform);
    }
}
