/*
 * Sends each login-related request through H5Request.post and routes its outcome. The phone,
 * account and register entry points build a parameter map and go through requestLogin; its success
 * path is loginSuccess and its refusal path is loginRefused, while autoLogin and shanyanLogin use
 * these helpers with their own handling. loginSuccess checks uid and app_pst, then stores the
 * user, the login type and the session keys in ApplicationPrefUtils. hasSession, autoLogin and
 * logout read those keys back, and clearSession resets them. The class is a lazily created
 * singleton with no instance fields, so all of its state lives in the preferences it writes.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录管理：手机验证码、账号密码、快速注册、一键登录、会话自动登录与注销。
 * 登录成功后设置当前用户与登录方式，保存会话（app_pst），并回调游戏的登录回调与页面回调；
 * 服务端拒绝时提示原因并回调 onFailure（游戏的登录回调不回调，登录页保持）。
 */
public class LoginManager {

    /** ApplicationPrefUtils 中保存会话的键 */
    private static final String KEY_APP_PST = "KEY_APP_PST";
    /**
     * Holds expire_time as a decimal string that hasSession compares with the current time in
     * seconds, so the server value must be in seconds; "0" counts as expired.
     */
    private static final String KEY_APP_PST_EXPIRE = "KEY_APP_PST_EXPIRE";
    private static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";
    private static final String KEY_LOGIN_ACCOUNT = "KEY_LOGIN_ACCOUNT";
    /**
     * Stores show_account, or login_account when the server sends an empty show_account.
     */
    private static final String KEY_SHOW_ACCOUNT = "SHOW_ACCOUNT";

    /**
     * Login-type values passed to LoginTypeManager; loginSuccess also uses TYPE_PHONE and
     * TYPE_SHANYAN to report a registration as a phone registration.
     */
    private static final String TYPE_ACCOUNT = "account";
    private static final String TYPE_PHONE = "phone";
    private static final String TYPE_QUICK_LOGIN = "quickLogin";
    private static final String TYPE_SHANYAN = "shanyan";
    private static final String TYPE_AUTO_LOGIN = "autoLogin";

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {
    }

    /**
     * 本地是否保存了未过期的登录会话。
     */
    public boolean hasSession(Context context) {
        // An empty token means there is no session, whatever the stored expiry.
        String token = ApplicationPrefUtils.getString(context, KEY_APP_PST, "");
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        // The session is valid only while expiry is strictly later than now: with expiry 1000 and
        // now 999 it returns true, and at 1000 it returns false. An expiry that cannot be parsed
        // becomes 0 through parseLong, so it counts as expired.
        return parseLong(ApplicationPrefUtils.getString(context, KEY_APP_PST_EXPIRE, "0")) > System.currentTimeMillis() / 1000;
    }

    /**
     * 手机号 + 短信验证码登录（新手机号由服务端创建账号）。
     */
    public void phoneLogin(Activity activity, String phone, String code, SDKCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // Passes a null account and password, so loginSuccess does not add a phone login to the
        // local account list.
        requestLogin(activity, "URL_H5_PHONE_LOGIN", params, TYPE_PHONE, null, null, false, callback);
    }

    /**
     * 账号 + 密码登录，成功后账号加入本地账号列表。
     */
    public void accountLogin(Activity activity, String account, String pwd, SDKCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("pwd", pwd);
        // Passes account and pwd on so that loginSuccess can store them through AccountManager
        // when both are non-empty.
        requestLogin(activity, "URL_H5_ACCOUNT_LOGIN", params, TYPE_ACCOUNT, account, pwd, false, callback);
    }

    /**
     * 注册并登录，成功后账号加入本地账号列表。
     */
    public void register(Activity activity, String account, String phone, String code, String channel, String pwd, SDKCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("phone", phone);
        params.put("code", code);
        params.put("channel", channel);
        params.put("pwd", pwd);
        // isRegister is true, so a refusal posts EVENT_LOGIN_REGISTER_FAILED and a success reports
        // a registration even without is_new; the recorded login type is quickLogin.
        requestLogin(activity, "URL_H5_REGISTER", params, TYPE_QUICK_LOGIN, account, pwd, true, callback);
    }

