// Stand-in for the Aliyun real-person face verification SDK (com.aliyun.aliyunface.api.ZIMFacade): not the SDK.
// There is no camera and no liveness check here: verify plays the person in front of the camera and answers the
// ZIMCallback on the main looper with the outcome a test chose in nextOutcome (OUTCOME_PASS 1000 unless set; it
// goes back to pass after each verification), or 1001 when the SDK was not installed or no certifyId was given.
// The outcome passes no gate by itself: the app sends it to its server, which decides the verdict. Every call is
// logged and recorded under "ZIMFacade" (standin.Recorded).
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

import standin.Recorded;

public class ZIMFacade {

    static final String SDK = "ZIMFacade";

    /** The face matched: verification passed. */
    public static final int OUTCOME_PASS = 1000;
    /** The person quit the face scan before it ended. */
    public static final int OUTCOME_USER_QUIT = 1003;
    /** The face scan ended without a match. */
    public static final int OUTCOME_FAIL = 2006;
    /** The SDK was not installed or the certifyId is empty. */
    static final int CODE_SYSTEM_ERROR = 1001;

    /** The outcome of the next verification; back to OUTCOME_PASS once a verification has answered. */
    public static volatile int nextOutcome = OUTCOME_PASS;

    private static volatile boolean installed;
    private static final SecureRandom RANDOM = new SecureRandom();

    ZIMFacade() {
    }

    public static void install(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Recorded.call(SDK, "install", context.getPackageName());
        installed = true;
    }

    /** The device and app description the server passes on to the verification service. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("deviceModel", Build.MODEL);
            meta.put("appName", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            meta.put("appVersion", info.versionName);
        } catch (Exception e) {
            Recorded.call(SDK, "getMetaInfos error", e);
        }
        Recorded.call(SDK, "getMetaInfos", meta);
        return meta.toString();
    }

    public void verify(final String certifyId, boolean useMsgBox, final ZIMCallback callback) {
        Recorded.call(SDK, "verify", certifyId, useMsgBox);
        final int outcome = nextOutcome;
        nextOutcome = OUTCOME_PASS;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ZIMResponse response = new ZIMResponse();
                response.code = !installed || TextUtils.isEmpty(certifyId) ? CODE_SYSTEM_ERROR : outcome;
                response.msg = message(response.code);
                response.reason = response.msg;
                response.deviceToken = token();
                Recorded.call(SDK, "response", response.code, response.msg);
                if (callback != null) {
                    callback.response(response);
                }
            }
        });
    }

    private static String message(int code) {
        switch (code) {
            case OUTCOME_PASS:
                return "认证通过";
            case OUTCOME_USER_QUIT:
                return "用户退出";
            case CODE_SYSTEM_ERROR:
                return "系统错误";
            default:
                return "刷脸失败";
        }
    }

    private static String token() {
        byte[] b = new byte[8];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
