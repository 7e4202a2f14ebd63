// Stand-in for the Baidu OCPC attribution SDK (com.baidu.mobads.action.BaiduAction): not the real SDK; it sends
// nothing anywhere. Each call is logged under the tag "BaiduAction" and recorded in standin.Recorded
// ("BaiduAction").
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import standin.Recorded;

public class BaiduAction {
    public static final String SDK = "BaiduAction";

    public static void setPrintLog(boolean printLog) {
        Recorded.call(SDK, "setPrintLog", printLog);
    }

    public static void init(Context context, long actionSetId, String appSecretKey) {
        Recorded.call(SDK, "init", context, actionSetId, appSecretKey);
    }

    public static void setPrivacyStatus(int status) {
        Recorded.call(SDK, "setPrivacyStatus", status);
    }

    public static void logAction(String type) {
        Recorded.call(SDK, "logAction", type);
    }

    public static void logAction(String type, JSONObject params) {
        Recorded.call(SDK, "logAction", type, params);
    }

    public static void setOaid(String oaid) {
        Recorded.call(SDK, "setOaid", oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Recorded.call(SDK, "onRequestPermissionsResult", requestCode, permissions, grantResults);
    }
}
