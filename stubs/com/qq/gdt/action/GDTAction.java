// Stand-in for the Tencent GDT attribution SDK (com.qq.gdt.action.GDTAction): not the real SDK; it sends nothing
// anywhere. Each call is logged under the tag "GDTAction" and recorded in standin.Recorded ("GDTAction").
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import standin.Recorded;

public class GDTAction {
    public static final String SDK = "GDTAction";

    public static void init(Context context, String actionSetId, String secretKey) {
        Recorded.call(SDK, "init", context, actionSetId, secretKey);
    }

    public static void logAction(String type) {
        Recorded.call(SDK, "logAction", type);
    }

    public static void logAction(String type, JSONObject params) {
        Recorded.call(SDK, "logAction", type, params);
    }

    public static void setUserUniqueId(String id) {
        Recorded.call(SDK, "setUserUniqueId", id);
    }
}
