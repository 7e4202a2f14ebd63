/*
 * Drives face verification end to end under Robolectric. Each test logs a phone account in through
 * the H5SdkTestBase helpers (initSdk, tapPhoneLogin, server, waitFor), starts
 * FaceRecognitionManager, and then clicks through RecognitionMainActivity and
 * RecognitionResultActivity by resource name. ZIMFacade.nextOutcome picks what the face check
 * answers, and the server object records requests and real-name state. The fields events, finished
 * and left gather the SDK events and callback outcomes wired up in start(). returnTo hands a
 * finished result screen's result back to the start screen by hand, with request code 1000.
 */
package com.cynono.face.recognition.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.cynono.face.recognition.manager.FaceRecognitionManager;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.FaceRecognitionCallbackImpl;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Face verification from its start (FaceRecognitionManager.startRecognition on a logged-in account) to the
 * server's verdict, the result screen and what each of its buttons leads to.
 */
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRecognitionTest extends H5SdkTestBase {

    private static final String PHONE = "13800000001";
    private static final String NAME = "张三";
    private static final String ID_CARD = "11010519491231002X";

    /**
     * Event codes above 18000, in the order received and with repeats kept, so a code sent twice
     * appears twice.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * The info given to onFinished; it stays null unless verification completes.
     */
    private String finished;
    /**
     * Set by onFailure, when the person leaves the start screen without finishing.
     */
    private boolean left;

    @Before
    public void faceServicePasses() {
        // Every test starts with a passing face check; a test that needs another outcome sets it
        // just before pressing start.
        ZIMFacade.nextOutcome = ZIMFacade.OUTCOME_PASS;
    }

    @Test
    public void realNameThatAsksForFaceLetsTheLoginThroughOnAPass() throws Exception {
        // Here the real-name submission itself leads to face verification, so the login answer is
        // held back until verification ends and the start screen closes.
        initSdk();
        server.setFaceCheck(true);
        Result login = tapPhoneLogin(PHONE);
        submitRealName(NAME, ID_CARD);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity main = started(game, RecognitionMainActivity.class.getName());
        // Until the face check passes, the account is not real-named and the login callback has no
        // answer yet.
        assertFalse(server.isRealNamed(PHONE));
        assertFalse(login.answered());

        // The agreement box must be ticked first; otherwise start only shows a toast, as the next
        // test checks.
        view(main, "cb_recognition_main_agree").performClick();
        view(main, "btn_recognition_main_start").performClick();
        Activity result = resultScreen(main);
        view(result, "btn_recognition_result_back_game").performClick();
        returnTo(main, result);
        // The login answers only after the start screen is closed, not when the result screen is
        // left.
        close(main);
        waitFor(login::answered);
        assertTrue(login.success);
        assertTrue(server.isRealNamed(PHONE));
    }

    @Test
    public void passVerifiesTheAccountOnTheServerAndGoesBackToTheGame() throws Exception {
        Activity main = start();
        assertEquals(NAME, text(main, "tv_recognition_main_name"));
        assertEquals(ID_CARD, text(main, "tv_recognition_main_id"));
        assertTrue(text(main, "tv_recognition_main_hint").contains(PHONE));
        screenshot(main, null, "main");

        // The privacy link opens a page whose url carries from_sdk=1.
        link(view(main, "tv_recognition_main_agreement"), "《隐私政策》").onClick(view(main, "tv_recognition_main_agreement"));
        Intent privacy = shadowOf(game).getNextStartedActivity();
        assertTrue(privacy.getStringExtra("url"), privacy.getStringExtra("url").contains("from_sdk=1"));

        view(main, "tv_recognition_title_help").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.cynono.face.recognition.dialog.CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog's message and confirm views are looked up by resource name through the
        // start screen, because the dialog uses the same resources.
        assertTrue(((TextView) help.findViewById(id(main, "tv_recognition_dialog_message"))).getText().toString().startsWith("1. 请确保"));
        help.findViewById(id(main, "tv_recognition_dialog_confirm")).performClick();
        assertFalse(help.isShowing());

        view(main, "btn_recognition_main_start").performClick();
        assertEquals("请先阅读并勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // idle lets queued work run, so zero certify requests means none were sent, not that one
        // is still pending.
        idle();
        assertEquals(0, requestsTo("/api/face/certify"));

        view(main, "cb_recognition_main_agree").performClick();
        view(main, "btn_recognition_main_start").performClick();
        Activity result = resultScreen(main);
        assertEquals(View.VISIBLE, view(result, "btn_recognition_result_back_game").getVisibility());
        assertEquals("人脸识别认证通过", text(result, "tv_recognition_result_message"));
        // A pass marks the account real-named on the server and hands the result message to
        // onFinished.
        assertTrue("not verified on the server", server.isRealNamed(PHONE));
        assertEquals("人脸识别认证通过", finished);
        screenshot(result, null, "result-pass");

        view(result, "btn_recognition_result_back_game").performClick();
        returnTo(main, result);
        close(main);
        assertFalse(left);
        // List equality compares element by element, so both the order of the events and the
        // repeated 18104 are checked.
        assertEquals(Arrays.asList(18101, 18104, 18104, 18105, 18107, 18108, 18201, 18202), events);
    }

    @Test
    public void failOffersRetryAndExitAccountLogsOutToTheSwitchCallback() throws Exception {
        Activity main = start();
        Result switched = new Result();
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(switched);
        view(main, "cb_recognition_main_agree").performClick();

        // Set before each press of start, so each attempt gets the failing answer.
        ZIMFacade.nextOutcome = ZIMFacade.OUTCOME_FAIL;
        view(main, "btn_recognition_main_start").performClick();
        Activity result = resultScreen(main);
        // The start screen passes the server code to the result screen as an intent extra; 101 is
        // the failed-check code.
        assertEquals(101, result.getIntent().getIntExtra("RECOGNITION_RESULT_KEY_CODE", 0));
        assertFalse(server.isRealNamed(PHONE));
        screenshot(result, null, "result-fail");
        view(result, "btn_recognition_result_retry").performClick();
        returnTo(main, result);
        // Retry returns to the start screen and leaves it open for another attempt.
        assertFalse("retry closed the start screen", main.isFinishing());

        ZIMFacade.nextOutcome = ZIMFacade.OUTCOME_FAIL;
        view(main, "btn_recognition_main_start").performClick();
        result = resultScreen(main);
        view(result, "btn_recognition_result_exit_account").performClick();
        returnTo(main, result);
        // Exit account ends the session with one logout request and answers the listener set with
        // sqSDKBackLoginViewListener, while the account stays unverified.
        waitFor(switched::answered);
        assertTrue(switched.success);
        assertFalse(LoginManager.getInstance().hasSession(game));
        assertEquals(1, requestsTo("/api/logout"));
        close(main);
        assertFalse(server.isRealNamed(PHONE));
        // No attempt passed, so onFinished was never called.
        assertNull(finished);
    }

    @Test
    public void resultScreenFollowsTheServerCodeAndIgnoresBack() throws Exception {
        Activity main = start();
        // For codes 1, 101 and 102 the message extra is empty or null, yet a default text is still
        // shown; for -1 the given message is shown as it is.
        Object[][] cases = {
                // code, message, visible views, text shown
                {1, "", new String[]{"btn_recognition_result_back_game"}, "人脸识别认证通过"},
                {101, null, new String[]{"ll_recognition_result_failed", "btn_recognition_result_retry",
                        "btn_recognition_result_exit_account", "tv_recognition_result_contact_service"}, "人脸识别认证未通过"},
                {-1, "登录已过期，请重新登录", new String[]{"btn_recognition_result_retry", "tv_recognition_result_contact_service"},
                        "登录已过期，请重新登录"},
                {102, null, new String[]{"btn_recognition_result_retry", "tv_recognition_result_contact_service"},
                        "认证结果查询失败，请稍后重试"},
        };
        List<String> all = Arrays.asList("ll_recognition_result_failed", "btn_recognition_result_retry",
                "btn_recognition_result_back_game", "btn_recognition_result_exit_account", "tv_recognition_result_contact_service");
        // Each case opens a fresh result screen from the start screen with the same request code
        // 1000.
        for (Object[] c : cases) {
            Intent intent = new Intent(main, RecognitionResultActivity.class)
                    .putExtra("RECOGNITION_RESULT_KEY_CODE", (int) c[0]).putExtra("RECOGNITION_RESULT_KEY_MESSAGE", (String) c[1]);
            main.startActivityForResult(intent, 1000);
            Activity result = started(main, RecognitionResultActivity.class.getName());
            List<String> visible = Arrays.asList((String[]) c[2]);
            for (String name : all) {
                // Each of the five views is checked both ways: the listed ones must be visible and
                // all others must not be.
                assertEquals(c[0] + " " + name, visible.contains(name), view(result, name).getVisibility() == View.VISIBLE);
            }
            assertEquals(c[3], text(result, "tv_recognition_result_message"));
            // Back must leave the result screen open, so the person has to choose one of its
            // buttons.
            result.onBackPressed();
            assertFalse("back left the result screen", result.isFinishing());
        }
    }

    @Test
    public void quitStaysOnTheStartScreenARefusedCertifyIdShowsRetryAndBackTellsTheStarter() throws Exception {
        Activity main = start();
        view(main, "cb_recognition_main_agree").performClick();

        // When the person quits the face check, event 18107 is sent, and no result query and no
        // result screen follow.
        ZIMFacade.nextOutcome = ZIMFacade.OUTCOME_USER_QUIT;
        view(main, "btn_recognition_main_start").performClick();
        waitFor(() -> events.contains(18107));
        idle();
        assertEquals(0, requestsTo("/api/face/result"));
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        // With the session expired, the certify request is refused: event 18106, a dialog showing
        // the server's message, and a monitor report with bizId=FACE_RECOGNITION and result=fail.
        server.expireSessions();
        view(main, "btn_recognition_main_start").performClick();
        waitFor(() -> events.contains(18106));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("登录已过期，请重新登录", ((TextView) failed.findViewById(id(main, "tv_recognition_dialog_message"))).getText().toString());
        screenshot(main, failed, "certify-refused");
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/api/monitor ") && r.contains("bizId=FACE_RECOGNITION")
                && r.contains("result=fail")));

        // The dialog's cancel button closes it and opens the customer-service page, which is
        // checked by its url prefix.
        failed.findViewById(id(main, "tv_recognition_dialog_cancel")).performClick();
        assertFalse(failed.isShowing());
        Intent service = shadowOf(main).getNextStartedActivity();
        assertTrue(service.getStringExtra("url"), service.getStringExtra("url").startsWith("https://h5sdk.example/page/float/3?"));

        // Leaving by the title back button finishes the start screen and reaches the starter
        // through onFailure.
        view(main, "iv_recognition_title_back").performClick();
        assertTrue(main.isFinishing());
        assertTrue("the starter was not told the user left", left);
    }

    @Test
    public void screensBroughtBackAfterTheProcessRestartedOpenAndLetThePersonLeave() throws Exception {
        // A new process shows the screens again before anything registered a face callback.
        setStatic(FaceRecognitionManager.class, "instance", null);
        // With the manager's instance field nulled, the start screen is built straight from an
        // intent that carries only the account.
        Activity main = Robolectric.buildActivity(RecognitionMainActivity.class, new Intent(game, RecognitionMainActivity.class)
                .putExtra(RecognitionMainActivity.USER_ACCOUNT_KEY, PHONE)).setup().get();
        assertTrue(text(main, "tv_recognition_main_hint").contains(PHONE));
        view(main, "cb_recognition_main_agree").performClick();
        view(main, "btn_recognition_main_start").performClick();
        idle();
        // In this state, start sends no certify request and does not fail.
        assertEquals(0, requestsTo("/api/face/certify"));

        Activity result = Robolectric.buildActivity(RecognitionResultActivity.class, new Intent(main, RecognitionResultActivity.class)
                .putExtra("RECOGNITION_RESULT_KEY_CODE", 101)).setup().get();
        view(result, "tv_recognition_result_contact_service").performClick();
        view(result, "btn_recognition_result_retry").performClick();
        assertTrue(result.isFinishing());
        // Contact service leaves the result screen open, while retry finishes it with result code
        // 1001.
        assertEquals(1001, shadowOf(result).getResultCode());
        view(main, "iv_recognition_title_back").performClick();
        assertTrue(main.isFinishing());
    }

    /** Logs in, then starts face verification as the real-name flow would; returns the start screen. */
    private Activity start() {
        initSdk();
        tapPhoneLogin(PHONE);
        // A new account meets the forced real-name dialog: face verification starts from there, not yet real-named.
        waitFor(() -> shownDialog(com.lanrato.h5gamessdk.view.SQRealNameDialog.class) != null);
        // Registered after login, so events sent during login are missed; only codes above 18000
        // are kept.
        SQEventManager.addEventCallback(new SQEventManager.EventCallback() {
            @Override
            public void onEventCall(int event, HashMap<String, String> extra) {
                if (event > 18000) {
                    events.add(event);
                }
            }
        });
        // FaceRecognitionCallbackImpl relays the outcome to this SDKCallback: onFinished stores
        // the info and onFailure sets left.
        FaceRecognitionManager.getInstance().startRecognition(game, NAME, ID_CARD, PHONE, new FaceRecognitionCallbackImpl(game, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                finished = info;
            }

            @Override
            public void onFailure() {
                left = true;
            }
        }));
        return started(game, RecognitionMainActivity.class.getName());
    }

    /** Waits for the start screen to open the result screen; returns it. */
    private Activity resultScreen(Activity main) {
        // The start screen opens the result screen only after its requests complete, so this waits
        // for the start instead of checking at once.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return started(main, RecognitionResultActivity.class.getName());
    }

    /** The result screen has finished: its result goes back to the start screen. */
    private void returnTo(Activity main, Activity result) {
        // 1000 is the request code this file uses for the result screen everywhere, so the start
        // screen sees the result as it would from a real finish.
        shadowOf(main).callOnActivityResult(1000, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        close(result);
    }

    private static int id(Activity activity, String name) {
        return ResourceMan.getResourceId(activity, name);
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** The link on the words label of a text view. */
    private static ClickableSpan link(View view, String label) {
        Spanned text = (Spanned) ((TextView) view).getText();
        // Uses the label's last occurrence; getSpans over that range must find exactly one link,
        // or the assert fails.
        int at = text.toString().lastIndexOf(label);
        ClickableSpan[] links = text.getSpans(at, at + label.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        return links[0];
    }

    /** Draws the screen (and a dialog on it, dimmed behind) into target/face-recognition/name.png. */
    private static void screenshot(Activity screen, Dialog dialog, String name) throws Exception {
        // Under the class qualifiers (360x640 dp at xhdpi, twice the density) the bitmap is
        // 720x1280 px.
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the display size before drawing,
        // because a window that was never attached to a display has no size of its own.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Finishes drawable state transitions so the picture shows final states, not the middle of
        // an animation.
        root.jumpDrawablesToCurrentState();
        root.draw(canvas);
        if (dialog != null) {
            // Semi-transparent black over the screen, so the dialog stands out the way a dimmed
            // dialog does.
            canvas.drawColor(0x99000000);
            View window = dialog.getWindow().getDecorView();
            // The dialog is measured AT_MOST so it keeps its own size; for example, a 600 px wide
            // dialog on the 720 px screen is shifted right by (720 - 600) / 2 = 60 px.
            window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File("target/face-recognition/" + name + ".png");
        // Creates target/face-recognition if needed; for PNG the quality value of 100 is ignored
        // because the format is lossless.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
