/*
 * Handles quick account registration. On first entry it asks the server for a generated account
 * name and pairs it with a random password. Once the agreement box is checked, it registers
 * whatever account and password are in the fields. When focus leaves the account field, an
 * 11-character name is checked with the server, and the answer appears as a toast unless
 * registration has already succeeded. The isAccountRegistered flag, set by the register callback,
 * tells onDestroyView whether to cache the typed credentials in static fields for the next visit
 * or discard them. After a successful registration with a generated account, the credentials are
 * shown in a dialog.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.SQCheckBox;
import com.lanrato.h5gamessdk.view.SQEditText;
import com.lanrato.h5gamessdk.view.SQPasswordEditText;
import com.lanrato.h5gamessdk.view.SQToolbar;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * 快速注册界面
 */
public class RapidRegistrationFragment extends BaseFragment {

    private SQToolbar toolbar;
    private SQEditText accountEditText;
    private SQPasswordEditText passwordEditText;
    private View registerButton;
    private SQCheckBox checkBox;

    /**** 游戏自动生成的账号前缀和密码前缀 ****/
    private static final String PREFIX_AUTO_ACCOUNT = "tgzh";
    /**
     * Generated passwords are this prefix plus six digits. The account prefix above is how a name
     * is recognised as generated.
     */
    private static final String PREFIX_AUTO_PWD = "tg";

    /**
     * Static, so the values outlive this fragment instance and are restored by the next
     * onViewCreated. They are written only in onDestroyView.
     */
    private static String cacheAccount;
    private static String cachePassword;

    /**
     * True after a successful register callback. It silences late account-check replies and tells
     * onDestroyView to clear the caches.
     */
    private boolean isAccountRegistered;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(ResourceMan.getResourceId(requireContext(), "toolbar"));
        accountEditText = view.findViewById(ResourceMan.getResourceId(requireContext(), "account_edit"));
        passwordEditText = view.findViewById(ResourceMan.getResourceId(requireContext(), "password_edit"));
        checkBox = view.findViewById(ResourceMan.getResourceId(requireContext(), "agree_agreement"));
        registerButton = view.findViewById(ResourceMan.getResourceId(requireContext(), "register"));

