// Stand-in for the UC Gism attribution SDK (com.gism.sdk.GismSDK): not the real SDK; it sends nothing anywhere.
// Each call is logged under the tag "GismSDK" and recorded in standin.Recorded ("GismSDK"). There is no OAID
// provider here, so getOaid answers its callback with an empty OAID on the main looper.
package com.gism.sdk;

import android.os.Handler;
import android.os.Looper;

import com.gism.sdk.callback.onOaidGetCallback;

import standin.Recorded;

public class GismSDK {
    public static final String SDK = "GismSDK";

    public static void debug() {
        Recorded.call(SDK, "debug");
    }

    public static void init(GismConfig config) {
        Recorded.call(SDK, "init", config);
    }

    public static void onEvent(GismEvent event) {
        Recorded.call(SDK, "onEvent", event);
    }

    public static void onLaunchApp() {
        Recorded.call(SDK, "onLaunchApp");
    }

    public static void onExitApp() {
        Recorded.call(SDK, "onExitApp");
    }

    public static void getOaid(final onOaidGetCallback callback) {
        Recorded.call(SDK, "getOaid");
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onOaidGet("");
            }
        });
    }
}
