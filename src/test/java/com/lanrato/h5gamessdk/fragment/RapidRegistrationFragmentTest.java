/*
 * Covers the quick-registration screen opened from the login screen. A name already registered on
 * the server is refused with a toast and the game gets no answer. Backing out before the
 * generated-account request returns leaves the activity running. Both tests wait on the server's
 * counter for the generate call, which the screen issues when it opens.
 */
package com.lanrato.h5gamessdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lanrato.h5gamessdk.H5SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RapidRegistrationFragmentTest extends H5SdkTestBase {

    @Test
    public void takenAccountIsRefused() throws Exception {
        // Registers the name directly on the server before the SDK starts, so the screen's later
        // attempt collides with it.
        serverPost("/api/account/register", "account=player_one&pwd=secret1");
        initSdk();
        Result login = new Result();
        Activity screen = openLogin(login);
        view(screen, "rapid_registration").performClick();
        // Lets the screen's generate request go out before the fields are typed and the form is
        // submitted.
        waitFor(() -> requestsTo("/api/account/generate") == 1);

        type(view(screen, "account_edit"), "player_one");
        type(view(screen, "password_edit"), "another1");
        view(screen, "agree_agreement").performClick();
        view(screen, "register").performClick();
        waitFor(() -> login.answered() || ShadowToast.getTextOfLatestToast() != null);

        assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());

        assertEquals("the set-up registration and the refused one", 2, requestsTo("/api/account/register"));
        assertFalse(login.answered());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void leavingBeforeTheGeneratedAccountArrivesIsNoCrash() throws Exception {
        initSdk();
        Activity screen = openLogin(new Result());
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        view(screen, "rapid_registration").performClick();
        // Applies the fragment switch now, so the toolbar tapped below belongs to the registration
        // screen.
        fragments.executePendingTransactions();
        // back on the toolbar before the main thread has had the server's answer
        ((ViewGroup) view(screen, "toolbar")).getChildAt(0).performClick();
        fragments.executePendingTransactions();
        // Zero is View.VISIBLE: the back tap returned to the phone login form.
        assertEquals(0, view(screen, "phone_edit").getVisibility());

        waitFor(() -> requestsTo("/api/account/generate") == 1);
        // Lets the late generate answer reach a screen that is already gone; the activity must
        // still be running afterwards.
        settle();
        assertFalse(screen.isFinishing());
    }
}
