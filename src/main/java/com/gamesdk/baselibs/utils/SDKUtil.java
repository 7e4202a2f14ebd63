/*
 * Miscellaneous helpers: loading a UTF-8 properties file from assets, a process-wide one-second
 * double-click guard, checking that a context is a live Activity, and showing toasts by string
 * resource id or name. A toast by name goes through ResourceMan, so an unknown name becomes id 0
 * and shows nothing.
 */
package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * SDK 杂项工具：配置读取、防重复点击、Activity 状态与按资源提示。
 */
public class SDKUtil {

    private static final long FAST_CLICK_INTERVAL = 1000;
    /**
     * Static and shared by all callers, so a click anywhere within a second of another accepted
     * click is rejected.
     */
    private static long lastClickTime = 0;

    /**
     * 读取 assets 下的 properties 文件，失败时返回空的 Properties。
     */
    public static Properties readProperties(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e("readProperties fail, file:" + fileName + ", " + e);
        }
        return properties;
    }

    /**
     * 距上次点击不足 1 秒时返回 true。
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move lastClickTime. With clicks every 600 ms starting at 0,
        // the click at 600 fails, 1200 passes, 1800 fails and 2400 passes.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * context 是未结束（未 finishing/destroyed）的 Activity 时返回 true。
     */
    public static boolean isActivityRunning(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so below that a non-finishing Activity counts as
        // running.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static void showToastById(Context context, int resId) {
        if (context == null || resId == 0) {
            return;
        }
        CommonUtils.showToast(context, context.getString(resId));
    }

    /**
     * 按字符串资源名称提示。
     */
    public static void showToastByName(Context context, String name) {
        showToastById(context, ResourceMan.getStringId(context, name));
    }
}
