// Stand-in for the Tencent GDT attribution SDK's ActionUtils (com.qq.gdt.action.ActionUtils): not the real SDK; it
// sends nothing anywhere. Each call is logged and recorded under "GDTAction".
package com.qq.gdt.action;

import standin.Recorded;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        Recorded.call(GDTAction.SDK, "onRegister", method, success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean success) {
        Recorded.call(GDTAction.SDK, "onPurchase", type, name, id, num, channel, currency, value, success);
    }
}
