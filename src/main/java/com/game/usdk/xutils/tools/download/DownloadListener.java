package com.game.usdk.xutils.tools.download;

/**
 * 下载状态回调
 */
public interface DownloadListener {

    void onStart();

    /**
     * @param downloadSize 已下载字节数
     * @param totalSize    总字节数（未知时为 -1）
     */
    void onUpdate(long downloadSize, long totalSize);

    void onPause();

    void onComplete();

    /**
     * No cause is passed; listeners get no error detail.
     */
    void onError();
}
