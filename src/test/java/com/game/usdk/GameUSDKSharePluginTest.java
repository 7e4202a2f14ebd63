package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalrolor.dalrolor.newplugin.UnityInterface;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.manager.UrlManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import wendu.dsbridge.DWebView;

/**
 * Image share from Unity: ShareImageByUrl / ShareImageByBitMap, called on Unity's own thread, through
 * GameUSDKSharePlugin and ShareCore (share params from the server) to the WeChat OpenSDK. No WeChat app is
 * installed, so the SDK refuses the request ("signature check failed"), which the code does not report.
 */
public class GameUSDKSharePluginTest extends H5SdkTestBase {

    /**
     * Logged by the WeChat SDK when it refuses a send. The tests wait for this line because the
     * share code reports no result of its own.
     */
    private static final String WECHAT_SEND_REFUSED = "sendReq failed for wechat app signature check failed";

    private Activity unity;

    @Before
    public void startGame() {
        unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        UnityInterface.initRYSDK();
        // Cleared after init, so logged() sees only the lines of the test's own shares.
        ShadowLog.clear();
    }

    /** The image is already thumb-sized (150 px), so its thumbnail is the image itself. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageByUrlReachesWeChatAndABadFilePathIsOnlyLogged() throws Exception {
        // The image URL comes first, then two fields, all joined by "*". The size query asks the
        // server for a 150 px image.
        onUnityThread(() -> UnityInterface.ShareImageByUrl(server.baseUrl() + "/x.png?size=150*1*2"));
        waitFor(() -> logged(WECHAT_SEND_REFUSED));
        // Share params are fetched from "/" exactly once per share, and the image is fetched once.
        assertEquals("share params asked once", 1, requestsTo("/"));
        assertEquals(1, requestsTo("/x.png"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse("loading dialog left open", loading.isShowing());

        // No file at that path: the bitmap is null and only logged. The check that follows
        // requires that no new dialog opened.
        onUnityThread(() -> UnityInterface.ShareImageByBitMap("/no/such/shot.png*1*2"));
        idle();
        assertTrue(logged("ShareImageByBitMap Bitmap == null"));
        assertSame("a share was started", loading, ShadowDialog.getLatestDialog());
    }

    /** Legacy graphics: the native BitmapFactory.decodeFile needs --add-opens java.base/java.io at test time. */
    @Test
    public void imageFileReachesWeChat() throws Exception {
        // A 64×64 red PNG written to the cache dir, so ShareImageByBitMap has a real file to
        // decode.
        File file = new File(unity.getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        onUnityThread(() -> UnityInterface.ShareImageByBitMap(file.getPath() + "*2*2"));
        waitFor(() -> logged(WECHAT_SEND_REFUSED));
        assertEquals("share params asked once", 1, requestsTo("/"));
        assertFalse("loading dialog left open", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareParamsAnsweredWithoutDataFailTheShare() throws Exception {
        // The server answers the share params with no data. The share stops with a [-6] toast, and
        // the image is never fetched.
        server.setShareParamsEmpty(true);
        onUnityThread(() -> UnityInterface.ShareImageByUrl(server.baseUrl() + "/x.png*1*2"));
        waitFor(() -> requestsTo("/") == 1);
        settle();
        assertEquals("[-6]请求分享参数失败", ShadowToast.getTextOfLatestToast());
        assertFalse("loading dialog left open", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, requestsTo("/x.png"));
    }

    /** A page's share through the bridge; the page names no appId, so the share params are asked for. */
    @Test
    public void linkShareFromAPageReachesWeChatAndOneWithoutItsConfigBlockFails() throws Exception {
        // The page is opened only once init has reported 1.
        waitFor(() -> UnityInterface.GetRYSDKInitStatus() == 1);
        UrlManager.getInstance().startWebView(unity, "https://h5sdk.example/page/float/1?", "活动", null);
        DWebView page = view(started(unity, "com.lanrato.h5gamessdk.activity.WebViewActivity"), "sq_h5_sdk_webview");

        // Type 3 with a url config: a link share. It names no appId, so the share params are
        // fetched.
        page.callJavascriptObject("share", "{\"scene\":1,\"type\":3,\"config\":{\"url\":{\"shareUrl\":"
                + "\"https://h5.example/act\",\"thumbUrl\":\"\",\"title\":\"活动\",\"desc\":\"来玩\"}}}");
        waitFor(() -> logged(WECHAT_SEND_REFUSED));
        assertFalse("loading dialog left open", ShadowDialog.getLatestDialog().isShowing());

        // Cleared so a refusal logged from here on could only come from the second share.
        ShadowLog.clear();
        // Type 2 with an empty config fails with a -1 toast and must send nothing, not even the
        // previous share again.
        page.callJavascriptObject("share", "{\"scene\":1,\"type\":2,\"config\":{}}");
        settle();
        assertEquals("分享失败（错误码-1）", ShadowToast.getTextOfLatestToast());
        assertFalse("the last share was sent again", logged(WECHAT_SEND_REFUSED));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (text.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** Runs a Unity call on a thread of its own, as the engine does, and waits for it to return. */
    private static void onUnityThread(Runnable call) throws Exception {
        // An array, so the lambda can hand back what the call threw.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "UnityMain");
        thread.start();
        // join() waits only for the call itself. Work it handed to the main thread still needs
        // waitFor or idle.
        thread.join();
        if (thrown[0] != null) {
            // Rethrown here, so a throw on the Unity thread fails the test instead of ending only
            // that thread.
            throw new AssertionError("Unity call threw", thrown[0]);
        }
    }
}
