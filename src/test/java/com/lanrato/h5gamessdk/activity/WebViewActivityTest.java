package com.lanrato.h5gamessdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.UrlManager;

import org.junit.Test;

import wendu.dsbridge.DWebView;

/** Links on a page that open in the in-game web dialog. */
public class WebViewActivityTest extends H5SdkTestBase {

    @Test
    public void eachDialogLinkShowsItsOwnPageInTheWebDialog() {
        // This static is not in freshProcess's list, so it is cleared here and the first link has
        // to create the dialog.
        FloatViewManager.webviewDialog = null;
        initSdk();
        tapLinkOnAPage("https://h5sdk.example/page/float/2?w_dialog=1");
        // The loaded URL lacks the w_dialog=1 parameter but keeps the "?".
        assertEquals("https://h5sdk.example/page/float/2?", dialogUrl());

        // The second link must replace the first page in the dialog, not leave page 2 showing.
        tapLinkOnAPage("https://h5sdk.example/page/float/4?w_dialog=1");
        assertTrue(FloatViewManager.webviewDialog.isShowing());
        assertEquals("https://h5sdk.example/page/float/4?", dialogUrl());
    }

    /** Opens a page as the float menu does and taps a link on it; the page hands the link to the dialog and closes. */
    private void tapLinkOnAPage(String link) {
        UrlManager.getInstance().startWebView(game, "https://h5sdk.example/page/float/1?", "帐号", null);
        Activity page = started(game, "com.lanrato.h5gamessdk.activity.WebViewActivity");
        DWebView webView = view(page, "sq_h5_sdk_webview");
        // Called directly, as a tap on the link would call it; the page then finishes, which
        // close() requires.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        close(page);
    }

    private static String dialogUrl() {
        return shadowOf((DWebView) dialogView(FloatViewManager.webviewDialog, "sq_h5_sdk_webview")).getLastLoadedUrl();
    }
}
