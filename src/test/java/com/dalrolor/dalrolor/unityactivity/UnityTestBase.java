package com.dalrolor.dalrolor.unityactivity;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.dalrolor.newplugin.UnityInterface;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.game.usdk.GameUSDK;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base of the Unity-side tests and of the start: the server stand-in (H5SdkTestBase), UnityActivity launched
 * as the launcher does, UnityInterface called on a thread of its own as Unity's scripts do, and what Unity received.
 */
public abstract class UnityTestBase extends H5SdkTestBase {

    protected static final String LOGIN_SCREEN = "com.lanrato.h5gamessdk.activity.SDKLoginActivity";
    protected static final String WEB_PAGE = "com.lanrato.h5gamessdk.activity.WebViewActivity";

    protected Activity unity;
    /**
     * One named thread, so every call made through unity(...) runs on the same thread and in
     * order, as calls from Unity's scripts do.
     */
    private final ExecutorService unityThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "UnityMain"));

    @Before
    public void launchUnity() throws Exception {
        // The action and category a launcher tap sends, so UnityActivity starts from the intent it
        // gets on a device.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        unity = Robolectric.buildActivity(UnityActivity.class, launch).setup().get();
        settle();
    }

    @After
    public void stopUnityThread() {
        // Interrupts a call still running, so a call left hanging by a failed test does not
        // outlive that test.
        unityThread.shutdownNow();
    }

    /** Makes a call as Unity's scripts do, on the Unity thread; returns its value once the app is quiet again. */
    protected <T> T unity(Callable<T> call) throws Exception {
        Future<T> result = unityThread.submit(call);
        // Keeps idling while the call runs instead of blocking on get(), so work the call hands to
        // the app can run while the call waits for it.
        while (!result.isDone()) {
            idle();
            Thread.sleep(10);
        }
        settle();
        // A call that threw surfaces here, wrapped in an ExecutionException.
        return result.get();
    }

    protected void unity(Runnable call) throws Exception {
        unity(() -> {
            call.run();
            return null;
        });
    }

    /** initRYSDK, and checks that Unity was told "1". */
    protected void initSdkFromUnity() throws Exception {
        unity(UnityInterface::initRYSDK);
        if (!sent("OnReceiveSdkInitStatus").equals(List.of("1"))) {
            throw new AssertionError("init: " + sent("OnReceiveSdkInitStatus"));
        }
    }

    /** SDKLogin, then a person logs in on the login screen with phone; returns what OnReceiveLoginData carried. */
    protected String loginFromUnity(String phone) throws Exception {
        // Counted first, so an older login message is never taken as the answer to this SDKLogin.
        int before = sent("OnReceiveLoginData").size();
        unity(UnityInterface::SDKLogin);
        phoneLogin(started(unity, LOGIN_SCREEN), phone);
        waitPassingRealName(() -> sent("OnReceiveLoginData").size() > before);
        return last("OnReceiveLoginData");
    }

    /** The data of each message Unity received for that script method, oldest first. */
    protected static List<String> sent(String method) {
        List<String> data = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.messages()) {
            if (message.method.equals(method)) {
                data.add(message.data);
            }
        }
        return data;
    }

    protected static String last(String method) {
        List<String> data = sent(method);
        // null when Unity got no message for that method.
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }
}
