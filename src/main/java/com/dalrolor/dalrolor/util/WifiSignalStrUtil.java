/*
 * Returns the current Wi-Fi signal as a bar count from 0 to 6 by bucketing the connection's RSSI
 * into seven levels. No activity, Wi-Fi switched off, missing connection info and any exception
 * all yield 0, so 0 means either no signal or unknown.
 */
package com.dalrolor.dalrolor.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.unity3d.player.UnityPlayer;

/**
 * WiFi 信号格数（0~6，与移动网络的 6 格信号一致）
 */
public class WifiSignalStrUtil {
    /**
     * Seven buckets give results 0 through 6.
     */
    private static final int LEVELS = 7;

    public static int GetWifiSignalStr() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return 0;
        }
        try {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                return 0;
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                return 0;
            }
            return WifiManager.calculateSignalLevel(info.getRssi(), LEVELS);
        } catch (Exception e) {
            Logger.d("GetWifiSignalStr err " + e.getMessage());
            return 0;
        }
    }
}
