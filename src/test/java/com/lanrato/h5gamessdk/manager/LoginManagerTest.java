/*
 * Logs in by phone, has the test server expire that session while the device still holds it, then
 * opens the login screen. The automatic login must be refused with the expiry toast. The game must
 * get no answer, the phone form must be shown and the local session must be cleared.
 */
package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lanrato.h5gamessdk.H5SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginManagerTest extends H5SdkTestBase {

    @Test
    public void expiredSessionIsRefusedAndThePhoneScreenShown() {
        initSdk();
        server.expireSession(loginByPhone("13800000001").bundle.getString("app_pst"));
        // The device still holds a session at this point; only the server treats the token as
        // expired.
        assertTrue(LoginManager.getInstance().hasSession(game));

        Result login = new Result();
        Activity screen = openLogin(login);
        waitFor(() -> login.answered() || ShadowToast.getTextOfLatestToast() != null);

        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.answered());
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, view(screen, "phone_edit").getVisibility());
        assertFalse(LoginManager.getInstance().hasSession(game));
    }
}
