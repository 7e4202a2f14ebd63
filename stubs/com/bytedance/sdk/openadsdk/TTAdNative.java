// Stand-in for the Pangle ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative): not the SDK. Loading a
// rewarded video succeeds for any non-empty code id: onRewardVideoAdLoad, then onRewardVideoCached, each posted
// to the main looper; an empty code id gets onError.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

import standin.Recorded;

public final class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    TTAdNative() {
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        Recorded.call(TTAdSdk.SDK, "loadRewardVideoAd", adSlot);
        if (listener == null) {
            return;
        }
        if (adSlot == null || TextUtils.isEmpty(adSlot.codeId)) {
            TTAdSdk.post(new Runnable() {
                @Override
                public void run() {
                    Recorded.call(TTAdSdk.SDK, "onError", -1, "code id is empty");
                    listener.onError(-1, "code id is empty");
                }
            });
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                Recorded.call(TTAdSdk.SDK, "onRewardVideoAdLoad", adSlot.codeId);
                listener.onRewardVideoAdLoad(ad);
            }
        });
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                Recorded.call(TTAdSdk.SDK, "onRewardVideoCached", adSlot.codeId);
                listener.onRewardVideoCached();
            }
        });
    }
}
