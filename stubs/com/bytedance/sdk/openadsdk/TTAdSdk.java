// Stand-in for the Pangle ad SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk): not the SDK. A plain ad network
// that needs init before it hands out an ad loader, loads a rewarded video for any code id, and plays it by
// reporting through the listeners the app set. A test sets nextVideoSkipped to make the next shown video be
// skipped (onSkippedVideo, no reward), and nextRewardRefused to make the ad server refuse the reward of the next
// video watched to its end (onRewardVerify(false, ...)). Every call is logged and recorded under "TTAdSdk"
// (standin.Recorded).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.Recorded;

public final class TTAdSdk {

    static final String SDK = "TTAdSdk";

    /** When true, the next video shown is skipped by the viewer; reset once a video has been shown. */
    public static volatile boolean nextVideoSkipped;

    /** When true, the reward of the next video watched to its end is refused; reset once a video has been shown. */
    public static volatile boolean nextRewardRefused;

    private static volatile boolean initialized;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        Recorded.call(SDK, "init", config);
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                Recorded.call(SDK, "init success");
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitialized() {
        return initialized;
    }

    static boolean takeNextVideoSkipped() {
        boolean skipped = nextVideoSkipped;
        nextVideoSkipped = false;
        return skipped;
    }

    static boolean takeNextRewardRefused() {
        boolean refused = nextRewardRefused;
        nextRewardRefused = false;
        return refused;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
