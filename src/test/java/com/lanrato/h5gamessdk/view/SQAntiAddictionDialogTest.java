/*
 * Logs in an under-age player by phone and real-name entry against a test server with a fixed
 * clock, then checks the anti-addiction dialog that the server's answer produces. Outside play
 * time the dialog is in the forced state, cannot be cancelled, and counts down to a logout that is
 * passed to Unity as a UnityPlayer message. Inside play time it is a reminder that can be closed.
 * When the clock reaches the limit and the remaining half hour elapses, a second dialog appears in
 * the forced state. Native graphics mode allows the forced dialog to be saved as a screenshot.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.platform.Platform;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/** An under-age account: the anti-addiction answer after login decides the dialog; the forced state logs out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SQAntiAddictionDialogTest extends H5SdkTestBase {

    /** Well-formed resident ID of someone born 2015-06-01. */
    private static final String MINOR_ID = "440304201506011239";
    /**
     * The server clock uses this zone, so the local times in the tests are read as wall-clock
     * times there.
     */
    private static final ZoneId BEIJING = ZoneId.of("Asia/Shanghai");

    private void setServerTime(String localDateTime) {
        // Clock.fixed keeps the server's time still until the next call, so idling the looper does
        // not move it.
        server.setClock(Clock.fixed(ZonedDateTime.of(LocalDateTime.parse(localDateTime), BEIJING).toInstant(), BEIJING));
    }

    private SQAntiAddictionDialog loginMinor(String phone) {
        Result login = tapPhoneLogin(phone);
        submitRealName("王小明", MINOR_ID);
        // Waits for both the login answer and the dialog; the login is still expected to succeed
        // even though the dialog follows it.
        waitFor(() -> login.answered() && shownDialog(SQAntiAddictionDialog.class) != null);
        assertTrue(login.success);
        return shownDialog(SQAntiAddictionDialog.class);
    }

    @Test
    public void outsidePlayTimeTheCountdownLogsOutToUnity() throws Exception {
        setServerTime("2024-06-03T20:30:00");
        // The current activity and an empty message list are set before SqwanHelper starts, so the
        // messages checked below come from this test alone.
        UnityPlayer.currentActivity = game;
        UnityPlayer.clearMessages();
        SqwanHelper.instance.init();
        waitFor(() -> UnityPlayer.messages().stream().anyMatch(m -> m.method.equals("OnReceiveSdkInitStatus")));

        SQAntiAddictionDialog dialog = loginMinor("13800000005");
        assertEquals(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_FORCE_LIMIT, dialog.getState());
        assertEquals("切换帐号", ((TextView) dialogView(dialog, "btn_ok")).getText().toString());
        TextView tips = dialogView(dialog, "count_down_tips");
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("为保护您的健康，10秒后将退出当前账号", tips.getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        screenshot(dialog.getWindow().getDecorView(), "anti-addiction-force");

        // Eleven seconds is one past the ten-second countdown shown in the tip, so the countdown
        // has run out.
        idleFor(11);
        assertFalse(dialog.isShowing());
        waitFor(() -> UnityPlayer.messages().stream().anyMatch(m -> m.method.equals("OnReceiveChangeAccount")));
        assertFalse(LoginManager.getInstance().hasSession(game));
        // One logout request shows that the countdown also ended the session on the server, not
        // just on the device.
        assertEquals(1, requestsTo("/api/logout"));
    }

    @Test
    public void inPlayTimeTheReminderClosesAndAtNineTheForcedStateFollows() {
        setServerTime("2024-06-07T20:30:00");
        initSdk();
        SQAntiAddictionDialog dialog = loginMinor("13800000006");
        assertEquals(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_LOGIN_ONCE, dialog.getState());
        assertEquals("今日剩余游戏时间：30分钟", ((TextView) dialogView(dialog, "text_addiction_desc")).getText().toString());
        // In the reminder state the countdown tip is invisible, unlike in the forced state.
        assertEquals(View.INVISIBLE, dialogView(dialog, "count_down_tips").getVisibility());

        dialogView(dialog, "btn_ok").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(LoginManager.getInstance().hasSession(game));

        // Moves the server clock to nine o'clock, then idles 30 × 60 = 1800 seconds, the remaining
        // allowance, so that any timer set from it has fired.
        setServerTime("2024-06-07T21:00:00");
        idleFor(30 * 60);
        waitFor(() -> recheck(dialog) != null);
        assertEquals(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_FORCE_LIMIT, recheck(dialog).getState());
    }

    /** The anti-addiction dialog shown after the first one (it may have counted down and closed since). */
    private static SQAntiAddictionDialog recheck(SQAntiAddictionDialog first) {
        // Keeps the last matching dialog when several have been shown, and stays null while only
        // the first one has appeared.
        SQAntiAddictionDialog found = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof SQAntiAddictionDialog && shown != first) {
                found = (SQAntiAddictionDialog) shown;
            }
        }
        return found;
    }
}
