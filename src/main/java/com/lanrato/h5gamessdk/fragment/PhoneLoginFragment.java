/*
 * Drives a phone-number login screen. It binds the views, checks the number and the agreement box,
 * then passes the number to CodeManager to send an SMS code or to LoginManager to log in with it.
 * CodeManager reports the resend countdown through the OnCountDownListener callbacks, which lock
 * and relabel the code button until the countdown ends. The fragment registers for these callbacks
 * in onViewCreated and unregisters in onDestroyView. Other screens pass state in through two
 * static fields: a flag that allows a back arrow, and a one-shot phone number that prefills the
 * input. A successful login stores the number in preferences and finishes the host activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.view.SQCheckBox;
import com.lanrato.h5gamessdk.view.SQEditText;
import com.lanrato.h5gamessdk.view.SQToolbar;
import com.lanrato.h5gamessdk.view.SQVerificationCodeEditText;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

public class PhoneLoginFragment extends BaseFragment implements CodeManager.OnCountDownListener {
    /**
     * Read only in onViewCreated. Together with third-party login support, it decides whether the
     * toolbar offers a way back to SDKLoginActivity.
     */
    public static boolean getPhoneInfoSuccess;
    /**
     * One-shot prefill for the phone field. onViewCreated consumes it and resets it to empty, so
     * it affects only the next view creation.
     */
    public static String phone = "";

    private SQToolbar toolbar;
    private SQEditText phoneEditText;
    private TextView phoneCodeTipsView;
    private SQVerificationCodeEditText verificationCodeEditText;
    private SQCheckBox checkBox;
    private Button loginButton;
    private View rapidRegistrationButton;
    private View accountLoginButton;
    /**
     * Filled with the remaining seconds on every countdown tick in onCountDown.
     */
    private String verificationCodeFormat;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(ResourceMan.getResourceId(requireContext(), "toolbar"));
        phoneEditText = view.findViewById(ResourceMan.getResourceId(requireContext(), "phone_edit"));
        phoneCodeTipsView = view.findViewById(ResourceMan.getResourceId(requireContext(), "phone_code_tips"));
        verificationCodeEditText = view.findViewById(ResourceMan.getResourceId(requireContext(), "code_edit"));
        checkBox = view.findViewById(ResourceMan.getResourceId(requireContext(), "agree_agreement"));
        loginButton = view.findViewById(ResourceMan.getResourceId(requireContext(), "login"));
        rapidRegistrationButton = view.findViewById(ResourceMan.getResourceId(requireContext(), "rapid_registration"));
        accountLoginButton = view.findViewById(ResourceMan.getResourceId(requireContext(), "account_login"));

        // Both conditions must hold. Otherwise the back arrow is disabled and this screen has no
        // toolbar exit.
        if (ThirdLoginManager.getInstance().isSupport() && getPhoneInfoSuccess) {
            // 用户可从输入手机号界面返回选择其他登录方式
            toolbar.setNavigationEnabled(true);
            toolbar.setNavigationListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is dropped first, so a second tap while the activity is
                    // finishing does nothing.
                    toolbar.setNavigationListener(null);
                    FragmentActivity activity = requireActivity();
                    Intent intent = new Intent(activity, SDKLoginActivity.class);
                    activity.startActivity(intent);
                    // Finishing means the new SDKLoginActivity replaces this activity instead of
                    // stacking on top of it.
                    activity.finish();
                }
            });
        } else {
            toolbar.setNavigationEnabled(false);
        }
        toolbar.showLogo(AccountManager.getInstance().isShowLogo());

        verificationCodeFormat = getString(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_phone_login_verification_code_format"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareLogin();
            }
        });

        String agreeAgreementText = getString(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_agree_agreement_text"));
        String userAgreementLabel = getString(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_user_agreement_label"));
        String privateAgreementLabel = getString(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_private_agreement_label"));

        checkBox.setOnTextClickListener(new SQCheckBox.OnTextClickListener() {
            @Override
            public void onTextClick(String clickText) {
                if(TextUtils.equals(clickText, userAgreementLabel)){
                    AgreementManager.getInstance().showUserAgreementView(requireContext(), clickText);
                }else if(TextUtils.equals(clickText, privateAgreementLabel)){
                    AgreementManager.getInstance().showPrivateAgreementView(requireContext(), clickText);
                }
            }
        });
        checkBox.setText(agreeAgreementText, userAgreementLabel, privateAgreementLabel);

        // Paired with the removal in onDestroyView, so countdown ticks only reach this fragment
        // while its views exist.
        CodeManager.getInstance().addOnCountDownListener(this);
        rapidRegistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRapidRegistration();
            }
        });
        accountLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAccountLogin();
            }
        });

        // A number passed in through the static field wins. Otherwise the number saved after the
        // last successful login is used, with the now-empty static field as the default, so a
        // missing preference leaves the field blank.
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
        } else {
            phoneEditText.setText(ApplicationPrefUtils.getString(requireContext(), "KEY_LOGIN_PHONE", phone));
        }
        // Cleared here so a passed number prefills only once.
        phone = "";

        // Pressing Done on the keyboard in the code field runs the same login path as the button.
        verificationCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    prepareLogin();
                    return true;
                }
                return false;
            }
        });
        verificationCodeEditText.setVerificationCodeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareRequestVerificationCode();
            }
        });
    }

    private void gotoRapidRegistration() {
        SDKFragmentManager.getInstance().goFragmentView(requireActivity(), SDKFragmentManager.RAPID_REGISTRATION);
    }

    private void gotoAccountLogin() {
        SDKFragmentManager.getInstance().goFragmentView(requireActivity(), SDKFragmentManager.ACCOUNT_LOGIN);
    }

    @Override
    public void onCountDown(int surplusSeconds) {
        // Called once per tick, and the button stays disabled until onFinished. For example, a
        // tick of 42 is formatted into the label through verificationCodeFormat.
        verificationCodeEditText.setVerificationCodeButtonEnabled(false);
        verificationCodeEditText.setVerificationCodeButtonText(String.format(verificationCodeFormat, surplusSeconds));
    }

    @Override
    public void onFinished() {
        // Restores the default label and re-enables the button, so a new code can be requested.
        verificationCodeEditText.setVerificationCodeButtonText(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_phone_login_verification_code"));
        verificationCodeEditText.setVerificationCodeButtonEnabled(true);
    }

    private void prepareLogin() {
        // The click event is posted before the fast-click check, so discarded taps are counted
        // too.
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_LOGIN);
        if (SDKUtil.isFastClick()) {
            Logger.w("点击登录太快了");
            return;
        }
        Logger.i("点击登录请求发出");

        // This local shadows the static field of the same name. Spaces are stripped first, so "123
        // 4567 8901" becomes 11 characters and passes the length check below.
        String phone = phoneEditText.getEditText().replace(" ", "");
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
            return;
        }
        // Only the length is checked; the characters themselves are not validated.
        if (phone.length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
            return;
        }

        if (!checkBox.isChecked()) {
            SDKUtil.showToastByName(requireActivity(), "sq_h5_sdk_agree_agreement_tips");
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FAILED_UNAGREE_AGREEMENT);
            return;
        }

        // The code is sent as typed, with no local emptiness or format check.
        String code = verificationCodeEditText.getEditText();
        LoginManager.getInstance().phoneLogin(getActivity(), phone, code, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                // This saved number is what onViewCreated reads for the prefill on the next visit.
                ApplicationPrefUtils.setString(requireActivity().getApplicationContext(), "KEY_LOGIN_PHONE", phone);
                requireActivity().finish();
            }

            // A failed login leaves the screen unchanged, so the user can edit and retry.
            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so each return to this screen counts as another display.
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHOW_PHONE_DIALOG);
    }

    /**
     * 获取短信验证码
     */
    private void prepareRequestVerificationCode() {
        // Uses the same validation order as prepareLogin: empty number, then 11 characters, then
        // agreement. The first failure shows a toast and stops before any request.
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_GET_VERIFICATION_CODE);
        // As for login, spaces are removed before the 11-character check.
        String phone = phoneEditText.getEditText().replace(" ", "");
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
            return;
        }
        if (phone.length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
            return;
        }
        if (!checkBox.isChecked()) {
            SDKUtil.showToastByName(requireActivity(), "sq_h5_sdk_agree_agreement_tips");
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FAILED_UNAGREE_AGREEMENT);
            return;
        }

        CodeManager.getInstance().getSMSCode(requireActivity(), "", phone, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                try {
                    JSONObject dataObj = new JSONObject(info);
                    String showPhone = dataObj.optString("protect_phone");
                    // is_same defaults to 1 when absent, which clears the tip.
                    int isSame = dataObj.optInt("is_same", 1);

                    // The tip shows only when protect_phone is non-empty and is_same is anything
                    // but 1. For example, {"protect_phone":"x","is_same":0} shows it, while a
                    // response without is_same hides it.
                    if (!TextUtils.isEmpty(showPhone) && isSame != 1) {
                        String tips = getString(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_phone_login_phone_verification_code_tips_format"), showPhone);
                        phoneCodeTipsView.setText(tips);
                    } else {
                        phoneCodeTipsView.setText("");
                    }
                } catch (Exception e) {
                    // A malformed response only loses the tip; focus still moves to the code field
                    // below.
                    e.printStackTrace();
                }

                verificationCodeEditText.requestFocusEditText();
                // The keyboard toggle runs 200 ms later on this thread's looper. If the fragment
                // has been detached by then, requireContext throws, and the catch absorbs it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            InputMethodManager inputManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the countdown listener added in onViewCreated.
        CodeManager.getInstance().removeOnCountDownListener(this);
    }
}
