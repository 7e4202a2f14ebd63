/*
 * Main game activity built on UnityPlayerActivity. Each lifecycle callback calls the superclass
 * and then forwards to SqwanHelper.instance. onCreate also starts a battery receiver and a
 * signal-strength listener that keep static fields current, and onDestroy stops both before
 * forwarding and calling super. Results for GetUIHelper's two permission request codes and for
 * UnityInterfaceImp's write-settings request are turned into "1" or "0" and sent to Unity through
 * PluginCallback; SqwanHelper still receives them afterwards. ShowWebDialog opens a URL in the
 * SDK's web dialog or, failing that, in an external app.
 */
package com.dalrolor.dalrolor.unityactivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalrolor.dalrolor.getuihelper.GetUIHelper;
import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.util.BatteryReceiver;
import com.dalrolor.dalrolor.util.GsmSignalStrListener;
import com.dalrolor.dalrolor.util.Logger;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏主 Activity：承载 Unity，把生命周期转给 SqwanHelper，保持电量与信号强度最新，并把权限结果回传 Unity
 */
public class UnityActivity extends UnityPlayerActivity {

    /**
     * Kept as fields so onDestroy can release exactly the objects registered in onCreate.
     */
    private BatteryReceiver batteryReceiver;
    private GsmSignalStrListener signalStrListener;
    private TelephonyManager telephonyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SqwanHelper.instance.onCreate(this, savedInstanceState);
        registerBatteryReceiver();
        listenSignalStrength();
    }

    /**
     * 在游戏上以 SDK 网页弹窗打开 url；SDK 尚未初始化（弹窗界面未注册）时用浏览器打开
     */
    public void ShowWebDialog(String url) {
        Logger.d("ShowWebDialog url:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An empty resource name for SDK_DIALOG_WEBVIEW means the SDK dialog cannot be built. In
        // that case the URL goes to whatever app handles ACTION_VIEW.
        if (TextUtils.isEmpty(SDKAppManager.getInstance().getResName("SDK_DIALOG_WEBVIEW"))) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Logger.d("ShowWebDialog no browser: " + e);
            }
            return;
        }
        SQWebviewDialog dialog = new SQWebviewDialog(this);
        dialog.loadUrl(url);
        dialog.show();
    }

    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // send it broadcasts. ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets
        // the current level right after registering.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, filter);
        }
    }

    private void listenSignalStrength() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service, no listener is created and CurSignalStr keeps its current
        // value.
        if (telephonyManager == null) {
            return;
        }
        signalStrListener = new GsmSignalStrListener();
        try {
            telephonyManager.listen(signalStrListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (SecurityException e) {
            Logger.d("listen signal strength refused: " + e);
            signalStrListener = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SqwanHelper.instance.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SqwanHelper.instance.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SqwanHelper.instance.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SqwanHelper.instance.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SqwanHelper.instance.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy. A receiver left registered would keep this activity
        // alive.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (telephonyManager != null && signalStrListener != null) {
            try {
                // LISTEN_NONE stops the callbacks, so the static CurSignalStr is no longer written
                // after this activity is gone.
                telephonyManager.listen(signalStrListener, PhoneStateListener.LISTEN_NONE);
            } catch (SecurityException e) {
                Logger.d("stop listening signal strength refused: " + e);
            }
            signalStrListener = null;
        }
        SqwanHelper.instance.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // first started the activity.
        setIntent(intent);
        SqwanHelper.instance.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Write-settings access is granted on a system settings screen, not through the permission
        // dialog, so its answer is read here. Below API 23 no runtime grant is needed and the
        // access counts as granted.
        if (requestCode == UnityInterfaceImp.REQUEST_WRITE_SETTINGS_PERMISSION) {
            boolean canWrite = Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this);
            PluginCallback.GetBrightnessPermissionResult(canWrite ? "1" : "0");
        }
        // Every result, including the write-settings one, is still forwarded to SqwanHelper.
        SqwanHelper.instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SqwanHelper.instance.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because each GetUIHelper request asks for a single
        // permission. An empty array, as when the request is interrupted, counts as denied.
        String result = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "1" : "0";
        if (requestCode == GetUIHelper.REQUEST_CODE_CAMERA) {
            PluginCallback.GetCameraPermissionResult(result);
        } else if (requestCode == GetUIHelper.REQUEST_CODE_RECORD_AUDIO) {
            PluginCallback.GetAudioPermissionResult(result);
        }
        // Results with other request codes reach only SqwanHelper.
        SqwanHelper.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
