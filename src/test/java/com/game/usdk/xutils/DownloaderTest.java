/*
 * Drives Downloader against Robolectric's download service. A test taps update and confirms the
 * data-use prompt. It then ends the request with a status, telling observers and then broadcasting
 * completion, and checks the listener events, new requests, and install screens.
 */
package com.game.usdk.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.game.usdk.xutils.tools.download.DownloadListener;
import com.lanrato.h5gamessdk.H5SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game-package update download (Downloader) on the device's download service, on a mobile network: each
 * start asks the player to confirm the data use.
 */
public class DownloaderTest extends H5SdkTestBase {

    private final List<String> heard = new ArrayList<>();
    private DownloadManager downloads;
    /** The download the service already held; ids count up from it (a device never hands out id 0). */
    private long earlier;
    private Downloader downloader;

    @Before
    public void newDownloader() {
        // Storage write permission is granted for every test before any download starts.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloads = game.getSystemService(DownloadManager.class);
        // An unrelated request is enqueued first, so that Downloader's requests get ids earlier+1
        // and earlier+2 rather than the first id.
        earlier = downloads.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/other.bin")));
        downloader = new Downloader(game, "https://cdn.example/game.apk");
        downloader.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onUpdate(long downloadSize, long totalSize) {
                heard.add("update");
            }

            @Override
            public void onPause() {
                heard.add("pause");
            }

            @Override
            public void onComplete() {
                heard.add("complete");
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        });
    }

    @Test
    public void failedDownloadIsReportedAndARetryDownloadsAgain() {
        tapUpdate();
        // The first tap's request (earlier+1) is failed; the listener reports error, and the
        // second tap creates a new request, earlier+2.
        serviceEnds(earlier + 1, DownloadManager.STATUS_FAILED);
        tapUpdate();
        assertNotNull("not downloaded again", shadowDownloads().getRequest(earlier + 2));
        assertEquals(Arrays.asList("start", "error", "start"), heard);
    }

    @Test
    public void finishedDownloadIsInstalledOnceAndDownloadedAgainWhenItsFileIsGone() throws Exception {
        tapUpdate();
        // The destination file of the request is created so that the successful download has a
        // file to install.
        File apk = new File(shadowOf(shadowDownloads().getRequest(earlier + 1)).getDestination().getPath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        serviceEnds(earlier + 1, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(1, installsStarted());

        // With the downloaded file deleted, a new tap enqueues a fresh request (earlier+2) instead
        // of installing; no install screen opens.
        apk.delete();
        tapUpdate();
        assertNotNull("not downloaded again", shadowDownloads().getRequest(earlier + 2));
        assertEquals(0, installsStarted());
    }

    /** The player taps update: down(), then confirms the data-use prompt it shows. */
    private void tapUpdate() {
        // Comparing the latest dialog before and after down() proves that this call showed a new
        // prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        downloader.down();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame("no data-use prompt", before, prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The service ends the download with this status: its observers hear of the change, then the broadcast. */
    private void serviceEnds(long id, int status) {
        shadowOf(shadowDownloads().getRequest(id)).setStatus(status);
        game.getContentResolver().notifyChange(Downloader.CONTENT_URI, null);
        idle();
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private ShadowDownloadManager shadowDownloads() {
        return shadowOf(downloads);
    }

    /** Install screens started since the last call. */
    private int installsStarted() {
        int n = 0;
        Intent started;
        // The queue of started activities is drained, so each call counts only what started since
        // the previous call. Only ACTION_VIEW intents are counted as installs.
        while ((started = shadowOf(game).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                n++;
            }
        }
        return n;
    }
}
