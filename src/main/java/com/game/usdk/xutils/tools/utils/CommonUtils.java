/*
 * Gathers small device and app queries, most of which return an empty string rather than null when
 * data is missing or the context is null. getUnionDeviceId chains three identifier sources in
 * order and ends with a UUID kept in SharedPreferences. The version and screen getters defer to
 * LocalUtil and ScreenUtil.
 */
package com.game.usdk.xutils.tools.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 设备与应用信息、md5、Toast 等常用方法
 */
public class CommonUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.toast(context, msg);
    }

    /**
     * 32 位小写 md5，null 按 "" 处理
     */
    public static String getMd5EncryptionStr(String str) {
        // Null is hashed like the empty string, so the result cannot tell the two apart.
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from printing as sign-extended ffffff
                // values. Each byte becomes two hex digits, which gives 32 characters for MD5's 16
                // bytes.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * IMEI，无 READ_PHONE_STATE 权限或系统不允许时返回 ""
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // The permission is checked first, so the IMEI query is skipped instead of throwing
            // when access is denied.
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Settings.Secure.ANDROID_ID，取不到时返回 ""
     */
    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 统一设备标识：依次取 IMEI、ANDROID_ID、本地保存的设备 UUID 中第一个非空值
     */
    public static String getUnionDeviceId(Context context) {
        String id = getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = getAndroidID(context);
        }
        // The UUID step is skipped for a null context, which leaves the earlier empty result.
        if (TextUtils.isEmpty(id) && context != null) {
            id = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        }
        return id == null ? "" : id;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        return LocalUtil.getPackageVersionName(context);
    }

    /**
     * 屏幕分辨率，格式 宽*高（px）
     */
    public static String getScreenResolution(Context context) {
        if (context == null) {
            return "";
        }
        ScreenUtil screenUtil = ScreenUtil.getInstance(context);
        // Joins the real pixel width and height, for example 1080*2340, in the current
        // orientation.
        return screenUtil.getPxWidth() + "*" + screenUtil.getPxHeight();
    }
}
