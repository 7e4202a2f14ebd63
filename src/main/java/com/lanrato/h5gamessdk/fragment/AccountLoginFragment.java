/*
 * Implements the account-and-password login page. onViewCreated finds each view by resource name
 * and wires up the toolbar, the agreement checkbox, login, rapid registration and phone login. It
 * then calls initAccountList, which loads the saved accounts into a drop-down list and may fill in
 * the first one. Picking a list item fills both input fields. Deleting an item removes it from the
 * list and from storage, and clears the inputs if they held that account. prepareLogin validates
 * the input and agreement consent, then hands the credentials to LoginManager, and finishes the
 * hosting activity once the login reports it is done.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.AccountListAdapter;
import com.lanrato.h5gamessdk.view.SQCheckBox;
import com.lanrato.h5gamessdk.view.SQEditText;
import com.lanrato.h5gamessdk.view.SQPasswordEditText;
import com.lanrato.h5gamessdk.view.SQToolbar;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号密码登录界面：可从本机保存的账号列表中选择账号，列表中的账号可删除。
 */
public class AccountLoginFragment extends BaseFragment {

    /**
     * Each view is looked up by resource name in onViewCreated, so these fields stay null until
     * then. Every listener and helper below that touches them must run afterwards.
     */
    private SQToolbar toolbar;
    private SQEditText accountEditText;
    private ImageView accountListButton;
    private ListView accountListView;
    private SQPasswordEditText passwordEditText;
    private SQCheckBox checkBox;
    private Button loginButton;
    private View rapidRegistrationButton;
    private View phoneLoginButton;

    /**
     * Passed to the adapter and indexed by list position in the item-click and delete handlers. It
     * is final, so initAccountList refills it in place instead of replacing it.
     */
    private final List<Account> accounts = new ArrayList<>();
    private AccountListAdapter accountListAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(ResourceMan.getResourceId(requireContext(), "toolbar"));
        accountEditText = view.findViewById(ResourceMan.getResourceId(requireContext(), "account_edit"));
        accountListButton = view.findViewById(ResourceMan.getResourceId(requireContext(), "iv_account_list"));
        accountListView = view.findViewById(ResourceMan.getResourceId(requireContext(), "lvAccountList"));
        passwordEditText = view.findViewById(ResourceMan.getResourceId(requireContext(), "password_edit"));
        checkBox = view.findViewById(ResourceMan.getResourceId(requireContext(), "agree_agreement"));
        loginButton = view.findViewById(ResourceMan.getResourceId(requireContext(), "login"));
        rapidRegistrationButton = view.findViewById(ResourceMan.getResourceId(requireContext(), "rapid_registration"));
        phoneLoginButton = view.findViewById(ResourceMan.getResourceId(requireContext(), "phone_login"));

