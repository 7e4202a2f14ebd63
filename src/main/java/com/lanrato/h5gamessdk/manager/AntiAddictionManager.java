/*
 * Sits between the SDK login and the game's login callback. gateLogin wraps the game callback so
 * that a successful login first runs checkRealName, which queries the server. Depending on
 * idcard_status, the check passes straight through, shows a waiting dialog, or shows the real-name
 * form, and every path ends in Gate.pass or Gate.refuse. Passing records the session token,
 * forwards the result, shows the welcome toast and starts checkAntiAddiction. That check keeps
 * rescheduling itself on the main-thread handler while its token is still the current user's.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.cynono.face.recognition.manager.FaceRecognitionManager;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQAntiAddictionDialog;
import com.lanrato.h5gamessdk.view.SQInRealNameDialog;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.lanrato.h5gamessdk.view.WelcomeToast;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 实名与防沉迷：登录成功后先查实名状态（未实名弹实名框，认证中弹等待框），通过后才把登录结果交给游戏并显示欢迎提示，
 * 然后查询防沉迷状态，受限时弹防沉迷框（强制状态倒计时结束后注销）。
 */
public class AntiAddictionManager {

    /**
     * The response code checkRealName treats as success. CODE_GATE_FAILURE is the refusal code
     * used when the server sends no code or the check is aborted locally.
     */
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_GATE_FAILURE = -1;

    /** 实名状态 idcard_status：已认证、认证中、认证失败、未实名 */
    private static final int IDCARD_VERIFIED = 1;
    private static final int IDCARD_PENDING = 0;
    private static final int IDCARD_PENDING_QUEUED = -1;
    private static final int IDCARD_UNREALNAME = -9;

    /** 网络异常时再次查询防沉迷状态的间隔 */
    private static final long ANTI_ADDICTION_RETRY_MS = 60 * 1000L;

    private static volatile AntiAddictionManager instance;

    /**
     * Bound to the main looper so delayed anti-addiction rechecks run on the UI thread, where the
     * dialog is created.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 已通过实名检查的会话，同一会话的登录结果不再重复检查 */
    private String passedToken = "";

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    private AntiAddictionManager() {
    }

    /**
     * 包装游戏的登录回调：登录成功先经过实名检查，通过后才回调游戏；检查未通过时回调 onFailure。
     */
    public BaseGameSDKCallback gateLogin(final BaseGameSDKCallback loginCallback) {
        return new BaseGameSDKCallback() {
            @Override
            public void onSuccess(final int code, final Bundle bundle) {
                // The token comes from the bundle's app_pst entry; a null bundle or missing key
                // gives an empty string. For example, a later success carrying the same token as
                // passedToken is forwarded at once, with no dialogs and no new anti-addiction
                // loop.
                final String token = bundle == null ? "" : bundle.getString("app_pst", "");
                if (!TextUtils.isEmpty(token) && token.equals(passedToken)) {
                    loginCallback.onSuccess(code, bundle);
                    return;
                }
                final Context context = SDKAppManager.getInstance().getContext();
                checkRealName(context, new Gate() {
                    @Override
                    public void pass() {
                        // passedToken is stored before the game is called, so any later success
                        // with this token skips the check. The welcome toast and the
                        // anti-addiction query follow the game callback.
                        passedToken = token;
                        loginCallback.onSuccess(code, bundle);
                        showWelcome(context);
                        checkAntiAddiction(context, token);
                    }

                    @Override
                    public void refuse(int failCode, String msg) {
                        loginCallback.onFailure(failCode, msg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Login failures bypass the real-name check and reach the game unchanged.
                loginCallback.onFailure(code, msg);
            }
        };
    }

    /**
     * 查询当前用户的实名状态，回调完整响应（code、msg、data.idcard_status 等）；服务端拒绝时也回调响应。
     */
    public void requestRealNameState(Context context, final DataCallback<JSONObject> callback) {
        // Server refusals are delivered through callbackSuccess, so callers must inspect the code
        // field themselves, as checkRealName does. Only network errors reach callbackError.
        H5Request.post(context, "URL_H5_REALNAME_STATE", sessionParams(), false, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                callback.callbackSuccess(response);
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                callback.callbackSuccess(response);
            }

            @Override
            public void onNetError(String error) {
                callback.callbackError(error);
            }
        });
    }

    /**
     * 提交姓名与身份证号：已认证 authSuccess；转入人工/异步核验 authenticating；被拒绝或网络异常 authFail。
     * isNeedSendCoupon 为 true 且服务端发放了奖励时先回调 couponSendSuccess。
     */
    public void realNameAuthRequest(Context context, final boolean isNeedSendCoupon, final String name, final String idCard,
                                    final SQRealNameDialog.RealNameAuthCallBack callBack) {
        // sessionParams supplies app_pst. send_coupon is sent as "1" or "0".
        HashMap<String, String> params = sessionParams();
        params.put("real_name", name);
        params.put("id_card", idCard);
        params.put("send_coupon", isNeedSendCoupon ? "1" : "0");
        H5Request.post(context, "URL_H5_REALNAME_AUTH", params, true, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                String msg = response.optString("msg", "");
                // A missing idcard_status counts as not real-named, so it falls through to the
                // face check or to authFail.
                int status = data.optInt("idcard_status", IDCARD_UNREALNAME);
                if (status == IDCARD_VERIFIED) {
                    if (isNeedSendCoupon && data.optInt("coupon", 0) == 1) {
                        callBack.couponSendSuccess(data.optString("coupon_msg", ""));
                    }
                    callBack.authSuccess(msg);
                } else if (status == IDCARD_PENDING || status == IDCARD_PENDING_QUEUED) {
                    callBack.authenticating();
                } else if (data.optInt("need_face", 0) == 1) {
                    // 服务端要求人脸识别：以提交的姓名和身份证号核验本人，通过即完成实名
                    Activity activity = (Activity) SDKAppManager.getInstance().getContext();
                    FaceRecognitionManager.getInstance().startRecognition(activity, name, idCard,
                            UserInformation.getInstance().getmUser().getLogin_account(),
                            new FaceRecognitionCallbackImpl(activity, new SDKCallback() {
                                @Override
                                public void onFinished(String info) {
                                    callBack.authSuccess(info);
                                }

                                @Override
                                public void onFailure() {
                                    callBack.authFail("人脸识别未完成");
                                }
                            }));
                } else {
                    callBack.authFail(msg);
                }
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                callBack.authFail(msg);
            }

            @Override
            public void onNetError(String error) {
                callBack.authFail(H5Request.NET_ERROR_TIPS);
            }
        });
    }

