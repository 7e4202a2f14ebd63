/*
 * Drives the account calls from Unity's side and checks two things: the messages sent back to
 * Unity and the user that GameUSDK holds. Each test first runs initSdkFromUnity. Login answers
 * arrive as one underscore-joined string whose first field is the token. sent() keeps every
 * message of the test, so its counts grow from one call to the next.
 */
package com.dalrolor.dalrolor.unityactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalrolor.dalrolor.newplugin.UnityInterface;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;

import org.junit.Test;

import java.util.List;

/** Init, login, the SDK info calls, change account, logout and the float menu's switch, from Unity's calls. */
public class UnityAccountTest extends UnityTestBase {

    @Test
    public void initLoginOnTheScreenAndTheSdkInfo() throws Exception {
        initSdkFromUnity();
        assertEquals(1, (int) unity(UnityInterface::GetRYSDKInitStatus));

        // A login answer such as "tok_370001_1_1000001_c370001" splits into the token plus four
        // ids; fields 1 to 4 are joined back with spaces so a single assert covers them.
        String[] login = loginFromUnity("13900000001").split("_");
        assertEquals(5, login.length);
        assertEquals(GameUSDK.getInstance().getGameUser().getToken(), login[0]);
        assertEquals("370001 1 1000001 c370001", String.join(" ", List.of(login).subList(1, 5)));

        String uid = GameUSDK.getInstance().getGameUser().getUid();
        assertEquals(uid + "_13900000001_13900000001_" + login[0], unity(UnityInterface::getSdkUser));
        assertTrue(unity(UnityInterface::getSdkId).startsWith("example-app-key_1000001_1_370001_1000001_0_"));
        // The -1 limit keeps trailing empty fields, so the count of 48 holds even when the last
        // fields are blank; fields 43 and 44 carry the uid and the phone.
        String[] device = unity(UnityInterface::GetDeviceInfo).split("__", -1);
        assertEquals(48, device.length);
        assertEquals(uid + " 13900000001", device[43] + " " + device[44]);

        // setDebug switches isDebug and isSandbox together, on and then off.
        unity(() -> UnityInterface.setDebug(true));
        assertTrue(GameUSDKCheckList.isDebug && GameUSDKCheckList.isSandbox);
        unity(() -> UnityInterface.setDebug(false));
        assertTrue(!GameUSDKCheckList.isDebug && !GameUSDKCheckList.isSandbox);
    }

    @Test
    public void loginRefusedWhenTheSessionEndsSendsNullCodeMsg() throws Exception {
        initSdkFromUnity();
        unity(UnityInterface::SDKLogin);
        phoneLogin(started(unity, LOGIN_SCREEN), "13900000001");
        // Polls until a /api/login/phone request has been recorded and requestThreadBusy() is
        // false, so the sessions expire only after that request.
        while (requestsTo("/api/login/phone") == 0 || requestThreadBusy()) {
            Thread.sleep(10);
        }
        server.expireSessions();
        waitFor(() -> last("OnReceiveLoginData") != null);

        // The refused login is reported as the token "null", code -1 and the message, and the
        // stored token is cleared to "".
        assertEquals("null_-1_登录已过期，请重新登录", last("OnReceiveLoginData"));
        assertEquals("", GameUSDK.getInstance().getGameUser().getToken());
    }

    @Test
    public void changeAccountAndLogoutSendCancelLogin() throws Exception {
        initSdkFromUnity();
        loginFromUnity("13900000001");
        unity(UnityInterface::SDKChangeAccount);
        assertEquals(List.of(""), sent("OnReceiveCancelLogin"));
        assertEquals("", GameUSDK.getInstance().getGameUser().getToken());

        loginFromUnity("13900000001");
        unity(UnityInterface::SDKLogout);
        // sent() accumulates, so change account and logout each add one empty cancel message;
        // between them they made two logout requests.
        assertEquals(List.of("", ""), sent("OnReceiveCancelLogin"));
        assertEquals("", GameUSDK.getInstance().getGameUser().getToken());
        assertEquals(2, requestsTo("/api/logout"));
    }

    @Test
    public void floatMenuSwitchSendsTheNewAccountsToken() throws Exception {
        initSdkFromUnity();
        String oldToken = loginFromUnity("13900000001").split("_")[0];

        // Logs out through the SDK implementation with the callback registered under 6, then logs
        // in a second phone number, so a second OnReceiveLoginData and an OnReceiveChangeAccount
        // are both expected.
        new SQGamesSDKImpl().sdkLogout(unity, true, CallbackManager.getInstance().getCallback(6));
        settle();
        phoneLogin(started(unity, LOGIN_SCREEN), "13900000002");
        waitPassingRealName(() -> sent("OnReceiveLoginData").size() == 2 && last("OnReceiveChangeAccount") != null);

        String newToken = GameUSDK.getInstance().getGameUser().getToken();
        assertNotEquals(oldToken, newToken);
        assertEquals(newToken + "_370001_1_1000001_c370001", last("OnReceiveChangeAccount"));
        assertEquals(last("OnReceiveChangeAccount"), last("OnReceiveLoginData"));
    }
}
