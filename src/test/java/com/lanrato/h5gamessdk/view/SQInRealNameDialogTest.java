/*
 * Logs a phone account in against a test server that puts real-name submissions under review, then
 * checks the pending SQInRealNameDialog. Its refresh control starts at 60s and stays disabled past
 * 59 seconds. A refresh during review leaves the login unanswered, a passed review answers it with
 * success, and a failed review replaces the pending dialog with the forced SQRealNameDialog. Both
 * tests start from the dialog state built in the @Before method.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.H5SdkTestBase;

import org.junit.Before;
import org.junit.Test;

/** A submission the server puts under review: the pending dialog holds the game until the review ends. */
public class SQInRealNameDialogTest extends H5SdkTestBase {

    /**
     * The same number logs in and later tells the server whose submission to review, so the two
     * uses must match.
     */
    private static final String PHONE = "13800000004";

    private Result login;
    private SQInRealNameDialog pending;
    private TextView refresh;

    @Before
    public void submitForReview() {
        // The review flag is set first, so the real-name submission that follows is held for
        // review and the pending dialog appears instead of an answered login.
        server.setRealNameReview(true);
        initSdk();
        login = tapPhoneLogin(PHONE);
        submitRealName("李四", ADULT_ID);
        waitFor(() -> shownDialog(SQInRealNameDialog.class) != null);
        pending = shownDialog(SQInRealNameDialog.class);
        // The "progress" view serves as the refresh control: it shows the countdown text and
        // becomes enabled only once the wait is over.
        refresh = dialogView(pending, "progress");
    }

    @Test
    public void refreshWaitsAMinuteAndThePassedReviewLetsTheGameOn() {
        assertEquals("60s", refresh.getText().toString());
        // At 59 seconds the wait has not ended; two more seconds, 61 in all, pass the 60 second
        // mark.
        idleFor(59);
        assertFalse(refresh.isEnabled());
        idleFor(2);
        assertTrue(refresh.isEnabled());

        refresh.performClick();
        // A press disables refresh again, which is why the later press first waits another 61
        // seconds.
        waitFor(() -> !refresh.isEnabled());
        assertEquals("亲爱的玩家，我们在努力认证中，请休息一会查看结果",
                ((TextView) dialogView(pending, "message")).getText().toString());
        assertFalse(login.answered());

        // The verdict is set on the server only; the client learns it on the next refresh press.
        server.reviewRealName(PHONE, true);
        idleFor(61);
        refresh.performClick();
        waitFor(login::answered);
        assertTrue(login.success);
        assertFalse(pending.isShowing());
    }

    @Test
    public void failedReviewBringsTheForcedDialogBack() {
        server.reviewRealName(PHONE, false);
        idleFor(61);
        refresh.performClick();
        waitFor(() -> shownDialog(SQRealNameDialog.class) != null);

        SQRealNameDialog dialog = shownDialog(SQRealNameDialog.class);
        assertEquals(SQRealNameDialog.CODE_REALNAME_STATE_ZX_FORCE, dialog.getState());
        assertEquals(View.GONE, dialogView(dialog, "img_dialog_close").getVisibility());
        assertEquals(View.VISIBLE, dialogView(dialog, "btn_contact_customer_service").getVisibility());
        assertFalse(pending.isShowing());
        assertFalse(login.answered());
    }
}
