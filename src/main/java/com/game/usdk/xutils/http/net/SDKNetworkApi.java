/*
 * Sends one form POST per call on a new background thread, parses the JSON envelope and posts one
 * callback to the main thread. Transport failures and non-200 statuses go to onNetError,
 * unparseable bodies go to onError with code -1, and parsed replies go to onSuccess or onError
 * according to their code. An optional loading dialog is shown on the main thread before the
 * request. It is dismissed inside the same main-thread post that delivers the result.
 * loadingDialog is held per instance, and Platform creates a new SDKNetworkApi for each verify
 * request.
 */
package com.game.usdk.xutils.http.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.gamesdk.baselibs.network.DoRequestUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单 POST 请求（application/x-www-form-urlencoded, UTF-8），在子线程执行，结果回调到主线程。
 * 服务端返回 {"code":..,"msg":..,"data":..}，code 为 1000 时回调 onSuccess。
 */
public class SDKNetworkApi {

    private static final int CODE_SUCCESS = 1000;
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final boolean showLoading;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog loadingDialog;

    /**
     * @param showLoading 请求期间是否显示加载框（context 为 Activity 时有效）
     */
    public SDKNetworkApi(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public void postRequest(final String url, final Map<String, String> params, final SDKNetworkCallback callback) {
        // Posted to the main queue before the worker starts, so the show always runs ahead of the
        // dismiss that deliver later posts to the same queue.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                doPost(url, params, callback);
            }
        }, "SDKNetworkApi").start();
    }

    private void doPost(String url, Map<String, String> params, final SDKNetworkCallback callback) {
        final String body;
        String realUrl = url;
        HttpURLConnection conn = null;
        try {
            realUrl = DoRequestUtils.resolveUrl(url);
            // The body is encoded up front so its exact byte length is known for
            // setFixedLengthStreamingMode below, which requires exactly that many bytes to be
            // written.
            byte[] form = encodeForm(params).getBytes(StandardCharsets.UTF_8);
            LoggerU.d("SDKNetworkApi post " + realUrl);
            conn = (HttpURLConnection) new URL(realUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(form.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            // A non-200 status is reported as a network error, not through onError, and its body
            // is never read.
            if (status != HttpURLConnection.HTTP_OK) {
                deliverNetError(callback, "HTTP " + status);
                return;
            }
            body = readAll(conn.getInputStream());
        } catch (Exception e) {
            // Covers failures in URL resolution, connecting, writing and reading.
            deliverNetError(callback, e.toString());
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        LoggerU.d("SDKNetworkApi response " + realUrl + " : " + body);

        final int code;
        final String msg;
        final String data;
        try {
            JSONObject json = new JSONObject(body);
            // A missing or non-numeric code becomes -1 and so goes to onError.
            code = json.optInt("code", -1);
            msg = json.optString("msg", "");
            Object dataObj = json.opt("data");
            // data is passed on as text: an absent value or JSON null gives an empty string, and
            // an object or array gives its JSON text. For example,
            // {"code":1000,"msg":"ok","data":{"uid":"7"}} calls onSuccess(1000, "ok",
            // "{\"uid\":\"7\"}").
            data = (dataObj == null || dataObj == JSONObject.NULL) ? "" : dataObj.toString();
        } catch (Exception e) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    // The raw body is handed over as data along with code -1.
                    callback.onError(-1, "response is not valid json", body);
                }
            });
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                // Only CODE_SUCCESS counts as success; any other code goes to onError with the
                // server's msg and data.
                if (code == CODE_SUCCESS) {
                    callback.onSuccess(code, msg, data);
                } else {
                    callback.onError(code, msg, data);
                }
            }
        });
    }

    private void deliverNetError(final SDKNetworkCallback callback, final String errorMsg) {
        LoggerU.e("SDKNetworkApi net error: " + errorMsg);
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onNetError(errorMsg);
            }
        });
    }

    private void deliver(final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // On every path the dialog is dismissed before the callback, so a callback that
                // opens new UI does not find the dialog still showing.
                dismissLoadingDialog();
                if (result != null) {
                    result.run();
                }
            }
        });
    }

    private void showLoadingDialog() {
        // Without an Activity there is no window to attach the dialog to, so a non-Activity
        // context skips it; a finishing Activity is skipped in the posted step.
        if (!showLoading || !(context instanceof Activity)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                loadingDialog = LoadingBuilder.createDialog(activity, "加载中...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        // Cleared even when not showing, so a later dismiss does nothing.
        loadingDialog = null;
    }

    private static String encodeForm(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null keys are dropped and null values are sent as empty, so {a="1 2", b=null} gives
            // a=1+2&b=, with pairs in map iteration order.
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // The whole body is buffered and decoded as UTF-8, whatever charset the server
            // declares.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
