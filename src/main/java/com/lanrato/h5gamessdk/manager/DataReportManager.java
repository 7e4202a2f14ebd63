/*
 * Sends two kinds of reports through H5Request: monitor items carrying business id, step, result,
 * log text and cost, and float-menu clicks carrying the command. Both add the current user's uid
 * from UserInformation and post without a progress indicator. The outcome goes to LogResult, which
 * only writes a log line, so callers never learn whether a report reached the server. One lazily
 * created instance is shared; the volatile field plus the second null check inside the lock keep
 * two threads from each building one.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;

import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * h5 SDK 数据上报：监控项（业务步骤、结果、耗时）与悬浮窗点击，结果只记日志。
 */
public class DataReportManager {

    private static volatile DataReportManager instance;

    public static DataReportManager getInstance() {
        if (instance == null) {
            synchronized (DataReportManager.class) {
                if (instance == null) {
                    instance = new DataReportManager();
                }
            }
        }
        return instance;
    }

    private DataReportManager() {
    }

    /**
     * A null context or item drops the report silently; the cost is sent as its decimal string,
     * e.g. a cost of 1350 becomes "1350".
     */
    public void monitorDataReport(Context context, MonitorItem item) {
        if (context == null || item == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bizId", item.getBizId());
        params.put("step", item.getStep());
        params.put("result", item.getResult());
        params.put("logInfo", item.getLogInfo());
        params.put("cost", String.valueOf(item.getCost()));
        params.put("uid", UserInformation.getInstance().getmUser().getUid());
        H5Request.post(context, "URL_H5_MONITOR", params, false, new LogResult("monitor " + item.getBizId() + "/" + item.getStep()));
    }

    public void reportFloatClickEvent(Activity activity, String command) {
        if (activity == null) {
            return;
        }
        UserInformation.User user = UserInformation.getInstance().getmUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("command", command);
        params.put("uid", user.getUid());
        params.put("login_account", user.getLogin_account());
        H5Request.post(activity, "URL_H5_FLOAT_CLICK", params, false, new LogResult("float click " + command));
    }

    /**
     * Labels each log line with the report it belongs to, e.g. "report ok: monitor
     * FACE_RECOGNITION/FACE_RECOGNITION_RESULT" for the face flow's item.
     */
    private static class LogResult implements H5Request.Result {
        private final String what;

        LogResult(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(JSONObject response, JSONObject data) {
            Logger.d("report ok: " + what);
        }

        @Override
        public void onRefused(int code, String msg, JSONObject response) {
            Logger.w("report refused: " + what + ", code:" + code + ", msg:" + msg);
        }

        @Override
        public void onNetError(String error) {
            Logger.w("report fail: " + what + ", " + error);
        }
    }
}
