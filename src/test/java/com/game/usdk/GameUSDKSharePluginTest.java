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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image share from Unity: ShareImageByUrl / ShareImageByBitMap, called on Unity's own thread, through
 * GameUSDKSharePlugin and ShareCore (share params from the server) to the WeChat OpenSDK. No WeChat app is
 * installed, so the SDK refuses the request ("signature check failed"), which the code does not report.
 */
public class GameUSDKSharePluginTest extends H5SdkTestBase {

    private static final String WECHAT_SEND_REFUSED = "sendReq failed for wechat app signature check failed";

    private Activity unity;

    @Before
    public void startGame() {
        unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        UnityInterface.initRYSDK();
        ShadowLog.clear();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageByUrlReachesWeChatAndABadFilePathIsOnlyLogged() throws Exception {
        onUnityThread(() -> UnityInterface.ShareImageByUrl(server.baseUrl() + "/x.png*1*2"));
        waitFor(() -> logged(WECHAT_SEND_REFUSED));
        assertEquals("share params asked once", 1, requestsTo("/"));
        assertEquals(1, requestsTo("/x.png"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse("loading dialog left open", loading.isShowing());

        onUnityThread(() -> UnityInterface.ShareImageByBitMap("/no/such/shot.png*1*2"));
        idle();
        assertTrue(logged("ShareImageByBitMap Bitmap == null"));
        assertSame("a share was started", loading, ShadowDialog.getLatestDialog());
    }

    /** Legacy graphics: the native BitmapFactory.decodeFile needs --add-opens java.base/java.io at test time. */
    @Test
    public void imageFileReachesWeChat() throws Exception {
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
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "UnityMain");
        thread.start();
        thread.join();
        if (thrown[0] != null) {
            throw new AssertionError("Unity call threw", thrown[0]);
        }
    }
}
