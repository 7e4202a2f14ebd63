/*
 * Callbacks a download reports through: start, byte progress, pause, completion and failure.
 */
package com.gamesdk.baselibs.network.download;

/**
 * 下载进度回调，在主线程回调。
 */
public interface DownloadListener {

    void onStart();

    void onUpdate(long completeSize, long totalSize);

    void onPause();

    void onComplete();

    void onError();
}
