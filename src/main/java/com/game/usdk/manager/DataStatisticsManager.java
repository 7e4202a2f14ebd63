/*
 * Registers a singleton with EventManager when init receives a context, then turns each custom
 * event of type data_statistics into one POST request. Each request combines the event's ids and
 * JSON-encoded extra with the SDK app id, current user id, device code, platform, package and
 * version info and a GUID, after which channel fields are merged in without overwriting. Results
 * are only logged; nothing is retried or queued.
 */
package com.game.usdk.manager;

import android.content.Context;
import android.os.Bundle;

import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.UserInformation;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为统计：接收 EventManager 中类型为 "data_statistics" 的自定义事件，逐条上报到 UrlConfig.URL_DATA_STATISTICS
 */
public class DataStatisticsManager implements EventManager.EventListener {

    /**
     * Only custom events whose type equals this string are reported; any other type, including
     * null, is ignored.
     */
    private static final String EVENT_TYPE_DATA_STATISTICS = "data_statistics";

    private static final DataStatisticsManager instance = new DataStatisticsManager();

    /**
     * Set by init; until then the instance is not registered, so no events reach report.
     */
    private Context appContext;

    private DataStatisticsManager() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Prefers the application context so the stored reference does not hold an Activity; falls
        // back to the given context when there is none.
        instance.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Repeated init calls do not double reporting, because addEventListener skips an already
        // registered listener; only the stored context is replaced.
        EventManager.addEventListener(instance);
    }

    @Override
    public void onEvent(int event, HashMap<String, String> extra) {
    }

    @Override
    public void onCustomEvent(EventManager.CustomEvent event) {
        if (!EVENT_TYPE_DATA_STATISTICS.equals(event.getType())) {
            return;
        }
        report(event);
    }

    private void report(EventManager.CustomEvent event) {
        final Context context = appContext;
        if (context == null) {
            return;
        }
        // Most values pass through str, so a null becomes an empty string instead of being sent as
        // null.
        HashMap<String, String> params = new HashMap<>();
        params.put("event_type", str(event.getType()));
        params.put("pid", str(event.getPid()));
        params.put("cid", str(event.getCid()));
        // A null extra is sent as an empty string; otherwise, for example, {level=5} becomes the
        // JSON text {"level":"5"}.
        params.put("ext", event.getExtra() == null ? "" : toJson(event.getExtra()).toString());
        // Seconds since the epoch: integer division turns 1700000123456 ms into 1700000123.
        params.put("time", "" + System.currentTimeMillis() / 1000);
        params.put("guid", DataReportManager.getInstance().getGUID());
        params.put("gid", str(GameUSDK.getInstance().getAppId()));
        params.put("uid", str(GameUSDK.getInstance().getGameUser().getUid()));
        params.put("dev", str(UserInformation.getInstance().getData_device_code()));
        params.put("os", str(DataReportManager.getInstance().getDevicePlatform()));
        params.put("package_name", context.getPackageName());
        params.put("version_name", str(LocalUtil.getPackageVersionName(context)));
        // Called after the event fields are set; wrapperChannelData only adds keys that are still
        // absent.
        GameUChannel.wrapperChannelData(params);

        // Used only in log lines, e.g. pid 10 and cid 3 give 10/3; a null id prints as null.
        final String tag = event.getPid() + "/" + event.getCid();
        new SDKNetworkApi(context, false).postRequest(UrlConfig.URL_DATA_STATISTICS, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int resultCode, String msg, String data) {
                LoggerU.d("data statistics " + tag + " reported");
            }

            @Override
            public void onError(int resultCode, String msg, String data) {
                LoggerU.e("data statistics " + tag + " onError, code:" + resultCode + ", msg:" + msg);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("data statistics " + tag + " onNetError: " + errorMsg);
            }
        });
    }

    /**
     * 附加数据转 JSON；其中的 Bundle 值（如角色上报的 role_info）展开为其键值
     */
    private static JSONObject toJson(HashMap<String, ?> extra) {
        // Copies the extra into an Object-valued map so Bundle entries can be swapped for
        // JSONObject in place; setValue during iteration is allowed because no keys are added or
        // removed.
        HashMap<String, Object> values = new HashMap<String, Object>(extra);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof Bundle) {
                Bundle bundle = (Bundle) entry.getValue();
                HashMap<String, Object> fields = new HashMap<>();
                for (String key : bundle.keySet()) {
                    fields.put(key, bundle.get(key));
                }
                entry.setValue(new JSONObject(fields));
            }
        }
        return new JSONObject(values);
    }

    /**
     * Null becomes an empty string; anything else uses String.valueOf, so 42 becomes "42".
     */
    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
