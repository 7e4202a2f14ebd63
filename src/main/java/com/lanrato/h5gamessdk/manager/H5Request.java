/*
 * Posts form requests for the h5 SDK: post resolves an H5UrlConfig field name to its address
 * through UrlManager, merges freshly built game and device fields with the caller's params, and
 * sends them through DoRequestUtils. The JSON reply is then sorted by its code into exactly one of
 * the three Result methods.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.os.Build;

import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * h5 SDK 接口请求：表单 POST（带游戏与设备公共参数），按响应 code 分为成功（1000）、拒绝、网络错误，均在主线程回调。
 */
final class H5Request {

    static final int CODE_SUCCESS = 1000;
    /**
     * Shared user-facing tip that callers show for network failures instead of the raw error text.
     */
    static final String NET_ERROR_TIPS = "网络异常，请检查网络后重试";

    private H5Request() {
    }

    /** 请求结果 */
    interface Result {
        /** code 为 1000；data 为响应中的 data（没有时为空对象） */
        void onSuccess(JSONObject response, JSONObject data);

        /** 其他 code，msg 为服务端说明 */
        void onRefused(int code, String msg, JSONObject response);

        /** 网络错误或响应不是 JSON */
        void onNetError(String error);
    }

    /**
     * @param urlName H5UrlConfig（地址常量类）中的字段名
     */
    static void post(Context context, final String urlName, HashMap<String, String> params, boolean showProgress, final Result result) {
        String url = UrlManager.getInstance().getUrlByName(urlName);
        HashMap<String, String> all = commonParams();
        if (params != null) {
            // Caller params are added last, so a caller key matching a common one, e.g. "appid",
            // replaces it.
            all.putAll(params);
        }
        DoRequestUtils.doRequest(context, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // A missing or non-numeric code reads as -1 and takes the refused path, so only
                // exactly 1000 counts as success.
                int code = response.optInt("code", -1);
                if (code == CODE_SUCCESS) {
                    JSONObject data = response.optJSONObject("data");
                    // An absent or non-object data becomes an empty object, letting handlers call
                    // optString without null checks.
                    result.onSuccess(response, data == null ? new JSONObject() : data);
                } else {
                    String msg = response.optString("msg", "");
                    Logger.e(urlName + " refused, code:" + code + ", msg:" + msg);
                    result.onRefused(code, msg, response);
                }
            }

            @Override
            public void callbackError(String error) {
                Logger.e(urlName + " net error:" + error);
                result.onNetError(error);
            }
        }, new RequestModel(url, context, all, showProgress));
    }

    private static HashMap<String, String> commonParams() {
        UserInformation info = UserInformation.getInstance();
        // Rebuilt from UserInformation on every call, so values changed after login show up in the
        // next request.
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", info.getAppid());
        params.put("c_game_id", info.getData_c_game_id());
        params.put("referer", info.getData_referer());
        params.put("device_code", info.getData_device_code());
        params.put("phone_model", info.getData_phone_model());
        params.put("phone_brand", info.getData_phone_brand());
        // RELEASE is guarded against null so the key is sent as an empty string rather than null.
        params.put("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        params.put("sdk_version", IGameSDK.SDK_VERSION);
        return params;
    }
}
