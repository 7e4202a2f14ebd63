/*
 * Keeps one random UUID per app install. The first instance reads it from a private preferences
 * file, or creates and saves one, and every later call returns that cached value.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备 UUID：首次生成后保存在 SharedPreferences，之后保持不变
 */
public class DeviceUUIDFactory {

    private static final String PREFS_FILE = "sdk_device_uuid";
    private static final String PREFS_KEY = "device_uuid";

    private static volatile DeviceUUIDFactory instance;

    private final String uuid;

    private DeviceUUIDFactory(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String saved = sp.getString(PREFS_KEY, null);
        if (saved == null || saved.length() == 0) {
            saved = UUID.randomUUID().toString();
            // commit writes synchronously, so the new UUID is on disk before it is handed out.
            sp.edit().putString(PREFS_KEY, saved).commit();
        }
        uuid = saved;
    }

    public static DeviceUUIDFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceUUIDFactory.class) {
                if (instance == null) {
                    // Only the context passed on first use is read; later arguments are ignored.
                    instance = new DeviceUUIDFactory(context);
                }
            }
        }
        return instance;
    }

    public String getDeviceUUID() {
        return uuid;
    }
}