        toolbar.setNavigationEnabled(true);
        toolbar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setNavigationListener(null);
                // The listener is dropped before going back, so repeated taps navigate back only
                // once.
                SDKFragmentManager.getInstance().goBack(requireActivity());
            }
        });
        toolbar.showLogo(AccountManager.getInstance().isShowLogo());

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    prepareRegister();
                    return true;
                }
                return false;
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
        checkBox.setOnCheckedStateListener(new SQCheckBox.OnCheckedStateListener() {
            @Override
            public void onChecked(boolean isChecked) {
                if (isChecked) {
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CHECKED_AGREEMENT);
                } else {
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_UNCHECKED_AGREEMENT);
                }
            }
        });
        checkBox.setText(agreeAgreementText, userAgreementLabel, privateAgreementLabel);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before validation, so every tap counts even when
                // prepareRegister stops early.
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_QUICKLOGIN);
                prepareRegister();
            }
        });

        accountEditText.setOnEditTextCleanListener(new SQEditText.OnEditTextCleanListener() {
            @Override
            public void onEditTextCleaned(String originalText) {
                // Clearing a generated account also clears its paired password. Clearing a
                // user-typed account keeps the password.
                if (isAutoSetAccount(originalText)) {
                    passwordEditText.setText("");
                }
            }
        });
        accountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("account reg, focus change! hasFocus:" + hasFocus);
                if (!hasFocus) {
                    //失去焦点时检查账号名是否可用
                    requestCheckAccount();
                }
            }
        });
        // Focus starts in the account field, so moving away from it later fires the account check.
        accountEditText.requestEditFocus();
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHOW_QUICKLOGIN_DIALOG);
        // 根据情况决定是否自动生成账号
        if (TextUtils.isEmpty(cacheAccount) && TextUtils.isEmpty(cachePassword)) {
            requestAutoSetAccount();
        } else {
            // 缓存没有被清空，即快速注册界面被关闭过，重新显示缓存账号密码
            accountEditText.setText(cacheAccount);
            // Moves the cursor to the end of the restored text.
            accountEditText.setSelection(accountEditText.getEditText().length());
            passwordEditText.setText(cachePassword);
        }
    }

    /**
     * 是否自动账号
     */
    private boolean isAutoSetAccount(String account) {
        // This is only a prefix test, so a typed name starting with "tgzh" counts as generated as
        // well.
        if (!TextUtils.isEmpty(account) && account.startsWith(PREFIX_AUTO_ACCOUNT)) {
            return true;
        }
        return false;
    }

    /**
     * 请求自动设置账号
     */
    private void requestAutoSetAccount() {
        // Skips the request when the user has already typed something.
        if (!TextUtils.isEmpty(accountEditText.getEditText())) {
            return;
        }

        LoginManager.getInstance().getAutoSetAccount(requireActivity(), new SDKCallback() {
            @Override
            public void onFinished(String info) {
                Logger.i("requestAutoSetAccount callback info:" + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // getString throws when "account" is missing, and the catch below turns that
                    // into a silent no-op.
                    final String account = jsonObject.getString("account");
                    // 用户已离开本页面时不再填入
                    if (!TextUtils.isEmpty(account) && isAdded()) {
                        // Field writes go through runOnUiThread because this callback is not
                        // assumed to run on the UI thread.
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the user may have typed while the request
                                // was pending, and typed text is never overwritten.
                                if (!TextUtils.isEmpty(accountEditText.getEditText())) {
                                    return;
                                }

                                accountEditText.setText(account);
                                accountEditText.setSelection(account.length());
                                // 自动生成密码，密码模版为： "tg{6位随机整数}"
                                int randomSixNumber = new SecureRandom().nextInt(900000) + 100000;
                                passwordEditText.setText(PREFIX_AUTO_PWD + randomSixNumber);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 输入手机号注册时，判断用户手机号是否已注册
     */
    private void requestCheckAccount() {
        final String account = accountEditText.getEditText();
        // Names that are not exactly 11 characters are not checked. Unlike on the phone screen,
        // spaces are not stripped first.
        if (account.length() != 11) {
            return;
        }
        LoginManager.getInstance().checkAccount(getActivity(), account, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                if (isAccountRegistered) {
                    // 当账号已经注册成功时，不处理还未返回的网络请求，直接返回
                    return;
                }
                Logger.i("parseAccountCheckResult() accountStr:" + account + ",info:" + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // The value is discarded, but getInt throws if "code" is missing or not a
                    // number, which skips every toast below. A missing "data" object has the same
                    // effect.
                    jsonObject.getInt("code");
                    String dataMsg = jsonObject.optString("msg", "");
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // is_phone 1 shows the phone-register tip and 2 is only logged. Any other
                    // value, including a missing key read as 0, shows the server's msg.
                    int isPhone = dataObj.optInt("is_phone", 0);

                    if (isPhone == 1) {
                        // Toasts here use the context held by SDKAppManager rather than this
                        // fragment's context.
                        SDKUtil.showToastByName(SDKAppManager.getInstance().getContext(), "sq_h5_sdk_use_phone_account_register_tips");
                    } else if (isPhone == 2) {
                        Logger.e("checkAccount fail: " + jsonObject.toString());
                    } else {
                        CommonUtils.showToast(SDKAppManager.getInstance().getContext(), dataMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 准备用户注册
     */
    private void prepareRegister() {
        // Checks run in order: account, password, then agreement. The first failure shows a toast
        // and stops without a request.
        final String account = accountEditText.getEditText();
        if (StringVerifyUtil.isEmpty(account)) {
            // The resource name comes from SDKAppManager and is resolved to a string id before the
            // toast is shown.
            SDKUtil.showToastById(requireActivity(), ResourceMan.getStringId(requireContext(), SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
            return;
        }

        final String password = passwordEditText.getEditText();
        if (StringVerifyUtil.isEmpty(password)) {
            SDKUtil.showToastById(requireActivity(), ResourceMan.getStringId(requireContext(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
            return;
        }

        if (!checkBox.isChecked()) {
            SDKUtil.showToastByName(requireActivity(), "sq_h5_sdk_agree_agreement_tips");
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FAILED_UNAGREE_AGREEMENT);
            return;
        }

        requestRegister(account, password);
    }

    /**
     * 请求注册
     *
     * @param account  快速注册账号
     * @param password 快速注册密码
     */
    private void requestRegister(final String account, final String password) {
        // Only account and password are filled; the three middle arguments are sent as empty
        // strings.
        LoginManager.getInstance().register(requireActivity(), account, "", "", "", password, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                // Set before finishing, so onDestroyView, which runs as the activity tears down,
                // clears the caches instead of saving this account.
                isAccountRegistered = true;
                requireActivity().finish();

                // This activity is already finishing, so the dialog goes on the context held by
                // SDKAppManager, and the cast requires that context to be an Activity.
                if (isAutoSetAccount(account)) {
                    // 账号创建成功并且使用了自动生成的账号，需要显示账号密码
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SAVE_ACCOUNT);
                    if (SDKAppManager.getInstance().getContext() != null) {
                        ((Activity) SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AccountImageDialog imageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
                                imageDialog.showDialog();
                                imageDialog.setAccountInfo(account, password);
                                imageDialog.setTipsState(1);
                            }
                        });

                    }
                }
            }

            @Override
            public void onFailure() {
                // Reset so that onDestroyView keeps the typed values and late account-check
                // replies are handled again.
                isAccountRegistered = false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // 销毁视图时判断账号是否注册成功
        if (isAccountRegistered) {
            // 注册成功，清空缓存账号和缓存密码
            cacheAccount = null;
            cachePassword = null;
        } else {
            // 未注册成功，缓存账号和缓存密码，方便二次进入
            cacheAccount = accountEditText.getEditText();
            cachePassword = passwordEditText.getEditText();
        }
        super.onDestroyView();
    }
}
