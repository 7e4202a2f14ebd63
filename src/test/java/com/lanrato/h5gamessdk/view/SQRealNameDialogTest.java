/*
 * Logs a new phone account in and checks the forced real-name dialog that follows. The login
 * callback stays unanswered while the dialog shows. A refused ID leaves it open with a toast, and
 * a valid ID answers the login with success. Otherwise the only way out is switching account,
 * which logs out and fails the login. NATIVE graphics mode lets screenshot draw the dialog's
 * window.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.manager.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** After login a new account meets the forced real-name dialog; the game is answered only once a valid ID is accepted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SQRealNameDialogTest extends H5SdkTestBase {

    private static final String PHONE = "13800000002";

    private Result login;
    private SQRealNameDialog dialog;

    @Before
    public void loginWithANewAccount() {
        initSdk();
        login = tapPhoneLogin(PHONE);
        // The dialog appears only after the login exchange with the test server, so the test waits
        // for it before reading it.
        waitFor(() -> shownDialog(SQRealNameDialog.class) != null);
        dialog = shownDialog(SQRealNameDialog.class);
    }

    @Test
    public void forcedDialogRefusesABadIdAndAcceptsAValidOne() throws Exception {
        assertEquals(SQRealNameDialog.CODE_REALNAME_STATE_FORCE_LIMIT, dialog.getState());
        // Captures the dialog's decor view as an image under the name realname-forced.
        screenshot(dialog.getWindow().getDecorView(), "realname-forced");
        assertFalse(login.answered());

        // This ID is refused with a toast, while the dialog stays and the login callback is still
        // unanswered.
        submitRealName("张三", "110105194912310021");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("身份证号码不正确，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(login.answered());

        submitRealName("张三", ADULT_ID);
        waitFor(login::answered);
        assertTrue(login.success);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedDialogCannotBeClosedOnlyLeftBySwitchingAccount() {
        assertEquals(View.GONE, dialogView(dialog, "img_dialog_close").getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        // idle runs any posted work, so a dismiss queued by the back press would already have
        // happened before the check.
        idle();
        assertTrue(dialog.isShowing());
        assertFalse(login.answered());

        dialogView(dialog, "btn_switch").performClick();
        // Waits for exactly one request to /api/logout and for the login callback, which then
        // reports failure. The game's session is gone afterwards.
        waitFor(() -> requestsTo("/api/logout") == 1 && login.answered());
        assertTrue(login.failed);
        assertFalse(dialog.isShowing());
        assertFalse(LoginManager.getInstance().hasSession(game));
    }
}
