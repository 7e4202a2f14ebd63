// Stand-in for the Ocean Engine (Toutiao) AppLog SDK (com.bytedance.applog.AppLog): not the real SDK; it sends
// nothing anywhere. Each call is logged under the tag "AppLog", recorded in standin.Recorded ("AppLog") and handed
// to the ILogger of the InitConfig given to init.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import standin.Recorded;

public class AppLog {
    public static final String SDK = "AppLog";

    private static ILogger logger;

    public static void init(Context context, InitConfig config) {
        logger = config == null ? null : config.getLogger();
        record("init", context, config);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3", event, params);
    }

    public static void onResume(Context context) {
        record("onResume", context);
    }

    public static void onPause(Context context) {
        record("onPause", context);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    static void record(String method, Object... args) {
        String line = Recorded.call(SDK, method, args);
        ILogger l = logger;
        if (l != null) {
            l.log(line, null);
        }
    }
}
