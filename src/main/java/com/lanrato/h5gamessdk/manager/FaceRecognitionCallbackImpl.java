/*
 * Answers the face-recognition library's callbacks for this SDK: event and monitor reporting,
 * three server requests, and the help, service, agreement and logout buttons. The two identity
 * requests take the login token and identity fields from identityParams, which fails the library
 * callback instead of posting when nobody is logged in. Only a pass code from the result request
 * and recognitionBack reach the game's resultCallback; every other outcome goes back to the
 * library through its ICallback.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynono.face.recognition.manager.FaceRecognitionManager;
import com.cynono.face.recognition.network.ICallback;
import com.cynono.face.recognition.network.RecognitionResult;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.ResConstant;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 人脸识别页面在 h5 SDK 中的实现：事件统计、certifyId 与认证结果请求、帮助、客服、协议与退出账号。
 * 服务端判定通过（code 1）时回调 resultCallback.onFinished，未完成认证就离开页面时回调 onFailure。
 */
public class FaceRecognitionCallbackImpl implements FaceRecognitionManager.FaceRecognitionCallback {

    /** 服务端认证结果：通过 */
    private static final int RESULT_PASS = 1;

    private final Activity activity;
    private final SDKCallback resultCallback;
    /**
     * One item per instance: start() in the constructor and end() in dataReport bracket the
     * recognition, and the same item then carries the result to DataReportManager.
     */
    private final MonitorItem monitorItem = new MonitorItem();

    /**
     * @param activity       发起人脸识别的游戏页面（注销、打开协议用）
     * @param resultCallback 认证通过 / 放弃认证的通知，可为 null
     */
    public FaceRecognitionCallbackImpl(Activity activity, SDKCallback resultCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        monitorItem.setBizId("FACE_RECOGNITION");
        monitorItem.setStep("FACE_RECOGNITION_RESULT");
        monitorItem.start();
    }

    @Override
    public void eventReport(int eventCode, HashMap<String, String> content) {
        SQEventManager.postEvent(eventCode, content);
    }

    @Override
    public void dataReport(int status) {
        monitorItem.end();
        // Status 0 is the only value reported as "fail"; 1, -1 or any other number counts as
        // "success", and the raw number is kept in logInfo, e.g. "status=-1".
        monitorItem.setResult(status == 0 ? "fail" : "success");
        monitorItem.setLogInfo("status=" + status);
        DataReportManager.getInstance().monitorDataReport(activity, monitorItem);
    }

    @Override
    public void recognitionBack() {
        Logger.i("face recognition left without a result");
        // resultCallback may be null, in which case leaving the page only logs.
        if (resultCallback != null) {
            resultCallback.onFailure();
        }
    }

    @Override
    public void logoutClick() {
        // Logs out from the activity given to the constructor, not a parameter, and hands over the
        // callback registered under KEY_BACK_LOGIN_VIEW.
        new SQGamesSDKImpl().sdkLogout(activity, CallbackManager.getInstance().getCallback(CallbackManager.KEY_BACK_LOGIN_VIEW));
    }

    @Override
    public void serviceClick(Activity activity) {
        CustomerServiceManager.gotoCustomerService(activity, UrlManager.getInstance().getFloatViewURL(activity, IGameSDK.USER_CENTER_TYPE_SERVICE), "客服", new Bundle());
    }

    @Override
    public void agreementClick(int flag) {
        // Only the privacy-policy flag opens the privacy page; any other flag value falls through
        // to the user agreement.
        if (flag == AgreementManager.AGREEMENT_URL_FLAG_YSZC) {
            AgreementManager.getInstance().showPrivateAgreementView(activity, "隐私政策");
        } else {
            AgreementManager.getInstance().showUserAgreementView(activity, "用户协议");
        }
    }

