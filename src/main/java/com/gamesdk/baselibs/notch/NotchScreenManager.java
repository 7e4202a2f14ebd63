/*
 * Detects whether the screen has a display cutout through a process-wide singleton that remembers
 * the last non-null context passed to getInstance. isNotch first asks the Activity window's root
 * insets. On API 29 and up it falls back to the default display's cutout when the context is not
 * an Activity or the insets are not available yet.
 */
package com.gamesdk.baselibs.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏（DisplayCutout）检测。
 */
public class NotchScreenManager {

    private static NotchScreenManager instance;
    /**
     * Replaced by every getInstance call with a non-null context. The singleton holds it strongly
     * until the next replacement.
     */
    private Context context;

    private NotchScreenManager() {
    }

    /**
     * 返回单例，并以传入的 context（最好是 Activity）作为之后检测所用的 context。
     */
    public static synchronized NotchScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotchScreenManager();
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /**
     * 当前屏幕是否有刘海/挖孔（API 28 以下无标准接口，返回 false）。
     */
    public boolean isNotch() {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            // This is null while the decor view is not attached to a window; in that case the
            // display check below decides.
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                return insets.getDisplayCutout() != null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm == null ? null : wm.getDefaultDisplay();
            return display != null && display.getCutout() != null;
        }
        return false;
    }
}
