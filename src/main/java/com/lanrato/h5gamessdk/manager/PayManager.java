/*
 * Answers the game's pay callback with the outcome of one order. getPayResult queries the server
 * with payData, and every path, including an empty order id, ends in takePayCallback, which reads
 * the KEY_PAY callback from CallbackManager and clears that slot. A later result therefore finds
 * null and is dropped until a new pay callback is set. Only status 1 counts as paid, and the
 * purchase is reported to ThirdDataReportManager before the game is called.
 */
package com.lanrato.h5gamessdk.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 支付结果：支付页关闭后向服务端查询订单状态，并回调游戏的支付回调（每次支付只回调一次）。
 */
public class PayManager {

    private static final String MSG_UNPAID = "支付未完成";

    private static volatile PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayManager() {
    }

    /**
     * 查询订单 payData 的支付状态：已支付时按订单金额（元）做归因上报并 onSuccess(1000, bundle)，其他情况 onFailure(code, "支付未完成")。
     * code：未支付为 0，服务端拒绝为其 code，订单号为空或网络错误为 -1。
     */
    public void getPayResult(final String payData) {
        // An empty or null order id fails at once with -1, and no request is sent.
        if (TextUtils.isEmpty(payData)) {
            SQEventManager.postEvent(SQEventManager.EVENT_PAY_FAILED_ORDER_ID_NULL);
            answerFailure(-1);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("payData", payData);
        H5Request.post(SDKAppManager.getInstance().getContext(), "URL_H5_PAY_RESULT", params, false, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                // A missing status defaults to 0 and counts as unpaid; any value other than 1 is
                // passed as the failure code, so status 2 gives onFailure(2, MSG_UNPAID).
                int status = data.optInt("status", 0);
                Logger.i("pay result, payData:" + payData + ", status:" + status);
                if (status == 1) {
                    // The amount is passed on as the server's text, or "" when money is absent.
                    ThirdDataReportManager.getInstance(SDKAppManager.getInstance().getContext()).reportPurchase(data.optString("money", ""));
                    // The callback is taken even when the game registered none; the report above
                    // has already been sent.
                    BaseGameSDKCallback callback = takePayCallback();
                    if (callback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", H5Request.CODE_SUCCESS);
                        bundle.putString("msg", response.optString("msg", ""));
                        bundle.putString("payData", payData);
                        callback.onSuccess(H5Request.CODE_SUCCESS, bundle);
                    }
                } else {
                    SQEventManager.postEvent(SQEventManager.EVENT_PAY_CANCEL);
                    answerFailure(status);
                }
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                answerFailure(code);
            }

            @Override
            public void onNetError(String error) {
                answerFailure(-1);
            }
        });
    }

    /**
     * Failure is reported with the fixed MSG_UNPAID text whatever the code.
     */
    private void answerFailure(int code) {
        BaseGameSDKCallback callback = takePayCallback();
        if (callback != null) {
            callback.onFailure(code, MSG_UNPAID);
        }
    }

    /**
     * Returns the stored callback and empties the slot, so the pay callback that is taken receives
     * one answer.
     */
    private BaseGameSDKCallback takePayCallback() {
        CallbackManager manager = CallbackManager.getInstance();
        BaseGameSDKCallback callback = manager.getCallback(CallbackManager.KEY_PAY);
        manager.setCallback(CallbackManager.KEY_PAY, null);
        return callback;
    }
}
