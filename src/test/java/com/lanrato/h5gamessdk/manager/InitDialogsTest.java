/*
 * Starts the SDK against a test server whose init config carries a notice or a permission
 * explanation, and checks the order of events. The dialog is shown, the game's init callback stays
 * unanswered, and init reports success only after the dialog's OK button is tapped. In the
 * permission case the OK tap must also issue the runtime request for the named permission.
 */
package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;
import com.lanrato.h5gamessdk.view.SQPermissionDialog;

import org.junit.Test;

/** The init config's notice and permission explanation are shown before the game is told the SDK is ready. */
public class InitDialogsTest extends H5SdkTestBase {

    /**
     * Calls onCreate before sqSDKInit and returns the Result that records the init answer.
     */
    private Result init() {
        Result init = new Result();
        SQGamesSDK.getInstance().onCreate(game);
        SQGamesSDK.getInstance().sqSDKInit(game, init);
        return init;
    }

    @Test
    public void noticeIsReadBeforeInitIsAnswered() {
        server.setNotice("今晚22:00停服维护");
        Result init = init();
        waitFor(() -> shownDialog(SQNoticeDialog.class) != null);

        SQNoticeDialog notice = shownDialog(SQNoticeDialog.class);
        assertEquals("今晚22:00停服维护", ((TextView) dialogView(notice, "text_dialog_msg")).getText().toString());
        assertFalse(init.answered());
        dialogView(notice, "btn_ok").performClick();
        // Lets the dismissal and the deferred init answer run on the main looper before they are
        // checked.
        idle();
        assertFalse(notice.isShowing());
        assertTrue(init.success);
    }

    @Test
    public void permissionExplanationComesBeforeTheRequest() {
        server.setPermissionExplanation("读取设备信息用于一键登录", Manifest.permission.READ_PHONE_STATE);
        Result init = init();
        waitFor(() -> shownDialog(SQPermissionDialog.class) != null);

        SQPermissionDialog explanation = shownDialog(SQPermissionDialog.class);
        assertEquals("读取设备信息用于一键登录", ((TextView) dialogView(explanation, "text_dialog_msg")).getText().toString());
        assertFalse(init.answered());
        dialogView(explanation, "btn_ok").performClick();
        idle();
        // The request carries exactly the permission named in the server config.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        assertTrue(init.success);

        // With the permission granted, a second init must still answer success; no dialog is
        // tapped this time.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Result again = init();
        waitFor(again::answered);
        assertTrue(again.success);
    }
}
