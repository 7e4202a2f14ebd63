/*
 * Calls UnityInterface's static and instance entry points through UnityThread.onUnity, which runs
 * each call as the Unity thread would and returns its value; a thrown exception arrives wrapped in
 * ExecutionException. Before each test a fresh UnityActivity is started through an
 * ActivityController and UnityPlayer's message record is cleared. Each test then sets system state
 * with Robolectric shadows (broadcasts, clipboard, settings, connectivity, telephony, display and
 * build values). It compares what the interface returns, or what messages() shows was sent back to
 * the game.
 */
package com.dalrolor.dalrolor.newplugin;

import static com.dalrolor.dalrolor.newplugin.UnityThread.onUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The device, clipboard, permission, brightness, network, id, screen, OPPO and process entry points, called as
 * Unity calls them: from Unity's own thread, with the game activity running.
 */
public class UnityInterfaceDeviceTest extends H5SdkTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<UnityActivity> controller;

    @Before
    public void startGame() {
        // Stored in the base class's game field, so helpers such as idle and shadowOf(game) act on
        // this activity.
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        game = controller.get();
        // Cleared so that messages() holds only what the current test causes.
        UnityPlayer.clearMessages();
    }

    /**
     * Each message is turned into a string, so a test can compare against texts like
     * "Game.OnReceiveAudioPermission(1)".
     */
    private static List<String> messages() {
        List<String> sent = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.messages()) {
            sent.add(message.toString());
        }
        return sent;
    }

    /**
     * A battery broadcast carrying a raw level and its scale; the percentage is level * 100 /
     * scale.
     */
    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    @Test
    public void batteryIsTheLastSystemBroadcastAsAPercentage() throws Exception {
        // The system keeps the battery state sticky: a game started later gets it at once.
        controller.pause().stop().destroy();
        // 150 of 200 gives 150 * 100 / 200 = 75 percent, delivered from the sticky broadcast once
        // the new game registers.
        app.sendStickyBroadcast(battery(150, 200));
        game = Robolectric.buildActivity(UnityActivity.class).setup().get();
        idle();
        assertEquals(75, (int) onUnity(UnityInterface::GetCurBattery));

        // A later ordinary broadcast updates the value: 9 of 100 is 9 percent.
        app.sendBroadcast(battery(9, 100));
        idle();
        assertEquals(9, (int) onUnity(UnityInterface::GetCurBattery));
    }

    @Test
    public void clipboardTextGoesBothWays() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("chat", "GIFT-2024-ABC"));
        assertEquals("GIFT-2024-ABC", onUnity(UnityInterface::GetTextFromClipboard));

        onUnity(() -> UnityInterface.CopyTextToClipboard("room 8812"));
        assertEquals("room 8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("room 8812", onUnity(UnityInterface::GetTextFromClipboard));
    }

    @Test
    public void camerasAreCountedAndAPermissionAnswerReachesUnity() throws Exception {
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        assertEquals(2, (int) onUnity(UnityInterface::GetCameraNum));

        // Denied first, so the request goes through the system permission screen, which is started
        // for a result.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        onUnity(UnityInterface::RequestRecordPermission);
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        // The person allows it in the system dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The answer comes back in the request-permissions extras, and after idle exactly one
        // message with 1 reaches the game.
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        idle();
        assertEquals(Collections.singletonList("Game.OnReceiveAudioPermission(1)"), messages());
        assertTrue(onUnity(() -> UnityInterface.IsHasSomePermission(Manifest.permission.RECORD_AUDIO)));
    }

    @Test
    public void brightnessIsReadSetAndSaved() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 180);
        assertEquals(180, (int) onUnity(UnityInterface::getScreenBrightness));

        onUnity(UnityInterface::startAutoBrightness);
        assertTrue(onUnity(UnityInterface::isAutoBrightness));
        // Setting a level turns automatic mode off and applies the level to the game's window.
        onUnity(() -> UnityInterface.setBrightness(102));
        assertFalse(onUnity(UnityInterface::isAutoBrightness));
        assertEquals(0.4f, game.getWindow().getAttributes().screenBrightness, 1e-6);

        // saveBrightness writes the system setting itself, which getScreenBrightness then reads
        // back.
        onUnity(() -> UnityInterface.saveBrightness(60));
        assertEquals(60, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(60, (int) onUnity(UnityInterface::getScreenBrightness));
    }

    @Test
    public void networkTypeAndSignalBarsFollowTheConnection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setRssi(-50);
        assertEquals("WIFI", onUnity(UnityInterface::GetCurrentNetType));
        // A strong -50 dBm Wi-Fi signal gives the full six bars.
        assertEquals(6, (int) onUnity(UnityInterface::GetSignalStr));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // RSRP -100 dBm is LTE level 2 of 4: half of the six bars.
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build())).build());
        // idle lets the signal-strength change reach whatever is listening to telephony before it
        // is read.
        idle();
        assertEquals("_4G", onUnity(UnityInterface::GetCurrentNetType));
        assertEquals(3, (int) onUnity(UnityInterface::GetSignalStr));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        // An EDGE connection maps to "_2G"; with no active network the type is "NONE" and there
        // are 0 bars.
        assertEquals("_2G", onUnity(UnityInterface::GetCurrentNetType));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("NONE", onUnity(UnityInterface::GetCurrentNetType));
        assertEquals(0, (int) onUnity(UnityInterface::GetSignalStr));
    }

    @Test
    public void usedMemoryIsTotalLessWhatTheSystemHasFree() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 << 20 is 1536 MiB, 1,610,612,736 bytes; used memory must equal total minus this
        // figure.
        memory.availMem = 1536L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        long total = onUnity(UnityInterface::GetSubMemoryLine);
        assertTrue(total > memory.availMem);
        assertEquals(total - memory.availMem, (long) onUnity(UnityInterface::GetCurUseMemorySize));
    }

    @Test
    public void deviceIdsAreReadAndTheHashedIdSurvivesARefusedImei() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("861234567890123");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("9774d56d682e549c", onUnity(UnityInterface::GetAndroidIDSDK));
        assertEquals("861234567890123", onUnity(UnityInterface::GetIMEI));

        // From Android 10 the system refuses the IMEI to games (SecurityException).
        shadowOf(telephony).setReadPhoneStatePermission(false);
        // With the IMEI refused, the id is 32 upper-case hex digits. It is the same on a second
        // call and changes when ANDROID_ID changes, so it depends on that setting.
        String hashed = onUnity(UnityInterface::GetAndroidID);
        assertTrue(hashed, hashed.matches("[0-9A-F]{32}"));
        assertEquals(hashed, onUnity(UnityInterface::GetAndroidID));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertFalse(hashed.equals(onUnity(UnityInterface::GetAndroidID)));
    }

    @Test
    public void buildInfoComesFromTheDeviceIncludingTheTwoInstanceCalls() throws Exception {
        ShadowBuild.setBrand("OPPO");
        ShadowBuild.setManufacturer("OPPO");
        ShadowBuild.setModel("PCLM 10");
        ShadowBuild.setVersionRelease("13");
        // GetOSVersion and GetPhoneMF are instance methods, so they are called on an object; the
        // rest are static.
        UnityInterface unity = new UnityInterface();
        assertEquals("13", onUnity(unity::GetOSVersion));
        assertEquals("OPPO", onUnity(unity::GetPhoneMF));
        // Spaces are removed from the model ("PCLM 10" becomes "PCLM10"), while GetPhoneMsg joins
        // brand and model with "_" and keeps the space.
        assertEquals("PCLM10", onUnity(UnityInterface::GetPhoneModel));
        assertEquals("OPPO_PCLM 10", onUnity(UnityInterface::GetPhoneMsg));
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(versionName, onUnity(UnityInterface::GetVersion));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void screenSizesSafeAreaAndFoldState() throws Exception {
        // 360 dp and 800 dp at xxhdpi (three times the density) give 1080 x 2400 px.
        assertEquals(2400, (int) onUnity(UnityInterface::GetScreenHeight));
        assertEquals(1080, (int) onUnity(UnityInterface::GetScreenWidth));
        // No cutout: no notch height; a 126 px navigation bar is the bottom safe area.
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRealHeight(2526);
        assertEquals(0, (int) onUnity(UnityInterface::GetScreenAdapationHeight));
        assertEquals(0, (int) onUnity(UnityInterface::GetScreenAdapationHeightFromSDK));
        assertEquals(126, (int) onUnity(UnityInterface::GetSafeAreaBottom));

        // The system property value "2" reads as a fold display and "1" does not.
        ShadowSystemProperties.override("persist.sys.muiltdisplay", "2");
        assertTrue(onUnity(UnityInterface::IsFoldDisplay));
        ShadowSystemProperties.override("persist.sys.muiltdisplay", "1");
        assertFalse(onUnity(UnityInterface::IsFoldDisplay));
    }

    @Test
    public void oppoHelpersAnswerFromTheGameCentre() throws Exception {
        assertEquals("0", onUnity(UnityInterface::oppo_isLaunchFromGameCenter));
        // The launch check reads the boolean extra key_launch_from_ogc from the activity's current
        // intent: "1" when it is set, "0" otherwise.
        game.setIntent(new Intent().putExtra("key_launch_from_ogc", true));
        assertEquals("1", onUnity(UnityInterface::oppo_isLaunchFromGameCenter));

        ComponentName centre = new ComponentName("com.nearme.gamecenter", "com.nearme.gamecenter.Main");
        // A launcher activity is registered under that package so the launch call can resolve it;
        // the call returns "" and starts it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(centre);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(centre, launcher);
        assertEquals("", onUnity(UnityInterface::oppo_launcheGameCenter));
        assertEquals(centre, shadowOf(game).getNextStartedActivity().getComponent());

        // The VIP-state call returns "" at once and shows a dialog; its answer reaches the game
        // only when a button is pressed.
        assertEquals("", onUnity(UnityInterface::oppo_getGameVIPState));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("Game.OnReceiveCommonCallBack( oppo_getGameVIPState 1_1)"), messages());
    }

    @Test
    public void restartRelaunchesTheGameAndThrowExceptionThrows() throws Exception {
        onUnity(UnityInterface::RestartApplication);
        // The process is killed some time after the call returns, so this polls every 20 ms and
        // gives up after 10 seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!ShadowProcess.wasKilled(Process.myPid())) {
            assertTrue("process not killed", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        assertTrue(game.isFinishing());
        Intent relaunch = shadowOf(game).getNextStartedActivity();
        assertEquals(UnityActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch targets UnityActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        try {
            // The exception thrown inside the call comes back as the cause of an
            // ExecutionException.
            onUnity(UnityInterface::ThrowException);
            fail("no exception");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
        }
    }
}
