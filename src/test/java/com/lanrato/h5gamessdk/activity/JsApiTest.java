/*
 * Checks that a page opened by the SDK can log the player out through the JavaScript bridge: after
 * a phone login, a logout bridge call into the float page's web view must finish that page, send
 * one logout request carrying the login's app_pst, and start the login screen from the game.
 */
package com.lanrato.h5gamessdk.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.manager.UrlManager;

import org.junit.Test;

import wendu.dsbridge.DWebView;

/** A page's call into the SDK through the bridge, as the page's script makes it. */
public class JsApiTest extends H5SdkTestBase {

    @Test
    public void logoutFromAPageClosesItEndsTheSessionAndOpensTheLoginScreen() {
        initSdk();
        String pst = loginByPhone("13800000001").bundle.getString("app_pst");
        UrlManager.getInstance().startWebView(game, "https://h5sdk.example/page/float/1?", "帐号", null);
        Activity page = started(game, "com.lanrato.h5gamessdk.activity.WebViewActivity");

        ((DWebView) view(page, "sq_h5_sdk_webview")).callJavascriptObject("logout", null);
        idle();
        assertTrue("the page stayed open", page.isFinishing());
        close(page);
        // The logout request may reach the server only after the page has closed, so waitFor keeps
        // idling the main looper until the server has counted exactly one.
        waitFor(() -> requestsTo("/api/logout") == 1);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/logout ") && r.contains("app_pst=" + pst)));
        started(game, "com.lanrato.h5gamessdk.activity.SDKLoginActivity");
    }
}
