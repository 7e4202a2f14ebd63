/*
 * Runs the test once for each SDK_IS_JRTT value from 1 to 6. Each run checks the calls recorded
 * for the chosen reporter after an init, a phone login that registers a new account, a paid order
 * of 30.0, a role creation report and a logout. ShadowAdConfig replaces
 * UserInformation.initAdConfig so that the shipped game.cfg is still read and then just that key
 * is switched. Each row gives the expected purchase line, or null when no purchase may be logged,
 * plus other lines that must appear; {uid} in them stands for the logged-in user's uid.
 */
package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;

import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.platform.SQPlatformSDK;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;
import java.util.List;

import standin.Recorded;

/**
 * The reporter game.cfg's SDK_IS_JRTT chooses, run from init through login (a new phone account), a paid order of
 * 30 yuan, a role creation and logout; its attribution SDK stand-in must log what the reporter computed.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ThirdDataReportManagerTest.ShadowAdConfig.class)
public class ThirdDataReportManagerTest extends H5SdkTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "SDK_IS_JRTT={0}")
    public static List<Object[]> reporters() {
        // Each row holds SDK_IS_JRTT, the name its calls are recorded under, the purchase line and
        // the other lines; the 30.0 order shows up as 30.0 for some reporters and as 3000, a
        // hundredfold, for others.
        return Arrays.asList(new Object[][]{
                // JRTT reports purchases only for half-price orders (pay_debug_flag 1): none here.
                {"1", "AppLog", null, new String[]{"onEventRegister mobile, true", "setUserUniqueID {uid}",
                        "setUserUniqueID ", "onEventV3 duration, {\"duration\":0}"}},
                {"2", "GismSDK", "onEvent pay {contentNum=1, isPaySuccess=true, payAmount=30.0}",
                        new String[]{"onEvent register {isRegisterSuccess=true, registerType=mobile}", "onLaunchApp"}},
                {"3", "TurboAgent", "onPay 30.0", new String[]{"onRegister", "onGameCreateRole 勇者", "onAppActive"}},
                {"4", "BaiduAction", "logAction PURCHASE, {\"purchase_money\":3000}",
                        new String[]{"logAction REGISTER, {\"reg_type\":\"mobile\",\"reg_uid\":\"{uid}\"}",
                                "setOaid oaid-7", "setPrivacyStatus 1"}},
                {"5", "PAPAction", "onEventOrderWay 2, 3000, true", new String[]{"onEventRegister 4, true"}},
                {"6", "GDTAction", "onPurchase 充值, 充值金额, , 1, , CNY, 3000, true",
                        new String[]{"onRegister REGISTER, true", "setUserUniqueId {uid}"}},
        });
    }

    /**
     * Column values of the current row, passed in through the constructor by the parameterized
     * runner.
     */
    private final String type;
    private final String sdk;
    private final String purchase;
    private final String[] others;

    public ThirdDataReportManagerTest(String type, String sdk, String purchase, String[] others) {
        this.type = type;
        this.sdk = sdk;
        this.purchase = purchase;
        this.others = others;
    }

    @Test
    public void initLoginPayRoleReachTheConfiguredReporter() throws Exception {
        // Set before the platform initialises, because the shadow reads it when the ad config is
        // loaded during init.
        ShadowAdConfig.reporterType = type;
        server.setRoiState("1");
        // Row 4 expects this same OAID to reach its reporter.
        DataReportManager.getInstance().setOAID("oaid-7");
        SQPlatformSDK platform = initPlatform();
        String pst = loginByPhone("13800001111").bundle.getString("app_pst");
        // Captured right after login to fill the {uid} placeholders in the expected lines.
        String uid = UserInformation.getInstance().getmUser().getUid();

        JSONObject user = serverPost("/index.php?c=sdk-login&a=act_login", "puid=13800001111&ptoken=" + pst);
        String payData = serverPost("/index.php?c=order_android_sdk&a=create_order_v2",
                "money=30.0&uid=" + user.getString("uid") + "&token=" + user.getString("token")).getString("payData");
        Result pay = new Result();
        SQGamesSDK.getInstance().sqSDKGamePay(game, payData, pay);
        Activity page = started(game, "com.lanrato.h5gamessdk.activity.WebViewActivity");
        // Marks the order paid on the server before the page closes, so closing it answers success
        // rather than the unpaid failure.
        server.markOrderPaid(payData);
        page.onBackPressed();
        close(page);
        waitFor(pay::answered);
        assertTrue(pay.success);

        GameUGameData role = new GameUGameData();
        role.setDataType(1002);
        role.setZoneId("s1");
        role.setZoneName("一区");
        role.setRoleId("r9");
        role.setRoleName("勇者");
        role.setRoleLevel(1);
        // Row 3 expects the role name set above to reach its reporter.
        platform.reportData(role);
        Result logout = new Result();
        SQGamesSDK.getInstance().sqSDKLogout(game, logout);
        waitFor(logout::answered);

        List<String> calls = Recorded.calls(sdk);
        // When no purchase is expected, no recorded call may contain the word Purchase.
        if (purchase == null) {
            assertFalse(String.valueOf(calls), String.join("\n", calls).contains("Purchase"));
        } else {
            assertTrue(purchase + " not in " + calls, calls.contains(purchase));
        }
        for (String line : others) {
            line = line.replace("{uid}", uid);
            assertTrue(line + " not in " + calls, calls.contains(line));
        }
        // Also waits until the test server has received the SDK's own statistics for both listed
        // events.
        waitFor(() -> statisticsReceived("190", "19004") && statisticsReceived("190", "19009"));
    }

    /** The ad config read from game.cfg as shipped, with SDK_IS_JRTT switched to the type under test. */
    @Implements(UserInformation.class)
    public static class ShadowAdConfig {
        /**
         * Static because Robolectric creates the shadow instances itself; the test sets it before
         * UserInformation is initialised.
         */
        static String reporterType;

        @RealObject
        private UserInformation real;

        @Implementation
        protected void initAdConfig(Application application) {
            // Calls the original initAdConfig through the reflector so that game.cfg is read as
            // usual; the key is overridden only afterwards, so it replaces the shipped value.
            reflector(UserInformationReflector.class, real).initAdConfig(application);
            real.getAdConfigProperties().setProperty("SDK_IS_JRTT", reporterType);
        }
    }

    @ForType(UserInformation.class)
    interface UserInformationReflector {
        @Direct
        void initAdConfig(Application application);
    }
}
