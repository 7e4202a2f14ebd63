/*
 * Opens the pay page as sqSDKGamePay does, after a phone login and a server-created order, and
 * checks what the game hears when the page is closed unpaid: a failure with the unfinished-payment
 * message. A second case opens another web page from inside the pay page. It checks that closing
 * both pages makes just one request for the pay result.
 */
package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.SQGamesSDK;

import org.json.JSONObject;
import org.junit.Test;

import wendu.dsbridge.DWebView;

public class PayManagerTest extends H5SdkTestBase {

    @Test
    public void payPageClosedUnpaidAnswersFailure() throws Exception {
        Result pay = new Result();
        Activity page = openPayPage(pay);
        page.onBackPressed();
        close(page);
        waitFor(pay::answered);

        assertTrue(pay.failed);
        assertEquals("支付未完成", pay.msg);
    }

    @Test
    public void payPageThatOpenedAnotherPageStillAsksForTheResultAndTheOtherPageDoesNot() throws Exception {
        Result pay = new Result();
        Activity page = openPayPage(pay);
        DWebView webView = view(page, "sq_h5_sdk_webview");
        // A URL carrying sq_new=1 makes the page's WebViewClient start a second WebViewActivity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://h5sdk.example/page/float/2?sq_new=1");
        Activity other = started(game, "com.lanrato.h5gamessdk.activity.WebViewActivity");

        page.onBackPressed();
        close(page);
        waitFor(pay::answered);
        assertEquals("支付未完成", pay.msg);
        other.onBackPressed();
        close(other);
        settle();
        // One result query in total: closing the other page added none.
        assertEquals(1, requestsTo("/api/pay/result"));
    }

    /** Logs in, has the server create an order and opens its pay page as sqSDKGamePay does. */
    private Activity openPayPage(Result pay) throws Exception {
        initSdk();
        String pst = loginByPhone("13800000001").bundle.getString("app_pst");
        // Exchanges the phone login token for the uid and token that order creation needs.
        JSONObject user = serverPost("/index.php?c=sdk-login&a=act_login", "puid=13800000001&ptoken=" + pst);
        String payData = serverPost("/index.php?c=order_android_sdk&a=create_order_v2",
                "money=6&uid=" + user.getString("uid") + "&token=" + user.getString("token")).getString("payData");

        SQGamesSDK.getInstance().sqSDKGamePay(game, payData, pay);
        // The launch URL is the pay page address with payData appended, read with
        // peekNextStartedActivity.
        assertEquals("https://h5sdk.example/page/pay?payData=" + payData,
                shadowOf(game).peekNextStartedActivity().getStringExtra("url"));
        return started(game, "com.lanrato.h5gamessdk.activity.WebViewActivity");
    }
}