        toolbar.setNavigationEnabled(true);
        toolbar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener before goBack means later taps on the navigation button no
                // longer trigger another back navigation.
                toolbar.setNavigationListener(null);
                SDKFragmentManager.getInstance().goBack(requireActivity());
            }
        });
        toolbar.showLogo(AccountManager.getInstance().isShowLogo());

        String agreeAgreementText = getString(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_agree_agreement_text"));
        String userAgreementLabel = getString(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_user_agreement_label"));
        String privateAgreementLabel = getString(ResourceMan.getStringId(requireContext(), "sq_h5_sdk_private_agreement_label"));

        checkBox.setOnTextClickListener(new SQCheckBox.OnTextClickListener() {
            @Override
            public void onTextClick(String clickText) {
                // The checkbox reports which label was tapped by its text, so these comparisons
                // depend on the same strings being passed to setText below. Any other tapped text
                // is ignored.
                if (TextUtils.equals(clickText, userAgreementLabel)) {
                    AgreementManager.getInstance().showUserAgreementView(requireContext(), clickText);
                } else if (TextUtils.equals(clickText, privateAgreementLabel)) {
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
        // The labels are set after both listeners are attached. The two label strings are the
        // exact values onTextClick compares against.
        checkBox.setText(agreeAgreementText, userAgreementLabel, privateAgreementLabel);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareLogin();
            }
        });
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action submits. Returning false for other actions leaves their
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    prepareLogin();
                    return true;
                }
                return false;
            }
        });
        rapidRegistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKFragmentManager.getInstance().goFragmentView(requireActivity(), SDKFragmentManager.RAPID_REGISTRATION);
            }
        });
        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKFragmentManager.getInstance().goFragmentView(requireActivity(), SDKFragmentManager.PHONE_LOGIN);
            }
        });

        // Runs last because it may prefill the account and password fields, which must already be
        // bound.
        initAccountList();
    }

    /**
     * 读取本机保存的账号：最近登录的账号预先填入，其余可从下拉列表选择。
     */
    private void initAccountList() {
        // Clearing first keeps a repeated call from duplicating entries. A null result from
        // AccountManager is treated as no saved accounts.
        accounts.clear();
        List<Account> savedAccounts = AccountManager.getInstance().getAccountsList(requireContext());
        if (savedAccounts != null) {
            accounts.addAll(savedAccounts);
        }
        accountListAdapter = new AccountListAdapter(requireContext(), accounts, new AccountListAdapter.Callback() {
            @Override
            public void delete(int position) {
                deleteAccount(position);
            }
        });
        accountListView.setAdapter(accountListAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes accounts directly. This matches the adapter rows only while
                // every removal goes through deleteAccount, which updates the list and notifies
                // the adapter with the same position.
                selectAccount(accounts.get(position));
                showAccountList(false);
            }
        });
        accountListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a visible list is hidden, otherwise it is shown.
                // showAccountList still refuses to open an empty list.
                showAccountList(accountListView.getVisibility() != View.VISIBLE);
            }
        });

        // The list starts collapsed, and the drop-down button is hidden when nothing is saved. The
        // first saved account is filled in only when the account field is still empty, so typed
        // text is never overwritten.
        showAccountList(false);
        accountListButton.setVisibility(accounts.isEmpty() ? View.GONE : View.VISIBLE);
        if (!accounts.isEmpty() && TextUtils.isEmpty(accountEditText.getEditText())) {
            selectAccount(accounts.get(0));
        }
    }

    private void selectAccount(Account account) {
        accountEditText.setText(account.getName());
        // Moves the cursor to the end of the name. A null stored password becomes an empty
        // password field.
        accountEditText.setSelection(account.getName().length());
        passwordEditText.setText(account.getPwd() == null ? "" : account.getPwd());
    }

    private void showAccountList(boolean show) {
        // Visibility is forced off when there are no accounts. The button's selected state mirrors
        // whether the list is shown.
        boolean visible = show && !accounts.isEmpty();
        accountListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        accountListButton.setSelected(visible);
    }

    /**
     * 从列表和本机保存中删除账号；删除的是当前填入的账号时清空输入框。
     */
    private void deleteAccount(int position) {
        // Out-of-range positions are ignored instead of letting remove throw
        // IndexOutOfBoundsException.
        if (position < 0 || position >= accounts.size()) {
            return;
        }
        // The account is removed in memory, then from storage, then the adapter is notified at the
        // same position. Comparing the removed name with the account field afterwards clears the
        // inputs only when they held the deleted account.
        Account account = accounts.remove(position);
        AccountManager.getInstance().removeAccount(requireContext(), account);
        accountListAdapter.notifyItemRemovedChanged(position);
        Logger.i("delete account:" + account.getName());

        if (TextUtils.equals(accountEditText.getEditText(), account.getName())) {
            accountEditText.setText("");
            passwordEditText.setText("");
        }
        // When the last account is deleted, the list is collapsed and the drop-down button hidden,
        // matching the initial state with no saved accounts.
        if (accounts.isEmpty()) {
            showAccountList(false);
            accountListButton.setVisibility(View.GONE);
        }
    }

    private void prepareLogin() {
        // The click event is posted before any check, so every tap is counted, including rejected
        // ones. The checks run in order: fast click, empty account, empty password, then agreement
        // consent. The first failure shows its message and stops.
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_LOGIN);
        if (SDKUtil.isFastClick()) {
            Logger.w("点击登录太快了");
            return;
        }

        final String account = accountEditText.getEditText();
        if (StringVerifyUtil.isEmpty(account)) {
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
            // Only the missing-consent failure posts its own event; empty-field failures only show
            // a toast.
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FAILED_UNAGREE_AGREEMENT);
            return;
        }

        Logger.i("点击登录请求发出");
        // On success the hosting activity is closed. getActivity is checked for null rather than
        // calling requireActivity, because the fragment may have been detached while the request
        // was in flight. onFailure leaves the page open.
        LoginManager.getInstance().accountLogin(requireActivity(), account, password, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so each time this page comes back to the foreground it is
        // counted again.
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHOW_ACCOUNT_DIALOG);
    }
}
