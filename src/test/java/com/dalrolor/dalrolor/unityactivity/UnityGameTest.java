/*
 * Drives pay, the role reports, ReportEvent and exit through UnityInterface, then checks what the
 * server recorded (requests, reports, statistics events) and what was sent to Unity. Unity passes
 * its fields joined by "__". Every test starts with initSdkFromUnity, and the pay and report tests
 * log in first.
 */
package com.dalrolor.dalrolor.unityactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterface;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.SQPlatformSDK;
import com.gamesdk.baselibs.utils.ResourceMan;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pay, the role reports, ReportEvent and exit, from Unity's calls. */
public class UnityGameTest extends UnityTestBase {

    /**
     * Eleven "__"-separated fields. The third (r700) is the role id, the eighth (30) the level and
     * the last (1700001000) the level-up time that the update report carries.
     */
    private static final String ROLE = "7__Server Seven__r700__Hero7__guild__2__500__30__9000__1700000000__1700001000";

    @Test
    public void payCreatesTheOrderOpensThePayPageAndAnswersWhenItCloses() throws Exception {
        initSdkFromUnity();
        loginFromUnity("13900000001");
        GameUser user = GameUSDK.getInstance().getGameUser();
        // Thirteen fields, with the product id gem60 second. Replacing "__ext1__1000001" with
        // "____" gives "sig____", which still splits into 13 fields, the last two empty.
        String fields = "cp001__gem60__60 Gems__6__10__7__Server Seven__r700__Hero7__1700000000__sig__ext1__1000001";

        unity(() -> UnityInterface.SDKPay(fields));
        Activity page = started(unity, WEB_PAGE);
        // The pay page's url extra carries the created order id in its payData query parameter.
        String payData = Uri.parse(page.getIntent().getStringExtra("url")).getQueryParameter("payData");
        assertTrue(payData.startsWith("SO"));
        List<String> orders = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.startsWith("/index.php {a=create_order_v2,")) {
                // Turning the closing brace into a comma makes every key=value pair end with a
                // comma, so contains(", uid=…,") matches in any position without also matching a
                // longer value that starts the same way.
                orders.add(request.replace("}", ","));
            }
        }
        assertEquals(1, orders.size());
        assertTrue(orders.get(0), orders.get(0).contains(", product_id=gem60,")
                && orders.get(0).contains(", uid=" + user.getUid() + ",") && orders.get(0).contains(", token=" + user.getToken() + ","));
        // Closing the page without paying answers "0_gem60_…": status 0, the product id, then a
        // message.
        page.onBackPressed();
        close(page);
        waitFor(() -> last("OnKeResult") != null);
        assertEquals("0_gem60_支付未完成", last("OnKeResult"));

        // An order with no ext and no child game id: the empty last fields keep their places.
        unity(() -> UnityInterface.SDKPay(fields.replace("cp001", "cp002").replace("__ext1__1000001", "____")));
        page = started(unity, WEB_PAGE);
        // The second order is marked paid on the server before its page closes, so the answer
        // switches to status 1 with "finish".
        server.markOrderPaid(Uri.parse(page.getIntent().getStringExtra("url")).getQueryParameter("payData"));
        page.onBackPressed();
        close(page);
        waitFor(() -> sent("OnKeResult").size() == 2);
        assertEquals("1_gem60_finish", last("OnKeResult"));
    }

    @Test
    public void emptyPayDataIsRefusedWithAToastAndAFailAnswer() throws Exception {
        initSdkFromUnity();
        List<String> answers = new ArrayList<>();
        // An empty payData string goes straight to payPlatform. The listener records what comes
        // back, so the test can check that only payFail was called, with the toast's text.
        unity(() -> new SQPlatformSDK(unity).payPlatform(unity, new GameUOrder(), "SO1", "", new GameUPayListener() {
            @Override
            public void paySuccess() {
                answers.add("success");
            }

            @Override
            public void payFail(int code, String msg) {
                answers.add(msg);
            }
        }));

        assertEquals("支付参数 [payData] 异常", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("支付参数 [payData] 异常"), answers);
        // No started activity means the pay page never opened.
        assertNull(shadowOf(unity).getNextStartedActivity());
    }

    @Test
    public void roleReportsAndReportEventReachTheServerAndTheSdk() throws Exception {
        initSdkFromUnity();
        loginFromUnity("13900000001");
        String uid = GameUSDK.getInstance().getGameUser().getUid();
        unity(() -> UnityInterface.SetGameUGameData(ROLE));
        unity(() -> UnityInterface.ReportSelectServer(ROLE));
        unity(() -> UnityInterface.ReportCreateRole(ROLE));
        unity(() -> UnityInterface.ReportEnterGame(ROLE));
        unity(() -> UnityInterface.ReportRoleUpdate(ROLE.replace("__30__", "__31__").replace("1700001000", "1700002000")));
        unity(() -> UnityInterface.ReportEvent("3__12__tapped__{\"k\":\"v\"}"));

        List<String> reports = new ArrayList<>();
        for (Map<String, String> report : server.reports()) {
            reports.add(report.get("sid") + " " + report.get("uid") + " " + report.get("role_id") + " "
                    + report.get("role_level") + " " + report.get("role_upgrade_time"));
        }
        // The first report (sid 2000) has an empty uid and no role fields. Only four reports carry
        // r700, as sids 1001 to 1004. Their level-up time is -1 except for the update, which
        // carries the changed last field, 1700002000.
        assertEquals(List.of("2000  null null null", "1001 " + uid + " r700 30 -1", "1002 " + uid + " r700 30 -1",
                "1003 " + uid + " r700 30 -1", "1004 " + uid + " r700 31 1700002000"), reports);
        List<String> events = new ArrayList<>();
        for (Map<String, String> event : server.events()) {
            // 19007 and 19008 come from the role calls. The ReportEvent call "3__12__tapped__{…}"
            // becomes pid 3, cid 12, with "tapped" merged into the JSON ext as "desc".
            if (List.of("19007", "19008", "12").contains(event.get("cid"))) {
                events.add(event.get("pid") + "/" + event.get("cid") + " " + event.get("ext"));
            }
        }
        assertEquals(events.toString(), 3, events.size());
        assertTrue(events.get(0), events.get(0).matches("190/19007 .*\"roleId\":\"r700\".*"));
        assertTrue(events.get(1), events.get(1).matches("190/19008 .*\"roleId\":\"r700\".*"));
        assertEquals("3/12 {\"k\":\"v\",\"desc\":\"tapped\"}", events.get(2));

        // A role whose last field (its level-up time) is empty is still reported.
        unity(() -> UnityInterface.ReportRoleUpdate(ROLE.replace("__1700001000", "__")));
        // The newest report is the update. Its empty level-up time makes the joined string end in
        // a space after the level, 30.
        Map<String, String> update = server.reports().get(server.reports().size() - 1);
        assertEquals("1004 r700 30 ", update.get("sid") + " " + update.get("role_id") + " " + update.get("role_level")
                + " " + update.get("role_upgrade_time"));
    }

    @Test
    public void showExitAndExitGameAskForConfirmation() throws Exception {
        initSdkFromUnity();
        // ShowExit and ExitGame both show the same confirmation. Tapping the negative button, then
        // idling the looper, closes the dialog and leaves the game running.
        for (Runnable call : new Runnable[]{UnityInterface::ShowExit, UnityInterface::ExitGame}) {
            unity(call);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView message = dialog.findViewById(ResourceMan.getResourceId(unity, "message"));
            assertEquals("确定退出游戏吗？", message.getText().toString());
            dialog.findViewById(ResourceMan.getResourceId(unity, "negative")).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertFalse(unity.isFinishing());
        }
    }
}
