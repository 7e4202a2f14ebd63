/*
 * Keeps the latest battery percentage in a static volatile field that any thread can read. It
 * works only while registered in code for ACTION_BATTERY_CHANGED, and the field reads 0 until the
 * first broadcast.
 */
package com.dalrolor.dalrolor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量广播接收器：监听 ACTION_BATTERY_CHANGED，保存当前电量百分比（需在代码中注册）
 */
public class BatteryReceiver extends BroadcastReceiver {
    public static volatile int curBattery = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 on scale 50 gives 45*100/50 = 90. A missing extra (-1) or a zero scale
        // keeps the previous value instead of dividing by zero.
        if (level >= 0 && scale > 0) {
            curBattery = level * 100 / scale;
        }
    }
}
