// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager): not the real SDK; there
// is no operator here, so it shows no authorization page. It logs what it is given (tag "ShanYanSDK") and answers
// the listeners on the main looper: init succeeds (1022) for a non-empty appId; the number pre-fetch succeeds (1022)
// when the SIM has a phone number (TelephonyManager.getLine1Number); openLoginAuth reports the page shown (1000)
// and then the one-key login (1000) with {"token":"sy-<that number>"}, which the server stand-in exchanges for the
// number. Any other case answers a failure code.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final String TAG = "ShanYanSDK";
    /** Init and number pre-fetch succeeded. */
    private static final int CODE_INIT_OK = 1022;
    /** The page was shown, or the one-key login succeeded. */
    private static final int CODE_OK = 1000;
    /** The number could not be had. */
    private static final int CODE_NO_NUMBER = 1023;
    /** Any other failure (no appId, not initialised). */
    private static final int CODE_FAIL = -1;

    private static OneKeyLoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean inited;
    private String phoneNumber;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        Log.i(TAG, "init appId=" + appId + ", context=" + context);
        this.context = context == null ? null : context.getApplicationContext();
        inited = this.context != null && !TextUtils.isEmpty(appId);
        phoneNumber = null;
        if (inited) {
            answer(listener, CODE_INIT_OK, "init success, appId=" + appId);
        } else {
            answer(listener, CODE_FAIL, context == null ? "init failed: no context" : "init failed: empty appId");
        }
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        Log.i(TAG, "getPhoneInfo");
        final int code;
        final String result;
        if (!inited) {
            phoneNumber = null;
            code = CODE_FAIL;
            result = "not initialised";
        } else {
            phoneNumber = readLine1Number();
            code = TextUtils.isEmpty(phoneNumber) ? CODE_NO_NUMBER : CODE_INIT_OK;
            result = TextUtils.isEmpty(phoneNumber) ? "no SIM phone number on this device" : "phone number ready";
        }
        Log.i(TAG, "getPhoneInfo -> " + code + " " + result);
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(code, result);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        Log.i(TAG, "setAuthThemeConfig portrait=" + portraitConfig + ", landscape=" + landscapeConfig);
    }

    public void openLoginAuth(boolean finishOnLogin, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        Log.i(TAG, "openLoginAuth finishOnLogin=" + finishOnLogin);
        final String number = phoneNumber;
        if (!inited || TextUtils.isEmpty(number)) {
            final int code = inited ? CODE_NO_NUMBER : CODE_FAIL;
            final String msg = inited ? "no phone number fetched" : "not initialised";
            Log.i(TAG, "openLoginAuth -> " + code + " " + msg);
            if (openListener == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    openListener.getOpenLoginAuthStatus(code, msg);
                }
            });
            return;
        }
        final String result;
        try {
            result = new JSONObject().put("token", "sy-" + number).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "openLoginAuth -> page shown (no operator page here), login " + result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(CODE_OK, "auth page shown");
                }
                if (loginListener != null) {
                    loginListener.getOneKeyLoginStatus(CODE_OK, result);
                }
            }
        });
    }

    private void answer(final InitListener listener, final int code, final String result) {
        Log.i(TAG, "init -> " + code + " " + result);
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(code, result);
            }
        });
    }

    private String readLine1Number() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the phone number: " + e.getMessage());
            return null;
        }
    }
}
