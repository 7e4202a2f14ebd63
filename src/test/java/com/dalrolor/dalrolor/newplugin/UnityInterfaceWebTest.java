package com.dalrolor.dalrolor.newplugin;

import static com.dalrolor.dalrolor.newplugin.UnityThread.onUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/** Web pages, intents and the channel ids, called as Unity calls them: from Unity's own thread. */
public class UnityInterfaceWebTest extends H5SdkTestBase {

    private UnityActivity unity;

    @Before
    public void startUnityGame() {
        unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        UnityPlayer.clearMessages();
    }

    @After
    public void allowFileUris() {
        ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webDialogOpensInTheBrowserUntilTheSdkIsUpThenOverTheGame() throws Exception {
        String page = server.baseUrl() + "/notice?id=7";
        onUnity(() -> UnityInterface.showSQWebDialog(page));
        Intent browser = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());

        initSdk();
        onUnity(() -> UnityInterface.showSQWebDialog(page));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SQWebviewDialog);
        assertTrue(dialog.isShowing());
        assertEquals(page, shadowOf(webViewIn(dialog.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void afterInitTheChannelIdsAndTheSdkWebPageAnswer() throws Exception {
        SqwanHelper.SDK_INIT_STATUS = 0;
        onUnity(UnityInterface::initRYSDK);
        waitFor(() -> !UnityPlayer.messages().isEmpty());
        assertEquals("OnReceiveSdkInitStatus", UnityPlayer.messages().get(0).method);

        Properties channel = new Properties();
        try (InputStream in = unity.getAssets().open("channel.cfg")) {
            channel.load(in);
        }
        assertEquals(channel.getProperty("c_game_id"), onUnity(UnityInterface::SDKGetUICid));
        assertEquals(channel.getProperty("c_game_id"), onUnity(UnityInterface::SDKGetUICurCid));

        String page = server.baseUrl() + "/activity/spring";
        shadowOf(unity).clearNextStartedActivities();
        onUnity(() -> UnityInterface.openWebView(page));
        Intent web = shadowOf(unity).getNextStartedActivity();
        assertEquals("com.lanrato.h5gamessdk.activity.WebViewActivity", web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void intentsLeaveTheGameAsAskedAndTheInstallerCanReachTheApk() throws Exception {
        onUnity(() -> UnityInterface.openDeepLink("weixin://dl/business/?t=abc"));
        Intent deepLink = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("weixin://dl/business/?t=abc", deepLink.getDataString());
        assertTrue((deepLink.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        onUnity(() -> UnityInterface.openIntent(Intent.ACTION_DIAL, "tel:10086", Intent.FLAG_ACTIVITY_NO_HISTORY));
        Intent dial = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, dial.getFlags());

        // What the system sets for an app targeting Android 7.0 or later: a file:// Uri handed out throws.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        File apk = new File(unity.getExternalFilesDir(null), "update-1.10.48.apk");
        byte[] bytes = "PK\u0003\u0004 the new game".getBytes(StandardCharsets.UTF_8);
        Files.write(apk.toPath(), bytes);
        onUnity(() -> UnityInterface.InstallApk(apk.getAbsolutePath()));
        Intent install = shadowOf(unity).getNextStartedActivity();
        assertNotNull("nothing started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri data = install.getData();
        assertEquals("content", data.getScheme());
        assertEquals("application/vnd.android.package-archive", unity.getContentResolver().getType(data));
        try (Cursor file = unity.getContentResolver().query(data, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(apk.getName(), file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
