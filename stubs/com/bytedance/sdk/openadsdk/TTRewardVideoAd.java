// Stand-in for the Pangle ad SDK's rewarded video (com.bytedance.sdk.openadsdk.TTRewardVideoAd): not the SDK.
// Showing it "plays" the video by reporting, in order on the main looper: onAdShow, then either onVideoComplete
// and onRewardVerify(true, ...) when it plays to its end (onRewardVerify(false, 0, "", 40001, "reward refused")
// when TTAdSdk's nextRewardRefused was set), or onSkippedVideo (no reward) when TTAdSdk's
// nextVideoSkipped was set; then onAdClose. The slot sets no reward name or amount, so those are "" and 0.
// An ad plays once; a second show is logged and ignored.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.Recorded;

public final class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        Recorded.call(TTAdSdk.SDK, "setRewardAdInteractionListener", adSlot.codeId);
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        Recorded.call(TTAdSdk.SDK, "showRewardVideoAd", adSlot.codeId, scene, sceneName);
        if (shown || activity == null) {
            Recorded.call(TTAdSdk.SDK, "showRewardVideoAd ignored", shown ? "already shown" : "no activity");
            return;
        }
        shown = true;
        final boolean skipped = TTAdSdk.takeNextVideoSkipped();
        final boolean refused = TTAdSdk.takeNextRewardRefused();
        final RewardAdInteractionListener l = listener;
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                Recorded.call(TTAdSdk.SDK, "onAdShow", adSlot.codeId);
                if (l != null) l.onAdShow();
                if (skipped) {
                    Recorded.call(TTAdSdk.SDK, "onSkippedVideo", adSlot.codeId);
                    if (l != null) l.onSkippedVideo();
                } else {
                    Recorded.call(TTAdSdk.SDK, "onVideoComplete", adSlot.codeId);
                    if (l != null) l.onVideoComplete();
                    int code = refused ? 40001 : 0;
                    String msg = refused ? "reward refused" : "";
                    Recorded.call(TTAdSdk.SDK, "onRewardVerify", !refused, 0, "", code, msg);
                    if (l != null) l.onRewardVerify(!refused, 0, "", code, msg);
                }
                Recorded.call(TTAdSdk.SDK, "onAdClose", adSlot.codeId);
                if (l != null) l.onAdClose();
            }
        });
    }
}
