/*
 * Publishes an update on the test server, runs SDK init and checks the forced SQUpdateDialog it
 * shows. The dialog shows the server's notes, has no close button and cannot be cancelled. Init
 * stays unanswered and login fails while it shows. The confirm button downloads the package once
 * and starts an install Intent whose content URI serves the same bytes the server published. A
 * second test builds the dialog with a null config.
 */
package com.lanrato.h5gamessdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.SQGamesSDK;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** An init config with an update: the forced update dialog holds the game and downloads the package from the server. */
public class SQUpdateDialogTest extends H5SdkTestBase {

    @Test
    public void updateHoldsInitAndDownloadsThePackage() throws Exception {
        // Arguments are version code 48, version name 1.10.48 and the update notes. The name
        // appears in the download path checked after the click.
        server.publishUpdate(48, "1.10.48", "修复了若干问题");
        Result init = new Result();
        // onCreate and sqSDKInit are called directly instead of through initSdk, so this test
        // keeps the init callback and can check it stays unanswered.
        SQGamesSDK.getInstance().onCreate(game);
        SQGamesSDK.getInstance().sqSDKInit(game, init);
        waitFor(() -> shownDialog(SQUpdateDialog.class) != null);

        SQUpdateDialog dialog = shownDialog(SQUpdateDialog.class);
        assertEquals("修复了若干问题", ((TextView) dialogView(dialog, "text_dialog_msg")).getText().toString());
        assertEquals(View.GONE, dialogView(dialog, "img_dialog_close").getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(init.answered());
        Result login = new Result();
        SQGamesSDK.getInstance().sqSDKLogin(game, login);
        // The failure is asserted with no wait, so login is refused at once while the update holds
        // init.
        assertTrue(login.failed);

        dialogView(dialog, "btn_ok").performClick();
        // The download counts as finished when the finish view becomes visible.
        waitFor(() -> dialogView(dialog, "sq_sdk_update_view_download_finish").getVisibility() == View.VISIBLE);
        assertEquals(1, requestsTo("/download/game-1.10.48.apk"));
        // The install Intent is the next activity started from the game activity.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // A content URI with a read grant lets the activity that handles ACTION_VIEW open the
        // package through the app's content provider.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", game.getContentResolver().getType(install.getData()));
        // Reads the URI's path as a file and requires its bytes to equal the package the server
        // published.
        assertArrayEquals(server.updatePackage(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(dialog.isShowing());
        assertFalse(init.answered());
    }

    @Test
    public void nullConfigShowsAnEmptyDialog() {
        initSdk();
        // A null config is accepted: the dialog shows with empty notes, no confirm button and the
        // init view visible.
        SQUpdateDialog dialog = new SQUpdateDialog(game, null);
        dialog.show();
        idle();

        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) dialogView(dialog, "text_dialog_msg")).getText().toString());
        assertEquals(View.GONE, dialogView(dialog, "btn_ok").getVisibility());
        assertEquals(View.VISIBLE, dialogView(dialog, "sq_sdk_update_view_init").getVisibility());
    }
}
