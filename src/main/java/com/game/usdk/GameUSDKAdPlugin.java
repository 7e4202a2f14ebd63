/*
 * Wraps a rewarded-video ad SDK behind IGameAdPluginApi. initAd checks that it runs on the main
 * thread, that an appId is given and that the SDK class can be found, then starts the SDK and
 * passes the result to the GameUInitListener. loadAd creates the ad loader once, builds an AdSlot
 * from the config and the current game user's uid, and requests a video. When the ad loads,
 * setAdListener stores it, and realLoadAd shows it either at once or after the cache callback, as
 * the config chooses. Playback events become listener calls: a verified reward goes to
 * onAdComplete, and close, error, failed check and skip go to onAdError with codes -303, -302,
 * -304 and -305.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.game.usdk.interfaces.IGameAdPluginApi;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

/**
 * 广告插件
 */
public class GameUSDKAdPlugin implements IGameAdPluginApi {
    /**
     * Gates debug(): because it is true, every debug message is written to LoggerU.
     */
    private static final boolean DEBUG = true;
    private TTAdNative mTTAdNative;
    /**
     * Holds the loaded ad from onRewardVideoAdLoad until realLoadAd shows it or releaseAd drops
     * it, so each load is shown at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mIsLoaded = true;

    @Override
    public void initAd(Context context, String appId, final GameUInitListener listener) {
        debug("invoke initAd(),appId:" + appId);
        // The main-thread check runs before the appId check, so an off-thread call fails with -1
        // even when the appId is valid.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            listener.initFail(-1, "请在主线程初始化广告插件");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            listener.initFail(-1, "请配置广告插件必须的appId参数");
            return;
        }
        // Looking the class up by name lets a missing SDK jar be reported through initFail with -1
        // instead of failing inside TTAdSdk.init.
        try {
            //检查是否导入了广告sdk
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
        } catch (Exception e) {
            e.printStackTrace();
            listener.initFail(-1, "找不到广告实体class，请检查是否导入了广告必须的jar包");
            return;
        }

        //初始化广告sdk
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appId)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(true) //关闭debug将不会输出任何日志，建议开发者测试阶段开启，上线前关闭
                .directDownloadNetworkType(4)//允许直接下载的网络状态
                .supportMultiProcess(false)//是否支持多进程
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                listener.initSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                listener.initFail(code, msg);
            }
        });
    }

    @Override
    public void loadAd(final Activity activity, final GameUADConfig gameUADConfig, final GameULoadAdListener listener) {
        debug("invoke loadAd()");
        //检查广告相关配置
        if (listener == null) {
            // With no listener there is nowhere to report errors, so the call only logs and
            // returns.
            LoggerU.e("请设置广告回调");
            return;
        }

        // The loader is built from the first activity passed in and reused by every later load.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
        // If the ad manager yields no loader, the call reports -300; a null config is checked next
        // and reports -301.
        if (mTTAdNative == null) {
            listener.onAdError(-300, "请先初始化广告Plugin");
            return;
        }

        if (gameUADConfig == null) {
            listener.onAdError(-301, "请先设置广告必要配置");
            return;
        }

        // Orientation is 2 when isHorizontal() is true and 1 otherwise. The media extra set here
        // is the value onAdComplete later returns.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gameUADConfig.getAdCode())
                .setUserID(GameUSDK.getInstance().getGameUser().getUid())
                .setMediaExtra(gameUADConfig.getMediaExtra())
                .setOrientation(gameUADConfig.isHorizontal() ? 2 : 1)
                .build();

        //load广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A failed load reaches the listener with the ad network's code and message.
            @Override
            public void onError(int code, String message) {
                debug("loadAd onError,code:" + code + ",msg:" + message);
                listener.onAdError(code, message);
            }

            @Override
            public void onRewardVideoCached() {
                debug("loadAd() onRewardVideoCached");
                // In auto-play mode the ad is shown only from this cache callback, not from the
                // load callback.
                mIsLoaded = true;
                //广告缓存完毕，立即播放
                if (gameUADConfig.isAutoPlayCachedAd()) {
                    realLoadAd(activity);
                }
            }

            //广告load成功
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                debug("loadAd() onRewardVideoAdLoad");
                mIsLoaded = false;
                // setAdListener must run before realLoadAd, because realLoadAd shows the ad that
                // setAdListener stores; otherwise it would only show the "load first" toast.
                setAdListener(ad, listener, adSlot);
                if (!gameUADConfig.isAutoPlayCachedAd()) {
                    realLoadAd(activity);
                }
            }
        });
    }

    @Override
    public void releaseAd() {
        // Only the stored ad reference is dropped; the loader in mTTAdNative stays for the next
        // load.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

    /**
     * A null ad or a null listener returns early and leaves the previously stored ad in place.
     */
    private void setAdListener(TTRewardVideoAd ad, final GameULoadAdListener listener, final AdSlot adSlot) {
        if (ad == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        mttRewardVideoAd = ad;
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                // Closing is always reported as error -303, even after a verified reward, so a
                // listener can get onAdComplete and then onAdError.
                listener.onAdError(-303, "广告关闭");
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                listener.onAdError(-302, "广告播放异常");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                //广告播放成功，奖励下发
                if (rewardVerify) {
                    // Reports the media extra from the AdSlot. When verification fails, code and
                    // msg go into the text, e.g. code 5 and msg "x" give "…（5|x)".
                    listener.onAdComplete(adSlot.getMediaExtra());
                } else {
                    listener.onAdError(-304, "奖励验证无效（" + code + "|" + msg + ")");
                }
            }

            @Override
            public void onSkippedVideo() {
                listener.onAdError(-305, "跳过广告");
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }
        });
    }

    /**
     * The context is cast to Activity; loadAd always passes its activity here. The reference is
     * cleared after showing, so a second call shows the toast until the next load.
     */
    private void realLoadAd(Context context) {
        debug("realLoadAd()");
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
        } else {
            CommonUtils.showToast(context, "请先加载广告");
        }
    }

    /**
     * Reports every method name as supported.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        //广告插件支持所有方法
        return true;
    }

    /**
     * Prefixes each message with "[PLUGINS_AD]" so plugin logs can be filtered.
     */
    private void debug(String log) {
        if (DEBUG) LoggerU.i("[PLUGINS_AD] " + log);
    }
}