    /** 登录检查的结果 */
    private interface Gate {
        void pass();

        void refuse(int code, String msg);
    }

    private void checkRealName(final Context context, final Gate gate) {
        requestRealNameState(context, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // A code other than CODE_SUCCESS, or a missing data object, refuses with the
                // server's code and message after showing that message as a toast. A missing code
                // becomes CODE_GATE_FAILURE.
                int code = response.optInt("code", CODE_GATE_FAILURE);
                String msg = response.optString("msg", "");
                JSONObject data = response.optJSONObject("data");
                if (code != CODE_SUCCESS || data == null) {
                    CommonUtils.showToast(context, msg);
                    gate.refuse(code, msg);
                    return;
                }
                int status = data.optInt("idcard_status", IDCARD_UNREALNAME);
                Logger.i("realname state, idcard_status:" + status);
                if (status == IDCARD_VERIFIED) {
                    gate.pass();
                } else if (status == IDCARD_PENDING || status == IDCARD_PENDING_QUEUED) {
                    showInRealNameDialog(context, gate);
                } else {
                    // Any other status, including a missing one, shows the form. A missing
                    // realname_state defaults to the forced state, so cancelling the form refuses
                    // the login.
                    showRealNameDialog(context, data.optInt("realname_state", SQRealNameDialog.CODE_REALNAME_STATE_FORCE_LIMIT), gate);
                }
            }

            @Override
            public void callbackError(String msg) {
                CommonUtils.showToast(context, H5Request.NET_ERROR_TIPS);
                gate.refuse(CODE_GATE_FAILURE, msg);
            }
        });
    }

    /**
     * 强制状态（102、108）不可关闭，只能认证或切换账号；其他状态关闭后放行。
     */
    private void showRealNameDialog(final Context context, int state, final Gate gate) {
        // Dismiss codes are handled as follows: success passes, in-progress switches to the
        // waiting dialog, and cancel refuses when forced and passes otherwise. Any other code is
        // ignored.
        final boolean force = state == SQRealNameDialog.CODE_REALNAME_STATE_FORCE_LIMIT
                || state == SQRealNameDialog.CODE_REALNAME_STATE_ZX_FORCE;
        SQRealNameDialog dialog = new SQRealNameDialog(context);
        dialog.addDialogDismissCallback(new SQRealNameDialog.DialogDismissCallback() {
            @Override
            public void onDismiss(int code, String msg) {
                if (code == SQRealNameDialog.CODE_REALNAME_SUCCESS) {
                    gate.pass();
                } else if (code == SQRealNameDialog.CODE_IN_REALNAME) {
                    showInRealNameDialog(context, gate);
                } else if (code == SQRealNameDialog.CODE_REALNAME_CANCEL) {
                    if (force) {
                        gate.refuse(CODE_GATE_FAILURE, msg);
                    } else {
                        gate.pass();
                    }
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                gate.pass();
            }
        });
        dialog.show();
        dialog.setState(state);
        SQEventManager.postEvent(SQEventManager.EVENT_SHOW_REALNAME_DIALOG);
    }

    private void showInRealNameDialog(final Context context, final Gate gate) {
        SQInRealNameDialog dialog = new SQInRealNameDialog(context);
        dialog.addOnRealNameResultListener(new SQInRealNameDialog.OnRealNameResultListener() {
            @Override
            public void onRealNameFailed() {
                // Both failure and not-real-named restart the full check, so the server's latest
                // status decides which dialog appears next.
                checkRealName(context, gate);
            }

            @Override
            public void onUnRealName() {
                checkRealName(context, gate);
            }

            @Override
            public void onSwitchAccount() {
                // Refuses the pending login first, then logs out using the callback registered
                // under KEY_BACK_LOGIN_VIEW. The context is cast to Activity for this call.
                gate.refuse(CODE_GATE_FAILURE, "切换账号");
                new SQGamesSDKImpl().sdkLogout((Activity) context,
                        CallbackManager.getInstance().getCallback(CallbackManager.KEY_BACK_LOGIN_VIEW));
            }

            @Override
            public void onRealNameSuccess() {
                gate.pass();
            }
        });
        dialog.show();
    }

    private void showWelcome(Context context) {
        UserInformation.User user = UserInformation.getInstance().getmUser();
        if (user == null) {
            return;
        }
        // Prefers the display account name and falls back to the login account when it is empty.
        // With no user, nothing is shown.
        WelcomeToast.show(context, TextUtils.isEmpty(user.getShow_account()) ? user.getLogin_account() : user.getShow_account());
    }

    /**
     * 查询防沉迷状态；201–204 弹防沉迷框，服务端给出 next_check（秒）时到点再查，会话结束后不再查询。
     */
    private void checkAntiAddiction(final Context context, final String token) {
        // Sends the token captured at login rather than calling sessionParams, so each polling
        // loop stays tied to its own session.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_pst", token);
        H5Request.post(context, "URL_H5_ANTI_ADDICTION", params, false, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                // Drops responses that arrive after the current user's token has changed or been
                // cleared, such as after logout or an account switch.
                if (!token.equals(currentToken())) {
                    return;
                }
                int state = data.optInt("state", 0);
                Logger.i("anti addiction state:" + state);
                // States outside the dialog range post the no-restriction event and skip the
                // dialog, but still honour next_check.
                if (state < SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_TIPS
                        || state > SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT) {
                    SQEventManager.postEvent(SQEventManager.EVENT_ANTI_ADDICTION_NO);
                } else {
                    SQEventManager.postEvent(state == SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT
                            ? SQEventManager.EVENT_ANTI_ADDICTION_APPLY_WITH_GUEST : SQEventManager.EVENT_ANTI_ADDICTION_APPLY);
                    SQAntiAddictionDialog dialog = new SQAntiAddictionDialog(context);
                    dialog.show();
                    dialog.setTitle(data.optString("title", ""));
                    dialog.setContent(data.optString("content", ""));
                    dialog.setDesc(data.optString("desc", ""));
                    dialog.setState(state);
                    // The force and guest-logout states end the loop here, without scheduling
                    // another query.
                    if (state == SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_FORCE_LIMIT
                            || state == SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT) {
                        return;
                    }
                }
                // next_check is in seconds; for example, 300 schedules the next query after 300000
                // ms. Zero or a missing value stops further checks.
                long nextCheck = data.optLong("next_check", 0);
                if (nextCheck > 0) {
                    scheduleAntiAddiction(context, token, nextCheck * 1000);
                }
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                // A refusal is only logged and no retry is scheduled, so polling ends for this
                // session.
                Logger.e("anti addiction refused, code:" + code + ", msg:" + msg);
            }

            @Override
            public void onNetError(String error) {
                // Network errors retry after ANTI_ADDICTION_RETRY_MS, which is one minute.
                scheduleAntiAddiction(context, token, ANTI_ADDICTION_RETRY_MS);
            }
        });
    }

    private void scheduleAntiAddiction(final Context context, final String token, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The token is checked again when the delay fires, so a loop whose session ended
                // while waiting stops without sending a request.
                if (token.equals(currentToken())) {
                    checkAntiAddiction(context, token);
                }
            }
        }, delayMs);
    }

    private static String currentToken() {
        UserInformation.User user = UserInformation.getInstance().getmUser();
        // Never returns null, so callers can call equals on the result and send it as app_pst.
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    private static HashMap<String, String> sessionParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_pst", currentToken());
        return params;
    }
}
