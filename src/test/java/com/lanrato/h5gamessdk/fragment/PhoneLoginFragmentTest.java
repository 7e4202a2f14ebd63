/*
 * Drives the phone login screen through H5SdkTestBase's helpers and checks that each refusal shows
 * a toast and sends nothing further: without the agreement ticked, with a short phone number, and
 * with a wrong SMS code. A fresh SDK and login screen are opened before each test. The test
 * server's request counters show whether the SMS or login endpoint was reached. A last case checks
 * that a number typed with spaces is still accepted.
 */
package com.lanrato.h5gamessdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The phone screen's gates: agreement, phone format, and a wrong SMS code. */
public class PhoneLoginFragmentTest extends H5SdkTestBase {

    /**
     * Eleven digits; the spaced form typed in the last test must reduce to this value for the
     * server lookup to match.
     */
    private static final String PHONE = "13800000001";

    private Result login;
    private Activity screen;

    @Before
    public void openPhoneScreen() {
        initSdk();
        login = new Result();
        screen = openLogin(login);
    }

    @Test
    public void untickedAgreementSendsNothing() {
        type(view(screen, "phone_edit"), PHONE);

        codeButton(screen).performClick();
        assertEquals("请先阅读并勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        type(view(screen, "code_edit"), "123456");
        // Clearing the recorded toast makes the next assertion prove that the login button raised
        // its own toast, rather than finding the code button's toast still the latest.
        ShadowToast.reset();
        view(screen, "login").performClick();
        assertEquals("请先阅读并勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        // Runs pending main-thread work first, so a request queued by either tap would be counted
        // below.
        idle();
        assertEquals(0, requestsTo("/api/sms/send"));
        assertEquals(0, requestsTo("/api/login/phone"));
    }

    @Test
    public void badPhoneIsRefusedBeforeAnyRequest() {
        view(screen, "agree_agreement").performClick();
        // Seven digits, too short, so the code button and the login button must both refuse it.
        type(view(screen, "phone_edit"), "1380000");

        codeButton(screen).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(view(screen, "code_edit"), "123456");
        ShadowToast.reset();
        view(screen, "login").performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        idle();
        assertEquals(0, requestsTo("/api/sms/send"));
        assertEquals(0, requestsTo("/api/login/phone"));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheGameIsNotAnswered() {
        view(screen, "agree_agreement").performClick();
        type(view(screen, "phone_edit"), PHONE);
        codeButton(screen).performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // Picks any six digits other than the code that was sent: if the server sent 000000 the
        // test types 111111, otherwise 000000.
        String wrong = server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(view(screen, "code_edit"), wrong);

        view(screen, "login").performClick();
        // Waits for either outcome, so a login that is wrongly accepted also ends the wait instead
        // of timing out.
        waitFor(() -> login.answered() || ShadowToast.getTextOfLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.answered());
        assertFalse(screen.isFinishing());
        assertFalse(LoginManager.getInstance().hasSession(screen));
    }

    @Test
    public void phoneTypedWithSpacesGetsACode() {
        view(screen, "agree_agreement").performClick();
        type(view(screen, "phone_edit"), "138 0000 0001");

        codeButton(screen).performClick();
        // The code is looked up under the unspaced PHONE, so it appears only if the spaces were
        // removed before sending; a refusal toast ends the wait early.
        waitFor(() -> server.lastSmsCode(PHONE) != null || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, requestsTo("/api/sms/send"));
    }
}
