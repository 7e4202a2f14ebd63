package com.game.usdk;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalrolor.dalrolor.newplugin.UnityInterface;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rewarded video from Unity: initAdModule and loadAndPlayAd through GameUSDKAdPlugin to the ad network stand-in.
 */
public class GameUSDKAdPluginTest extends H5SdkTestBase {

    @Before
    public void freshAdNetwork() throws Exception {
        Field initialized = TTAdSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Field adNative = GameUSDKAdPlugin.class.getDeclaredField("mTTAdNative");
        adNative.setAccessible(true);
        adNative.set(GameUSDK.getInstance().getAdPlugin(), null);
        TTAdSdk.nextVideoSkipped = false;
        TTAdSdk.nextRewardRefused = false;
        Robolectric.buildActivity(UnityActivity.class).setup();
        UnityPlayer.clearMessages();
    }

    @Test
    public void watchedVideoGrantsTheRewardWithTheExt() {
        UnityInterface.initAdModule("5001121");
        waitFor(() -> commonCallbacks().size() == 1);
        // The argument holds a code id and an ext joined by "__". The success message ends with
        // that ext ("success_ext").
        UnityInterface.loadAndPlayAd("945123456__ext");
        // One play produces three callbacks: begin, success, and then the closing, which is
        // reported as fail -303. Added to the init success, that makes four.
        waitFor(() -> commonCallbacks().size() == 4);
        assertEquals(Arrays.asList(" initAdModule success", " loadAndPlayAd begin", " loadAndPlayAd success_ext",
                " loadAndPlayAd fail_-303_广告关闭"), commonCallbacks());
    }

    @Test
    public void skippedOrRefusedVideoGrantsNoReward() {
        UnityInterface.initAdModule("5001121");
        waitFor(() -> commonCallbacks().size() == 1);
        // A skipped video gives begin, then -305, then the -303 close, and no success, which
        // brings the total to 4.
        TTAdSdk.nextVideoSkipped = true;
        UnityInterface.loadAndPlayAd("945123456__ext");
        waitFor(() -> commonCallbacks().size() == 4);
        // The second play, with the reward refused, adds begin, -304 and -303, which brings the
        // total to 7.
        TTAdSdk.nextRewardRefused = true;
        UnityInterface.loadAndPlayAd("945123456__ext");
        waitFor(() -> commonCallbacks().size() == 7);
        assertEquals(Arrays.asList(" initAdModule success",
                " loadAndPlayAd begin", " loadAndPlayAd fail_-305_跳过广告", " loadAndPlayAd fail_-303_广告关闭",
                " loadAndPlayAd begin", " loadAndPlayAd fail_-304_奖励验证无效（40001|reward refused)",
                " loadAndPlayAd fail_-303_广告关闭"), commonCallbacks());
    }

    @Test
    public void adThatFailsToLoadIsReported() {
        UnityInterface.initAdModule("5001121");
        waitFor(() -> commonCallbacks().size() == 1);
        // An empty code id fails at once with -1, without a begin, so running the looper once is
        // enough.
        UnityInterface.loadAndPlayAd("__ext");
        idle();
        assertEquals(Arrays.asList(" initAdModule success", " loadAndPlayAd fail_-1_code id is empty"), commonCallbacks());
    }

    @Test
    public void adBeforeInitAdModuleIsRefused() {
        // Without initAdModule, the call is refused with -300, and that is the only callback.
        UnityInterface.loadAndPlayAd("945123456__ext");
        waitFor(() -> commonCallbacks().size() == 1);
        assertEquals(Arrays.asList(" loadAndPlayAd fail_-300_请先初始化广告Plugin"), commonCallbacks());
    }

    /** What Unity received through OnReceiveCommonCallBack, oldest first. */
    private static List<String> commonCallbacks() {
        // Only the method name is matched; the game object is ignored. Entries are kept as
        // received, including their leading space.
        List<String> data = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.messages()) {
            if (message.method.equals("OnReceiveCommonCallBack")) {
                data.add(message.data);
            }
        }
        return data;
    }
}
