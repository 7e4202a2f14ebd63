// Stand-in for the Kuaishou Turbo attribution SDK (com.kwai.monitor.log.TurboAgent): not the real SDK; it sends
// nothing anywhere. Each call is logged under the tag "TurboAgent" and recorded in standin.Recorded ("TurboAgent").
package com.kwai.monitor.log;

import android.app.Activity;

import standin.Recorded;

public class TurboAgent {
    public static final String SDK = "TurboAgent";

    public static void init(TurboConfig config) {
        Recorded.call(SDK, "init", config);
    }

    public static void onRegister() {
        Recorded.call(SDK, "onRegister");
    }

    public static void onPay(double money) {
        Recorded.call(SDK, "onPay", money);
    }

    public static void onGameCreateRole(String roleName) {
        Recorded.call(SDK, "onGameCreateRole", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        Recorded.call(SDK, "onGameUpgradeRole", level);
    }

    public static void onAppActive() {
        Recorded.call(SDK, "onAppActive");
    }

    public static void onPageResume(Activity activity) {
        Recorded.call(SDK, "onPageResume", activity);
    }

    public static void onPagePause(Activity activity) {
        Recorded.call(SDK, "onPagePause", activity);
    }
}
