package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.SQGamesSDK;

import org.json.JSONObject;
import org.junit.Test;

public class PayManagerTest extends H5SdkTestBase {

    @Test
    public void payPageClosedUnpaidAnswersFailure() throws Exception {
        initSdk();
        String pst = loginByPhone("13800000001").bundle.getString("app_pst");
        JSONObject user = serverPost("/index.php?c=sdk-login&a=act_login", "puid=13800000001&ptoken=" + pst);
        String payData = serverPost("/index.php?c=order_android_sdk&a=create_order_v2",
                "money=6&uid=" + user.getString("uid") + "&token=" + user.getString("token")).getString("payData");

        Result pay = new Result();
        SQGamesSDK.getInstance().sqSDKGamePay(game, payData, pay);
        assertEquals("https://h5sdk.example/page/pay?payData=" + payData,
                shadowOf(game).peekNextStartedActivity().getStringExtra("url"));
        Activity page = started(game, "com.lanrato.h5gamessdk.activity.WebViewActivity");
        page.onBackPressed();
        close(page);
        waitFor(pay::answered);

        assertTrue(pay.failed);
        assertEquals("支付未完成", pay.msg);
    }
}