    /**
     * 用保存的会话自动登录；没有会话或会话已失效时回调 onFailure（失效的会话被清除）。
     */
    public void autoLogin(final Activity activity, final SDKCallback callback) {
        // Clearing here also wipes an expired token, so the stale value is not sent again.
        // callback is used without a null check, so callers must pass one.
        if (!hasSession(activity)) {
            clearSession(activity);
            callback.onFailure();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Only the stored app_pst is sent; loginSuccess then overwrites the session with whatever
        // the response carries.
        params.put("app_pst", ApplicationPrefUtils.getString(activity, KEY_APP_PST, ""));
        H5Request.post(activity, "URL_H5_AUTO_LOGIN", params, true, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                loginSuccess(activity, response, data, TYPE_AUTO_LOGIN, null, null, false, data.toString(), callback);
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                // The session is cleared before reporting the refusal, so the next autoLogin finds
                // no session instead of resending a rejected token.
                clearSession(activity);
                loginRefused(activity, code, msg, callback);
            }

            @Override
            public void onNetError(String error) {
                // A network error keeps the stored session, so a later autoLogin can try again
                // with the same token.
                CommonUtils.showToast(activity, H5Request.NET_ERROR_TIPS);
                callback.onFailure();
            }
        });
    }

    /**
     * 用一键登录的运营商令牌登录。成功 onFinished("")；服务端拒绝 onFinished(code + "&" + msg)，
     * 20002 时 msg 为未注册的手机号；网络错误 onFailure()。
     */
    public void shanyanLogin(final Activity activity, String token, final SDKCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        H5Request.post(activity, "URL_H5_ONE_KEY_LOGIN", params, true, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                loginSuccess(activity, response, data, TYPE_SHANYAN, null, null, false, "", callback);
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                // No toast and no EVENT_LOGIN_FAILED_OTHER_REASON are posted here, unlike the
                // other login paths; the caller decides what to show.
                callback.onFinished(code + "&" + msg);
            }

            @Override
            public void onNetError(String error) {
                // No toast is shown on a network error here either.
                callback.onFailure();
            }
        });
    }

    /**
     * 获取一个未被使用的快速注册账号，onFinished 的 info 为 {"account":"..."}。
     */
    public void getAutoSetAccount(Activity activity, final SDKCallback callback) {
        // The request sends no parameters.
        H5Request.post(activity, "URL_H5_AUTO_ACCOUNT", null, false, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                callback.onFinished(data.toString());
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                callback.onFailure();
            }

            @Override
            public void onNetError(String error) {
                callback.onFailure();
            }
        });
    }

    /**
     * 检查账号能否注册，onFinished 的 info 为完整响应（code、msg、data.is_phone）。
     */
    public void checkAccount(final Activity activity, String account, final SDKCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        H5Request.post(activity, "URL_H5_CHECK_ACCOUNT", params, false, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                // Passes the whole response rather than data, so the caller can read code and msg
                // as well.
                callback.onFinished(response.toString());
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                // The server's refusal message is shown as a toast before the failure callback.
                CommonUtils.showToast(activity, msg);
                callback.onFailure();
            }

            @Override
            public void onNetError(String error) {
                callback.onFailure();
            }
        });
    }

    /**
     * 注销：结束服务端会话，清除本地会话与当前用户，然后 onFinished("")（离线时同样完成本地注销）。
     */
    public void logout(Context context, final SDKCallback callback) {
        // Reads the token before clearSession blanks it, because the server request below still
        // needs it.
        String token = ApplicationPrefUtils.getString(context, KEY_APP_PST, "");
        // Local state is cleared first, so the user is logged out locally whatever the server
        // request returns.
        clearSession(context);
        UserInformation.getInstance().setmUser(null);
        ThirdDataReportManager.getInstance(context).setUniqueUid("");
        LoginTypeManager.setLoginType(LoginTypeManager.TYPE_NONE);
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onFinished("");
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("app_pst", token);
        // All three outcomes go to finish, so the callback gets onFinished("") once, success or
        // not.
        H5Request.post(context, "URL_H5_LOGOUT", params, false, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                finish();
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                finish();
            }

            @Override
            public void onNetError(String error) {
                finish();
            }

            private void finish() {
                if (callback != null) {
                    callback.onFinished("");
                }
            }
        });
    }

    /**
     * Shared by phoneLogin, accountLogin and register. account and pwd are only used on success to
     * save the account, and isRegister controls the register events.
     */
    private void requestLogin(final Activity activity, String urlName, HashMap<String, String> params, final String loginType,
                              final String account, final String pwd, final boolean isRegister, final SDKCallback callback) {
        H5Request.post(activity, urlName, params, true, new H5Request.Result() {
            @Override
            public void onSuccess(JSONObject response, JSONObject data) {
                // info passed to the page callback is data serialised as JSON text.
                loginSuccess(activity, response, data, loginType, account, pwd, isRegister, data.toString(), callback);
            }

            @Override
            public void onRefused(int code, String msg, JSONObject response) {
                if (isRegister) {
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_REGISTER_FAILED);
                }
                loginRefused(activity, code, msg, callback);
            }

            @Override
            public void onNetError(String error) {
                // callback is not null-checked on this path, so callers must pass one.
                CommonUtils.showToast(activity, H5Request.NET_ERROR_TIPS);
                callback.onFailure();
            }
        });
    }

    /**
     * Steps in order: validate the response, set the user and login type, save the session keys
     * and account, report to ThirdDataReportManager, then call the game's login callback before
     * the page callback.
     */
    private void loginSuccess(Context context, JSONObject response, JSONObject data, String loginType, String account, String pwd,
                              boolean isRegister, String info, SDKCallback callback) {
        String uid = data.optString("uid", "");
        String loginAccount = data.optString("login_account", "");
        String showAccount = data.optString("show_account", "");
        String token = data.optString("app_pst", "");
        long expireTime = data.optLong("expire_time", 0);
        // A response without uid or app_pst is treated as a refusal, using the response code or
        // -1, and nothing is stored. For example data {"uid":"12"} with no app_pst goes to
        // loginRefused.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            Logger.e("login response without uid/app_pst: " + response);
            loginRefused(context, response.optInt("code", -1), "登录失败，请稍后重试", callback);
            return;
        }

        // The User built here becomes what UserInformation.isLogin and UrlManager read.
        UserInformation.getInstance().setmUser(new UserInformation.User(uid, loginAccount, showAccount, token));
        LoginTypeManager.setLoginType(loginType);
        ApplicationPrefUtils.setString(context, KEY_APP_PST, token);
        ApplicationPrefUtils.setString(context, KEY_APP_PST_EXPIRE, String.valueOf(expireTime));
        ApplicationPrefUtils.setString(context, KEY_LOGIN_UID, uid);
        ApplicationPrefUtils.setString(context, KEY_LOGIN_ACCOUNT, loginAccount);
        // For example show_account "" with login_account "abc" stores "abc".
        ApplicationPrefUtils.setString(context, KEY_SHOW_ACCOUNT, TextUtils.isEmpty(showAccount) ? loginAccount : showAccount);
        // Only the account and register paths pass both values; the phone, one-key and auto logins
        // pass null and skip this step.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            AccountManager.getInstance().addAccount(context, new Account(account, pwd));
        }

        // Privacy agreement and the uid are set before any register report below.
        ThirdDataReportManager.getInstance(context).agreePrivacy();
        ThirdDataReportManager.getInstance(context).setUniqueUid(uid);
        // A registration is detected either from the request type or from the server's is_new ==
        // 1. For example a new number through phoneLogin with is_new 1 reports
        // REG_ACCOUNT_TYPE_PHONE, and register reports REG_ACCOUNT_TYPE_NORMAL because its type is
        // quickLogin.
        if (isRegister || data.optInt("is_new", 0) == 1) {
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_REGISTER_SUCCESS);
            ThirdDataReportManager.getInstance(context).reportRegister(TYPE_PHONE.equals(loginType) || TYPE_SHANYAN.equals(loginType)
                    ? IDataReporter.REG_ACCOUNT_TYPE_PHONE : IDataReporter.REG_ACCOUNT_TYPE_NORMAL);
        }
        Logger.i("login success, type:" + loginType + ", uid:" + uid);

        // The game's login callback is read from CallbackManager and not removed here, so it is
        // called again on every later successful login.
        BaseGameSDKCallback loginCallback = CallbackManager.getInstance().getCallback(CallbackManager.KEY_LOGIN);
        if (loginCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", H5Request.CODE_SUCCESS);
            bundle.putString("msg", response.optString("msg", ""));
            bundle.putString("app_pst", token);
            bundle.putLong("expire_time", expireTime);
            loginCallback.onSuccess(H5Request.CODE_SUCCESS, bundle);
        }
        // The page callback may be null here, unlike on the requestLogin network-error path.
        if (callback != null) {
            callback.onFinished(info);
        }
    }

    /**
     * Shows msg as a toast, posts a failure event with code and msg, then calls onFailure if a
     * callback was given.
     */
    private void loginRefused(Context context, int code, String msg, SDKCallback callback) {
        CommonUtils.showToast(context, msg);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("code", String.valueOf(code));
        // msg + "" turns a null message into the text "null" rather than a null map value.
        extra.put("msg", msg + "");
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FAILED_OTHER_REASON, extra);
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Only the token and expiry are reset; the stored uid and account names are kept. Setting the
     * expiry to "0" makes hasSession fail on time as well as on the empty token.
     */
    private void clearSession(Context context) {
        ApplicationPrefUtils.setString(context, KEY_APP_PST, "");
        ApplicationPrefUtils.setString(context, KEY_APP_PST_EXPIRE, "0");
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty or non-numeric text, and each of
     * these becomes 0.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
