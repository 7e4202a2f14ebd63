/*
 * Sends a form POST on a shared background pool and delivers the result on the main thread.
 * doRequest can show a blocking progress dialog, runs the post and JSON parse on a daemon thread,
 * then posts back to the main looper to close the dialog and call at most one callback method.
 */
package com.gamesdk.baselibs.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 表单 POST 请求（application/x-www-form-urlencoded，UTF-8）：在后台线程执行，
 * 在主线程把响应体解析出的 JSONObject 整体交给 callbackSuccess（code/msg/data 由调用方判断），
 * 网络错误、非 2xx 或响应不是 JSON 对象时回调 callbackError。
 */
public class DoRequestUtils {

    private static final String TAG = "DoRequestUtils";
    /**
     * The same 15 second limit applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * A cached pool starts a new thread when all are busy and reuses idle ones; daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-request-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void doRequest(Context context, final DataCallback<JSONObject> callback, final RequestModel requestModel) {
        // The dialog is created on the caller's thread before the work is queued, so it is visible
        // for the whole request.
        final SDKProgressDialog progressDialog = showProgress(context, requestModel);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error = null;
                try {
                    String body = post(requestModel.getUrl(), requestModel.getParams());
                    // A body that is valid JSON but not an object, such as an array, fails here
                    // and reaches callbackError.
                    result = new JSONObject(body);
                } catch (IOException | JSONException e) {
                    error = e.toString();
                    Logger.printErrorLog(TAG, "request fail, url:" + requestModel.getUrl() + ", " + error);
                }
                final JSONObject finalResult = result;
                final String finalError = error;
                // Dismissal and the callback both run on the main thread, since both touch UI or
                // caller state.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (callback == null) {
                            return;
                        }
                        if (finalResult != null) {
                            callback.callbackSuccess(finalResult);
                        } else {
                            // The error text is the exception's toString, for example
                            // java.io.IOException: HTTP 500.
                            callback.callbackError(finalError);
                        }
                    }
                });
            }
        });
    }

    private static SDKProgressDialog showProgress(Context context, RequestModel requestModel) {
        // A dialog is shown only when requested, when the context is a live Activity and when the
        // call is on the main thread, since dialogs need an activity window and the UI thread.
        if (!requestModel.isShowProgress() || !(context instanceof Activity)
                || ((Activity) context).isFinishing() || Looper.myLooper() != Looper.getMainLooper()) {
            return null;
        }
        SDKProgressDialog dialog = new SDKProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static String post(String url, Map<?, ?> params) throws IOException {
        String target = resolveUrl(url);
        Logger.printDebugLog(TAG, "post " + target);
        byte[] form = encodeForm(params).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length streaming sends the exact byte count up front and avoids buffering the
            // body; the bytes written below must match that length.
            conn.setFixedLengthStreamingMode(form.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form);
            }
            // getResponseCode waits for the reply; any code outside 200 to 299 becomes an
            // IOException and so a callbackError.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String encodeForm(Map<?, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // Entries with a null key are dropped, and a null value is sent as an empty one.
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder writes spaces as +, as form encoding expects; for example key a b and
            // value x&y give a+b=x%26y.
            sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * 系统属性 sdk.server 非空时，用它替换 url 的 scheme、host 和 port（保留路径与查询串）。
     */
    public static String resolveUrl(String url) throws MalformedURLException {
        // The property is read on each request, so a change affects later calls.
        String base = System.getProperty("sdk.server");
        if (base == null || base.trim().isEmpty()) {
            return url;
        }
        base = base.trim();
        // Trailing slashes are stripped so that joining with the path leaves a single slash.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // getFile keeps the path and query but not the fragment; for example a url ending in
        // /v1/login?a=1 becomes the base followed by /v1/login?a=1.
        String file = new URL(url).getFile();
        return base + (file.startsWith("/") ? file : "/" + file);
    }
}
