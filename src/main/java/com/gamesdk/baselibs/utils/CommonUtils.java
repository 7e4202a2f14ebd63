/*
 * Shared helpers: a toast callable from any thread, the app's display label, and a device
 * identifier that prefers the system ANDROID_ID and otherwise uses a random UUID kept in its own
 * preferences file.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.UUID;

/**
 * 通用工具：提示、应用名称、设备标识。
 */
public class CommonUtils {

    private static final String PREF_DEVICE = "sq_h5_sdk_device";
    private static final String KEY_UNION_DEVICE_ID = "union_device_id";

    /**
     * 显示短提示，非主线程调用时切到主线程。
     */
    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A toast must be created on a looper thread. Off the main thread it is posted to the main
        // looper, so it appears later and the context stays referenced until then.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 应用名称（清单中 application 的 label）。
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * 稳定的设备标识：优先 ANDROID_ID，取不到时生成一个 UUID 并持久保存。
     */
    public static synchronized String getUnionDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_DEVICE, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNION_DEVICE_ID, "");
        // The stored id is a 32-hex-character UUID without hyphens and is reused until app data is
        // cleared. It is consulted only while ANDROID_ID is empty, so the result changes if
        // ANDROID_ID becomes available later.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UNION_DEVICE_ID, id).apply();
        }
        return id;
    }
}
