/*
 * Static helpers that read the app's manifest meta-data, a process name by pid and the WLAN MAC
 * address. The public methods catch their own failures and return an empty Bundle or an empty
 * string instead of throwing.
 */
package com.game.usdk.xutils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.io.FileInputStream;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * 应用 meta-data、进程名、MAC 地址
 */
public class SDKTools {

    private static final String EMPTY_MAC = "02:00:00:00:00:00";

    /**
     * application 节点下的 meta-data，没有时返回空 Bundle
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns the package's own meta-data Bundle when the manifest declares any; an app
            // with none gets a new empty Bundle, so callers never see null.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 进程名：本进程（API 28+）取 Application.getProcessName，否则读 /proc/pid/cmdline；取不到返回 ""
     */
    public static String getProcessName(int pid) {
        // The fast path applies only to the calling process on API 28 and up. Other pids, older
        // systems or an empty name fall back to reading /proc.
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            // Only the first 256 bytes of cmdline are read, so longer names are cut at that
            // length.
            byte[] buf = new byte[256];
            int len = in.read(buf);
            if (len <= 0) {
                return "";
            }
            int end = 0;
            // cmdline separates arguments with NUL bytes, so stopping at the first NUL keeps only
            // the process name; bytes com.example:push NUL followed by more text give
            // com.example:push.
            while (end < len && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * WLAN MAC 地址，取不到时返回 ""
     */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            mac = info == null ? null : info.getMacAddress();
        } catch (Throwable ignored) {
        }
        // The Wi-Fi API result is replaced by the wlan0 interface address when it is null, empty
        // or equal to EMPTY_MAC.
        if (mac == null || mac.length() == 0 || EMPTY_MAC.equals(mac)) {
            mac = getInterfaceMac("wlan0");
        }
        return mac == null ? "" : mac;
    }

    private static String getInterfaceMac(String name) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!name.equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] addr = nif.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as
                    // FF. A six-byte address gives six upper-case pairs joined by colons.
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
