// Stand-in for the Ocean Engine (Toutiao) AppLog SDK's GameReportHelper (com.bytedance.applog.GameReportHelper):
// not the real SDK; it sends nothing anywhere. Each call is logged and recorded under "AppLog" like AppLog's own.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("onEventRegister", method, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.record("onEventPurchase", type, name, id, num, channel, currency, isSuccess, amount);
    }
}
