/*
 * Runs the SDK login screen and picks one path when created: with the intent extra hasLogin=true
 * it tries an auto-login and finishes on success, otherwise it starts the one-tap third-party
 * login when ThirdLoginManager supports it, or else shows the phone-login fragment. The
 * third-party path installs a callback adapter before login starts. Its callbacks post events and
 * report one shared monitor item. On success they exchange the operator token through
 * LoginManager.shanyanLogin. Failure callbacks fall back to the phone-login fragment, while a
 * validated login calls finish(). State is shared with other classes through static flags on
 * ThirdLoginManager and PhoneLoginFragment.
 */
package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.PhoneLoginFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;

public class SDKLoginActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = "SDKLoginActivity";
    private BaseFragment mMainFragment;
    private BaseFragment mWelcomeFragment;
    private SDKFragmentManager sdkFragmentManager;
    private ImageView iv_close_icon;
    /**
     * Filled by getEventParams on first use and kept for the activity's lifetime.
     */
    HashMap eventParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "init");
        super.onCreate(savedInstanceState);
        //调用getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)方法，可以使屏幕常亮。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout id is found by name: SDKAppManager maps the key to a resource name, and
        // ResourceMan turns that name into an id.
        setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_MAIN_ACTIVITY_LAYOUT")));

        initView();
        // If the first attempt throws, the stack trace is printed and showFragment runs once more
        // outside any try, so a second exception escapes onCreate.
        try {

            showFragment();

        } catch (Exception ex) {
            ex.printStackTrace();
            showFragment();
        }
    }

    private void initView() {
        // The layout must contain a view with this name; otherwise findViewById returns null and
        // the listener call below throws.
        iv_close_icon = findViewById(ResourceMan.getResourceId(this, "iv_close_icon"));

        iv_close_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The close icon is the only registered click target, so any other view passed here is
        // ignored.
        if (view.equals(iv_close_icon)) {
            finish();
        }
    }

    /**
     * With the back key ignored, the screen closes only through the close icon or a finish() in
     * the login callbacks.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private void showFragment() {
        // The extra defaults to false, so a launch without it goes to the third-party or account
        // flow.
        boolean hasLogin = getIntent().getBooleanExtra("hasLogin", false);
        if (hasLogin) {
            autoLogin();
        } else {
            if (ThirdLoginManager.getInstance().isSupport()) {
                //third login
                initThirdLoginCallback();
                goThirdLogin();
            } else {
                //account login
                goAccountUI();
            }
        }
    }

    private void goAccountUI() {
        SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_LOGIN);
    }

    private void autoLogin() {
        // On success the activity finishes; on failure the user falls back to the phone-login
        // fragment.
        LoginManager.getInstance().autoLogin(this, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                finish();
            }

            @Override
            public void onFailure() {
                goAccountUI();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG + " onResume()");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG + " onStop()");

    }

    private void initThirdLoginCallback() {
        ThirdLoginManager.getInstance().setThirdLoginCallBack(new ThirdLoginManager.ThirdLoginCallBackAdapter() {

            // One item is reused for the adapter's whole life: onShowLoginStart starts it, and
            // each result callback ends it, overwrites its fields and reports it again.
            final MonitorItem loginMonitorItem = new MonitorItem();

            @Override
            public void onShowLoginStart() {
                Logger.i("ThirdLoginManager.onShowLoginStart");
                // Cleared when the view is requested and set true in onShowLoginSuccess; the
                // default branch of handleFailure reads it to decide whether to show a toast.
                ThirdLoginManager.isShanYanLoginViewShowing = false;

                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_SHOW_LOGIN);

                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_START");
                loginMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);
            }

            @Override
            public void onShowLoginSuccess() {
                Logger.i("ThirdLoginManager.onShowLoginSuccess");
                ThirdLoginManager.isShanYanLoginViewShowing = true;
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_SHOW_LOGIN_SUCCESS);
            }

            @Override
            public void onShowLoginFailure(int code, String msg) {
                Logger.i(Logger.TAG, "ThirdLoginManager.onShowLoginFailure:code=" + code + ",msg=" + msg);
                HashMap<String, String> params = new HashMap<>();
                params.put("code", "" + code);
                // String concatenation turns a null msg into the text "null" rather than leaving
                // the map value null.
                params.put("msg", "" + msg);
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_SHOW_LOGIN_FAILED, params);

                loginMonitorItem.end();
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
                loginMonitorItem.setResult("fail");
                loginMonitorItem.setLogInfo(code + "|" + msg);
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);
                handleFailure(code, msg);
            }

            @Override
            public void onLoginUnsupported() {
                Logger.i("ThirdLoginManager.onLoginUnsupported");
                HashMap<String, String> params = new HashMap<>();
                params.put("msg", "不支持，闪验参数为空，或未开启闪验");
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_UNSUPPORTED, params);

                loginMonitorItem.end();
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
                loginMonitorItem.setResult("fail");
                // Code 1011 sends handleFailure to its branch that records a "select_login_return"
                // click event.
                loginMonitorItem.setLogInfo("1011|不支持/未开启第三方登录");
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);
                handleFailure(1011, "不支持/未开启第三方登录");

            }

            @Override
            public void onLoginSuccess(String operatorToken) {
                Logger.i("ThirdLoginManager.onLoginSuccess");
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_LOGIN_SUCCESS);

                loginMonitorItem.end();
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
                loginMonitorItem.setResult("success");
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);

                // Set true before the server has validated the token; handleFailure sets it false,
                // and onOtherLoginWay sets it true as well.
                PhoneLoginFragment.getPhoneInfoSuccess = true;
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_CLICK_LOGIN);

                ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "phone_number_login", getEventParams());

                // An empty info means the server accepted the token; a non-empty info is an error
                // of the form code&msg.
                LoginManager.getInstance().shanyanLogin(SDKLoginActivity.this, operatorToken, new SDKCallback() {
                    @Override
                    public void onFinished(String info) {
                        Logger.i("shanyanLogin onFinished(), info:" + info);
                        if (!TextUtils.isEmpty(info)) {
                            String errorCode = "";
                            String msg = "";
                            // Example: "20002&abc" gives errorCode "20002" and msg "abc"; "20001"
                            // alone leaves msg ""; "a&b&c" keeps only "b" as msg.
                            String[] parts = info.split("&");
                            // Needed because "&".split("&") returns an empty array, and in that
                            // case errorCode stays "".
                            if (parts.length > 0) {
                                errorCode = parts[0];
                                if (parts.length > 1) {
                                    msg = parts[1];
                                }
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("code", "" + errorCode);
                            params.put("msg", "" + msg);
                            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_VALIDATE_FAILED, params);

                            // Runs for every error code, before the branches below.
                            ThirdLoginManager.getInstance().setEnabled(false);

                            // With 20002, any msg is handed to PhoneLoginFragment.phone before the
                            // phone-login fragment is shown.
                            if ("20002".equals(errorCode)) {
                                if (!TextUtils.isEmpty(msg)) {
                                    PhoneLoginFragment.phone = msg;
                                }
                                SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, SDKFragmentManager.PHONE_LOGIN);

                            } else if ("20001".equals(errorCode)) {
                                CommonUtils.showToast(SDKLoginActivity.this,
                                    !TextUtils.isEmpty(msg) ? msg : getString(ResourceMan.getStringId(SDKLoginActivity.this, "sq_h5_sdk_quick_login_error_tips")));
                                SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, SDKFragmentManager.PHONE_LOGIN);

                            } else {
                                CommonUtils.showToast(SDKLoginActivity.this,
                                    !TextUtils.isEmpty(msg) ? msg : getString(ResourceMan.getStringId(SDKLoginActivity.this, "sq_h5_sdk_quick_login_error_tips")));

                                Logger.e("shanyanLogin fail, errorCode:" + errorCode);
                                // toMainFragment also opens PHONE_LOGIN, so all three error
                                // branches end on the same fragment and differ only in the toast
                                // and the phone hand-off.
                                toMainFragment();
                            }

                        } else {
                            // Only this branch closes the activity after a third-party login.
                            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_VALIDATE_SUCCESS);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure() {
                        HashMap<String, String> params = new HashMap<>();
                        // -1 marks a failed request, as distinct from an error code returned by
                        // the server.
                        params.put("code", "" + (-1));
                        params.put("msg", "服务端闪验登录异常");
                        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_VALIDATE_FAILED, params);

                        toMainFragment();
                    }
                });
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                Logger.i(Logger.TAG, "ThirdLoginManager.onLoginFailure:code=" + code + ",msg=" + msg);
                HashMap<String, String> params = new HashMap<>();
                params.put("code", "" + code);
                params.put("msg", "" + msg);
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_LOGIN_FAILED, params);

                loginMonitorItem.end();
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
                loginMonitorItem.setResult("fail");
                loginMonitorItem.setLogInfo(code + "|" + msg);
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);
                handleFailure(code, msg);
            }

            @Override
            public void onOtherLoginWay() {
                Logger.i("ThirdLoginManager.onOtherLoginMode");
                loginMonitorItem.end();
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
                loginMonitorItem.setResult("fail");
                // Reported as a failed result with code 1013. Unlike handleFailure, it leaves
                // getPhoneInfoSuccess true and switches fragments at once, without a delay.
                loginMonitorItem.setLogInfo("1013|选择其他登录方式");
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this, loginMonitorItem);

                ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "other_login", getEventParams());

                PhoneLoginFragment.getPhoneInfoSuccess = true;
                toMainFragment();
            }


            /**
             * 异常处理
             */
            public void handleFailure(int code, String message) {
                // Codes 1031 and 1032 only show the tip, 1001 also disables third-party login, and
                // 1011 only records a click. Any other code shows the tip only if the login view
                // had been shown, then clears that flag.
                switch (code) {
                    case 1011:
                        ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this, "select_login_return", getEventParams());
                        break;
                    case 1031:
                        CommonUtils.showToast(SDKLoginActivity.this, getString(ResourceMan.getStringId(SDKLoginActivity.this, "sq_h5_sdk_quick_login_error_tips")));
                        break;
                    case 1001:
                        ThirdLoginManager.getInstance().setEnabled(false);
                        CommonUtils.showToast(SDKLoginActivity.this, getString(ResourceMan.getStringId(SDKLoginActivity.this, "sq_h5_sdk_quick_login_error_tips")));
                        break;
                    case 1032:
                        CommonUtils.showToast(SDKLoginActivity.this, getString(ResourceMan.getStringId(SDKLoginActivity.this, "sq_h5_sdk_quick_login_error_tips")));
                        break;
                    default:
                        if (ThirdLoginManager.isShanYanLoginViewShowing) {
                            CommonUtils.showToast(SDKLoginActivity.this, getString(ResourceMan.getStringId(SDKLoginActivity.this, "sq_h5_sdk_quick_login_error_tips")));
                        }
                        ThirdLoginManager.isShanYanLoginViewShowing = false;
                }
                // Whatever the code, the flag is cleared and the fragment switch is posted.
                PhoneLoginFragment.getPhoneInfoSuccess = false;
                // Posting to the main looper puts the switch on the UI thread after 500 ms,
                // whichever thread delivered the callback.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toMainFragment();
                    }
                }, 500);
            }
        });
    }

    private void goThirdLogin() {
        // Both agreement URLs come from getUserAgreementUrl with different flags and must be set
        // before login() is called.
        ThirdLoginManager.getInstance().setUserAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(AgreementManager.AGREEMENT_URL_FLAG_ZCXY));
        ThirdLoginManager.getInstance().setPrivateAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(AgreementManager.AGREEMENT_URL_FLAG_YSZC));
        ThirdLoginManager.getInstance().login(this);
    }

    private HashMap getEventParams() {
        // Built once and then cached, so later changes to UserInformation are not reflected;
        // gameServerID and idfa are always empty strings.
        if (eventParams == null) {
            eventParams = new HashMap();
            eventParams.put("gameID", UserInformation.getInstance().getAppid());
            eventParams.put("subGameID", UserInformation.getInstance().getData_c_game_id());
            eventParams.put("gameServerID", "");
            eventParams.put("deviceCode", UserInformation.getInstance().getData_device_code());
            eventParams.put("idfa", "");
            eventParams.put("imei", UserInformation.getInstance().getData_imei());
            eventParams.put("deviceForm", UserInformation.getInstance().getDevicePlate());
            eventParams.put("phoneModel", UserInformation.getInstance().getData_phone_model());
            eventParams.put("phoneBrand", UserInformation.getInstance().getData_phone_brand());
            eventParams.put("loginAccount", UserInformation.getInstance().getmUser().getLogin_account());
            eventParams.put("ext1", UserInformation.getInstance().getData_referer());
            eventParams.put("ext2", UserInformation.getInstance().getData_referer_param());
        }
        return eventParams;
    }

    /**
     * Delegates to goAccountUI, so the failure paths land on the same PHONE_LOGIN fragment as the
     * plain account flow.
     */
    private void toMainFragment() {
        goAccountUI();
    }

    public void hideCloseIcon() {
        // The null check makes this a no-op if it is called before initView has run.
        if (iv_close_icon == null) {
            return;
        }
        if (iv_close_icon.getVisibility() == View.VISIBLE) {
            // GONE also frees the icon's layout space, whereas INVISIBLE would keep it.
            iv_close_icon.setVisibility(View.GONE);
        }
    }

    public void showCloseIcon() {
        if (iv_close_icon == null) {
            return;
        }
        // Changes the visibility only when it differs, which mirrors hideCloseIcon.
        if (iv_close_icon.getVisibility() != View.VISIBLE) {
            iv_close_icon.setVisibility(View.VISIBLE);
        }
    }

}