    @Override
    public void requestHelp(Activity activity, final ICallback<String> callback) {
        // No extra params, so only H5Request's common fields are posted; a reply without content
        // yields an empty string, and a refusal passes the server msg on even when it is empty.
        H5Request.post(activity, "URL_H5_FACE_HELP", null, false, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                callback.onSuccess(data.optString("content", ""));
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                callback.onFail(msg);
            }

            @Override
            public void onNetError(String error) {
                callback.onFail(H5Request.NET_ERROR_TIPS);
            }
        });
    }

    @Override
    public void requestCertifyId(final Activity activity, String idCard, String realName, String metaInfo, final ICallback<String> callback) {
        // The fallback tip is read before posting, so the refusal and network handlers need no
        // context of their own.
        final String failTips = text(activity, ResConstant.SDK_RECOGNITION_CERTIFY_ID_FAIL);
        HashMap<String, String> params = identityParams(activity, idCard, realName, metaInfo, callback);
        // identityParams has already called onFail when it returns null, so returning here only
        // skips the request.
        if (params == null) {
            return;
        }
        H5Request.post(activity, "URL_H5_FACE_CERTIFY_ID", params, true, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                String certifyId = data.optString("certify_id", "");
                // A success code without a certify_id still fails for the library, e.g. data {}
                // reports the fallback tip.
                if (TextUtils.isEmpty(certifyId)) {
                    callback.onFail(failTips);
                } else {
                    callback.onSuccess(certifyId);
                }
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                callback.onFail(TextUtils.isEmpty(msg) ? failTips : msg);
            }

            @Override
            public void onNetError(String error) {
                callback.onFail(failTips);
            }
        });
    }

    @Override
    public void requestRecognitionResult(Activity activity, String idCard, String realName, String metaInfo, String certifyId,
                                         String zimId, final ICallback<RecognitionResult> callback) {
        final String failTips = text(activity, ResConstant.SDK_RECOGNITION_CERTIFY_RESULT_FAIL);
        HashMap<String, String> params = identityParams(activity, idCard, realName, metaInfo, callback);
        if (params == null) {
            return;
        }
        // Null ids are sent as empty strings, like the identity fields.
        params.put("certify_id", certifyId == null ? "" : certifyId);
        params.put("zim_id", zimId == null ? "" : zimId);
        H5Request.post(activity, "URL_H5_FACE_RESULT", params, true, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                // A missing result reads as -1, which is not RESULT_PASS, so the game hears of no
                // pass.
                int code = data.optInt("result", -1);
                String message = data.optString("message", "");
                Logger.i("face recognition result:" + code + ", " + message);
                // The game is told only of a pass, and before the library is; the library receives
                // every code, failing ones included, as a RecognitionResult.
                if (code == RESULT_PASS && resultCallback != null) {
                    resultCallback.onFinished(message);
                }
                callback.onSuccess(new RecognitionResult(code, message));
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                callback.onFail(TextUtils.isEmpty(msg) ? failTips : msg);
            }

            @Override
            public void onNetError(String error) {
                callback.onFail(failTips);
            }
        });
    }

    /** 当前会话与待核验身份的参数；未登录时回调失败并返回 null */
    private static HashMap<String, String> identityParams(Context context, String idCard, String realName, String metaInfo,
                                                          ICallback<?> callback) {
        // A missing user or an empty token means no session: fail with the not-logged-in tip and
        // return null so the caller posts nothing.
        UserInformation.User user = UserInformation.getInstance().getmUser();
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            callback.onFail(text(context, ResConstant.SDK_NOT_LOGIN));
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        // The session token travels as app_pst; a null name, id number or meta info becomes an
        // empty string, so all four keys are sent.
        params.put("app_pst", user.getToken());
        params.put("cert_name", realName == null ? "" : realName);
        params.put("cert_no", idCard == null ? "" : idCard);
        params.put("meta_info", metaInfo == null ? "" : metaInfo);
        return params;
    }

    private static String text(Context context, String name) {
        // Looks the string resource up by its name through ResourceMan, so callers pass
        // ResConstant names rather than ids.
        return context.getString(ResourceMan.getStringId(context, name));
    }
}
