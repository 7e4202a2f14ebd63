/*
 * Runnable whose auto and brightness fields are set before it runs. It does nothing without a
 * Unity activity, stops automatic brightness when auto is true, and applies the brightness as a
 * 0..1 fraction.
 */
package com.dalrolor.dalrolor.util;

import com.evvidor.unityplugin.Brightness;
import com.unity3d.player.UnityPlayer;

/**
 * 在 UI 线程上调整当前窗口亮度（0~255），自动亮度模式下先切换为手动模式
 */
public class ChangeBrightness implements Runnable {
    public boolean auto;
    public int brightness;

    @Override
    public void run() {
        if (UnityPlayer.currentActivity == null) {
            return;
        }
        if (auto) {
            try {
                Brightness.stopAutoBrightness();
            } catch (Exception e) {
                Logger.d("stopAutoBrightness failed: " + e.getMessage());
            }
        }
        // Example: 300 clamps to 255 and becomes 1.0, and 128 becomes about 0.502.
        int value = Math.max(0, Math.min(255, brightness));
        Brightness.setScreenBrightness(value / 255f);
    }
}
