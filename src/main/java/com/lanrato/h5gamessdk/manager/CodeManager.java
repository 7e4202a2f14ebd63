/*
 * Requests SMS verification codes and runs a single 60-second cooldown shared by all pages.
 * getSMSCode refuses while the cooldown runs, and a successful request restarts the
 * CountDownTimer. Each timer tick updates surplusSeconds and is broadcast to every registered
 * listener. Pages register with addOnCountDownListener and leave with removeOnCountDownListener;
 * the list keeps them referenced until removed.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.CountDownTimer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 短信验证码：请求发送验证码，发送成功后开始 60 秒倒计时，倒计时在主线程通知所有监听者（各登录页共用）。
 */
public class CodeManager {

    private static final int COUNT_DOWN_SECONDS = 60;

    private static volatile CodeManager instance;

    private final List<OnCountDownListener> listeners = new ArrayList<>();
    private CountDownTimer countDownTimer;
    /**
     * Remaining cooldown seconds; 0 means idle. This is the value getSMSCode and
     * addOnCountDownListener test.
     */
    private int surplusSeconds = 0;

    public static CodeManager getInstance() {
        if (instance == null) {
            synchronized (CodeManager.class) {
                if (instance == null) {
                    instance = new CodeManager();
                }
            }
        }
        return instance;
    }

    private CodeManager() {
    }

    /**
     * 添加监听；立即收到一次当前状态：倒计时进行中为剩余秒数，否则 onFinished（按钮可点）。请在主线程调用。
     */
    public void addOnCountDownListener(OnCountDownListener listener) {
        // Null and duplicate listeners are ignored, so re-adding a listener neither doubles its
        // notifications nor sends it a second initial callback.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (surplusSeconds > 0) {
            listener.onCountDown(surplusSeconds);
        } else {
            listener.onFinished();
        }
    }

    public void removeOnCountDownListener(OnCountDownListener listener) {
        listeners.remove(listener);
    }

    /**
     * 请求给 phone 发送验证码；成功时开始倒计时并 onFinished(data)，data 含 protect_phone、is_same。
     *
     * @param type 验证码用途（登录为 ""）
     */
    public void getSMSCode(final Activity activity, String type, String phone, final SDKCallback callback) {
        // While a cooldown runs, the request is rejected locally with the remaining seconds in the
        // toast (for example 45), and the callback receives onFailure.
        if (surplusSeconds > 0) {
            CommonUtils.showToast(activity, "验证码已发送，请" + surplusSeconds + "秒后再试");
            callback.onFailure();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        H5Request.post(activity, "URL_H5_SMS_CODE", params, true, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                // The cooldown starts only on server success; refusals and network errors leave
                // sending available immediately.
                startCountDown();
                callback.onFinished(data.toString());
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                CommonUtils.showToast(activity, msg);
                callback.onFailure();
            }

            @Override
            public void onNetError(String error) {
                CommonUtils.showToast(activity, H5Request.NET_ERROR_TIPS);
                callback.onFailure();
            }
        });
    }

    private void startCountDown() {
        // Cancelling any previous timer stops two timers from both writing surplusSeconds and
        // notifying listeners.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        surplusSeconds = COUNT_DOWN_SECONDS;
        countDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the display never reaches 0 before onFinish. For example, 59400 ms
                // left gives 59.4, which is shown as 60.
                surplusSeconds = (int) Math.ceil(millisUntilFinished / 1000.0);
                // Iterates over a copy so a listener can remove itself during the callback without
                // a ConcurrentModificationException.
                for (OnCountDownListener listener : new ArrayList<>(listeners)) {
                    listener.onCountDown(surplusSeconds);
                }
            }

            @Override
            public void onFinish() {
                surplusSeconds = 0;
                for (OnCountDownListener listener : new ArrayList<>(listeners)) {
                    listener.onFinished();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 倒计时监听（主线程回调）。
     */
    public interface OnCountDownListener {
        void onCountDown(int surplusSeconds);

        void onFinished();
    }
}
