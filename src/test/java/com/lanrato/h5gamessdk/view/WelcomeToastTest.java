/*
 * Checks the account text of the welcome toast. After a phone login it shows the number masked in
 * the middle. A first show from a plain thread with no Looper still produces the toast.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.H5SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WelcomeToastTest extends H5SdkTestBase {

    @Test
    public void loginWelcomesTheAccountByItsShownName() {
        initSdk();
        loginByPhone("13800000003");
        idle();

        TextView account = ShadowToast.getLatestToast().getView()
                .findViewById(ResourceMan.getResourceId(game, "text_welcome_account"));
        assertEquals("138****0003", account.getText().toString());
    }

    @Test
    public void firstWelcomeFromAThreadWithoutALooperIsShown() throws Exception {
        // Clearing the cached toast and text view forces the first-show path, which an earlier
        // test may already have taken.
        setStatic(WelcomeToast.class, "mToast", null);
        setStatic(WelcomeToast.class, "accountTextView", null);
        Thread worker = new Thread(() -> WelcomeToast.show(game, "tester"));
        worker.start();
        worker.join();
        // idle drains the main looper before the latest toast is read.
        idle();

        TextView account = ShadowToast.getLatestToast().getView()
                .findViewById(ResourceMan.getResourceId(game, "text_welcome_account"));
        assertEquals("tester", account.getText().toString());
    }
}
