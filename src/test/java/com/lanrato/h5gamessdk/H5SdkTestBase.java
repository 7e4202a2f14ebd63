package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.SQPlatformSDK;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.fragment.PhoneLoginFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.unity3d.player.UnityPlayer;

import standin.server.SdkServer;

/**
 * Base of the h5 SDK tests: the server stand-in, a game Activity, SQGamesSDK driven as SQPlatformSDK drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class H5SdkTestBase {

    /** The sample resident ID of GB 11643 (born 1949-12-31): well-formed, an adult. */
    protected static final String ADULT_ID = "11010519491231002X";

    /**
     * Thread-name prefixes that settle() and requestThreadBusy() treat as request work. A
     * background thread whose name starts with none of them is never waited for, so a test can end
     * while it still runs.
     */
    private static final List<String> REQUEST_THREADS = Arrays.asList(
            "sdk-request", "SDKNetworkApi", "ImageDownLoader", "sdk-download", "OAIDManager");

    protected SdkServer server;
    protected Activity game;
    /**
     * Controllers of the screens built by started(), keyed by their activity, so close() can drive
     * the rest of their lifecycle.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Before
    public void startServerAndGame() throws Exception {
        // Must run before the server and the game screen exist, or this test would be served the
        // instances an earlier test left in the statics.
        freshProcess();
        // Port 0 lets the system pick a free port, so the base URL is known only after start.
        server = SdkServer.start(0);
        // Set before the SDK is touched; stopServer clears it only after settle(), for the reason
        // given there.
        System.setProperty("sdk.server", server.baseUrl());
        // setup() takes the activity through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws InterruptedException {
        // requests still under way go to this server too, not to the hosts the code names
        settle();
        System.clearProperty("sdk.server");
        server.stop();
    }

    /** Initialises the SDK the way SQPlatformSDK.initPlatform does and waits for the answer. */
    protected void initSdk() {
        // Only this Result is read; the back-login listener gets a throwaway one.
        Result init = new Result();
        SQGamesSDK sdk = SQGamesSDK.getInstance();
        sdk.setFromH5(false);
        sdk.onCreate(game);
        sdk.sqSDKInit(game, init);
        sdk.sqSDKBackLoginViewListener(new Result());
        sdk.setShareCallback((context, platform) -> { });
        // Callbacks posted to the main looper only arrive while waitFor idles it.
        waitFor(init::answered);
        assertTrue("init refused: " + init.msg, init.success);
    }

    /** Initialises the SDK as GameUSDK does, through SQPlatformSDK (which also joins SDK events to the statistics). */
    protected SQPlatformSDK initPlatform() {
        SQPlatformSDK platform = new SQPlatformSDK(game);
        // A one-slot array because the anonymous listener cannot assign a local; null means no
        // answer yet.
        final String[] answer = new String[1];
        platform.initPlatform(game, new GameUInitListener() {
            @Override
            public void initSuccess() {
                answer[0] = "ok";
            }

            @Override
            public void initFail(int code, String msg) {
                answer[0] = code + " " + msg;
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("ok", answer[0]);
        return platform;
    }

    /** Whether the statistics endpoint (UrlConfig.URL_DATA_STATISTICS) has had an event with this pid/cid. */
    protected boolean statisticsReceived(String pid, String cid) {
        for (String request : server.requests()) {
            // Request lines start with the path and a space. Each value must be bounded by '{' or
            // a space before and ',' or '}' after, so cid=1 does not match cid=12.
            if (request.startsWith("/api/v1/gn/app/app_event_analytics ") && request.matches(".*[{ ]cid=" + cid + "[,}].*")
                    && request.matches(".*[{ ]pid=" + pid + "[,}].*")) {
                return true;
            }
        }
        return false;
    }

    /** sqSDKLogin as SQPlatformSDK.loginPlatform calls it; returns the login screen it opened. */
    protected Activity openLogin(Result login) {
        SQGamesSDK.getInstance().sqSDKLogin(game, login);
        // sqSDKLogin only queues the screen's intent; started() builds it and fails if anything
        // else was started.
        return started(game, "com.lanrato.h5gamessdk.activity.SDKLoginActivity");
    }

    /**
     * Logs in on the phone screen with the SMS code the server sent, as a person would, passing the real-name
     * dialog (as an adult) if the account meets it; returns the login answer.
     */
    protected Result loginByPhone(String phone) {
        Result login = tapPhoneLogin(phone);
        waitPassingRealName(login::answered);
        assertTrue("phone login refused: " + login.msg, login.success);
        return login;
    }

    /** Waits for the answer; if the real-name dialog comes first, passes it as an adult and waits again. */
    protected void waitPassingRealName(BooleanSupplier answered) {
        // Either outcome ends the wait; asking answered again tells which one came.
        waitFor(() -> answered.getAsBoolean() || shownDialog(SQRealNameDialog.class) != null);
        if (!answered.getAsBoolean()) {
            submitRealName("张三", ADULT_ID);
            waitFor(answered);
        }
    }

    /** Opens the login screen, types the phone and the SMS code the server sent, taps login; returns the login answer. */
    protected Result tapPhoneLogin(String phone) {
        Result login = new Result();
        phoneLogin(openLogin(login), phone);
        return login;
    }

    /** On the phone screen (waiting out a running resend countdown first): types phone, ticks the agreement, asks for a code, types the code the server sent, taps login. */
    protected void phoneLogin(Activity screen, String phone) {
        // May be null. The wait below needs a code different from this one, so a code from an
        // earlier login is never typed.
        String before = server.lastSmsCode(phone);
        if (!codeButton(screen).isEnabled()) {
            // A disabled button means a countdown is running; 60 s of looper time is taken to
            // cover it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        type(view(screen, "phone_edit"), phone);
        view(screen, "agree_agreement").performClick();
        codeButton(screen).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        type(view(screen, "code_edit"), server.lastSmsCode(phone));
        // the login button ignores taps within a second (real time) of the last one; a person on a new screen is slower
        try {
            // Without this, a tap within a second of an earlier click is dropped and login never
            // answers.
            setStatic(com.gamesdk.baselibs.utils.SDKUtil.class, "lastClickTime", 0L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        view(screen, "login").performClick();
    }

    /** Fills in the real-name dialog that is up (waits for it) and taps verify, as a person would. */
    protected void submitRealName(String name, String idCard) {
        waitFor(() -> shownDialog(SQRealNameDialog.class) != null);
        SQRealNameDialog dialog = shownDialog(SQRealNameDialog.class);
        type(dialogView(dialog, "realname_edit"), name);
        type(dialogView(dialog, "idcard_edit"), idCard);
        dialogView(dialog, "btn_realname").performClick();
    }

    /** The dialog of this type that is showing now, or null. */
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        // The shown-dialogs list is not limited to dialogs still up, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    protected static <T extends View> T dialogView(Dialog dialog, String idName) {
        T view = dialog.findViewById(ResourceMan.getResourceId(dialog.getContext(), idName));
        assertNotNull("no view " + idName, view);
        return view;
    }

    /**
     * Lets one frame pass (the window is laid out), then draws a view (a dialog's window: getWindow().getDecorView())
     * into target/screenshots/name.png; needs @GraphicsMode(NATIVE).
     */
    protected static File screenshot(View root, String name) throws Exception {
        // 20 ms of looper time lets a pending layout run; an unlaid view has width 0, and
        // createBitmap throws on a zero size.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The "get code" button of the phone screen: the text button beside the code box. */
    protected static View codeButton(Activity screen) {
        // code_edit is a group holding both the edit box and the button. EditText is itself a
        // TextView, hence the exclusion.
        ViewGroup field = view(screen, "code_edit");
        for (int i = 0; i < field.getChildCount(); i++) {
            View child = field.getChildAt(i);
            if (child instanceof TextView && !(child instanceof EditText)) {
                return child;
            }
        }
        throw new AssertionError("no code button");
    }

    /** How many requests the server has had for path. */
    protected int requestsTo(String path) {
        int n = 0;
        for (String request : server.requests()) {
            // The trailing space stops a path from also counting longer paths that start with it,
            // e.g. "/api/logout" against "/api/logoutAll".
            if (request.startsWith(path + " ")) {
                n++;
            }
        }
        return n;
    }

    /** Posts a form to the server directly (setting up server state); returns the response's data. */
    protected JSONObject serverPost(String pathAndQuery, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        // Writing a body makes this a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status throws here, before the code check.
        try (InputStream in = connection.getInputStream()) {
            JSONObject response = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // 1000 is the success code; on failure the message is the whole response.
            assertEquals(response.toString(), 1000, response.getInt("code"));
            // Null when data is absent or not an object.
            return response.optJSONObject("data");
        }
    }

    /** Builds the next activity that from started; it must be of class className. */
    @SuppressWarnings("unchecked")
    protected Activity started(Activity from, String className) {
        // Taking the intent removes it from the queue, so each started screen can be built once;
        // null when nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(className, intent.getComponent().getClassName());
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
            // Built with the same intent, so the screen sees its extras.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes a screen started by started(): its finish() runs the rest of its life (pause, stop, destroy). */
    protected void close(Activity activity) {
        // close() does not call finish(); the screen must already have done so.
        assertTrue(activity + " did not finish", activity.isFinishing());
        // An activity not built by started() has no controller here and fails with a
        // NullPointerException.
        controllers.remove(activity).pause().stop().destroy();
        idle();
    }

    /** Runs the main looper and gives the request threads time until condition holds (30 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, because the requests run on real threads and not on the looper's
        // clock.
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                // Gives the request threads real time between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main-looper tasks due now without advancing the clock.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (timers and countdowns run), then idles. */
    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    protected static <T extends View> T view(Activity activity, String idName) {
        T view = activity.findViewById(ResourceMan.getResourceId(activity, idName));
        assertNotNull("no view " + idName, view);
        return view;
    }

    /** Types text into the edit box inside a field, as a person would. */
    protected static void type(View field, String text) {
        EditText edit = findEditText(field);
        assertNotNull("no edit box in " + field, edit);
        // setText fires the text watchers; no key events are sent.
        edit.setText(text);
    }

    /**
     * Depth first: the first EditText in child order wins.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each test is a fresh app start: the SDK's singletons and screen statics from an earlier test
     * (Robolectric keeps static state between tests) are dropped, and the one-click-per-second guard
     * forgets the last click.
     */
    private static void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{SQGamesSDK.class, CallbackManager.class, LoginManager.class,
                CodeManager.class, InitConfigManager.class, AccountManager.class, SDKAppManager.class,
                SDKFragmentManager.class, UserInformation.class, ThirdLoginManager.class, AntiAddictionManager.class,
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.class, ThirdDataReportManager.class,
                com.lanrato.h5gamessdk.floatview.FloatViewManager.class}) {
            // Each class must declare a static field named instance, or every test fails here in
            // setup.
            setStatic(type, "instance", null);
        }
        // Cleared in place; the list objects stay the same.
        for (String queue : new String[]{"sEventCallbacks", "sCacheEvent"}) {
            Field field = SQEventManager.class.getDeclaredField(queue);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        setStatic(SQEventManager.class, "sEventEnabled", false);
        standin.Recorded.clear();
        setStatic(com.gamesdk.baselibs.utils.SDKUtil.class, "lastClickTime", 0L);
        PhoneLoginFragment.phone = "";
        PhoneLoginFragment.getPhoneInfoSuccess = false;
        ThirdLoginManager.isShanYanLoginViewShowing = false;
        // the Unity side and GameUSDK
        UnityPlayer.clearMessages();
        // Replaced with new objects instead of nulled.
        SqwanHelper.instance = new SqwanHelper();
        SqwanHelper.SDK_INIT_STATUS = 0;
        SqwanHelper.token = "";
        UnityInterfaceImp.instance = new UnityInterfaceImp();
        setStatic(DataReportManager.class, "instance", null);
        for (String name : new String[]{"platform", "switchAccountListener"}) {
            Field field = GameUSDK.class.getDeclaredField(name);
            field.setAccessible(true);
            // Only these fields are nulled; the GameUSDK instance itself is kept.
            field.set(GameUSDK.getInstance(), null);
        }
        GameUSDK.getInstance().setGameUser(new GameUser());
    }

    /** Idles the main looper until it and the request threads are quiet for a while (at most 15 s). */
    protected static void settle() throws InterruptedException {
        // At the deadline it returns without an error, busy or not.
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Five quiet checks in a row, 20 ms apart (about 100 ms); a single busy check starts the
        // count over.
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            idle();
            quiet = requestThreadBusy() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        idle();
    }

    protected static boolean requestThreadBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            // WAITING and TIMED_WAITING count as quiet, so a pool thread parked on its queue does
            // not hold the wait.
            if (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED || state == Thread.State.NEW) {
                for (String prefix : REQUEST_THREADS) {
                    if (thread.getName().startsWith(prefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds only fields declared by type itself, not inherited ones.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A game callback that records its answer. */
    public static class Result extends SQSDKCallback {
        public boolean success;
        public boolean failed;
        public int code;
        public String msg;
        public Bundle bundle;

        @Override
        public void onSuccess(int code, Bundle bundle) {
            // Flags are never reset: a later answer overwrites code, and success and failed can
            // both end up true.
            this.success = true;
            this.code = code;
            this.bundle = bundle;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.failed = true;
            this.code = code;
            this.msg = msg;
        }

        public boolean answered() {
            return success || failed;
        }
    }
}
