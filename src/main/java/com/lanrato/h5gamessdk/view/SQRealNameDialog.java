/*
 * Shows a real-name verification dialog that takes a name and an ID card number, checks their
 * lengths, and passes them to AntiAddictionManager for verification. setState stores one of the
 * state codes and, through updateState, sets the message, whether the dialog can be closed, and
 * whether the customer-service button shows. onClick handles every button. Close and switch report
 * CODE_REALNAME_CANCEL. Verification reports pending, success or coupon codes to the registered
 * DialogDismissCallback list, and a failure only shows a toast. Views are inflated in onCreate, so
 * setters called before that find null views and change nothing.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.CustomerServiceManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RealNameDialog
 */
public class SQRealNameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Result codes passed to DialogDismissCallback.onDismiss: 0 comes from close or switch, 1 from
     * a passed check, 2 after a coupon is sent, and 3 while the check is still pending.
     */
    public static final int CODE_REALNAME_CANCEL = 0;
    public static final int CODE_REALNAME_SUCCESS = 1;
    public static final int CODE_COUPON_SEND_SUCCESS = 2;
    public static final int CODE_IN_REALNAME = 3;

    private SQToolbar toolbar;
    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private View okView;
    private View switchView;
    private View contactCustomerServiceView;	//联系客服按钮
    private SQEditText realNameEdit;
    private SQEditText idCardEdit;
    /**
     * Listeners told of each outcome; addDialogDismissCallback keeps this list free of nulls and
     * duplicates.
     */
    private final List<DialogDismissCallback> dismissCallbacks = new ArrayList<>();
    private Context context;


    /**
     * Message texts chosen by updateState. The force text is also used by the pay-limit state, and
     * the last text is paired with the customer-service button.
     */
    private static final String TEXT_REALNAME_LABEL_PREPARE = "您的游戏体验时间即将用完，届时将无法正常游戏，请您尽快完成实名认证！";
    private static final String TEXT_REALNAME_LABEL_LOGIN_ONCE = "根据相关政策规定，未实名用户限玩1小时，请您尽快完成实名认证！";
    private static final String TEXT_REALNAME_LABEL_FORCE = "根据相关政策规定，请您先完成实名认证后才能正常游戏或充值！";
    private static final String TEXT_REALNAME_LABEL_GIFT_TIPS_AUTH = "完成实名认证后即可领取奖励！";
    private static final String TEXT_REALNAME_LABEL_ZX = "实名认证失败，请使用有效身份证进行认证";

    /**
     * -> 当前反沉迷界面样式
     */
    public static final int CODE_REALNAME_STATE_LOGIN_ONCE = 103;
    /**
     * Further state values accepted by setState. updateState matches them exactly and ignores any
     * other number, leaving the views as they are.
     */
    public static final int CODE_REALNAME_STATE_FORCE_LIMIT = 102;
    public static final int CODE_REALNAME_STATE_LIMIT_PAY = 104;

    public static final int CODE_REALNAME_STATE_GIFT_SHOW = 105;
    public static final int CODE_REALNAME_STATE_COUPON_SHOW = 106;
    public static final int CODE_REALNAME_STATE_ZX_CANCEL = 107;
    public static final int CODE_REALNAME_STATE_ZX_FORCE = 108;

    /**
     * Starts as the login-once state; onClick reads it to decide whether a coupon should be
     * requested along with verification.
     */
    private int mState = CODE_REALNAME_STATE_LOGIN_ONCE;

    public View getRootView() {
        return rootView;
    }

    public SQRealNameDialog(Context context) {
        // The theme is looked up by resource name through SDKAppManager and ResourceMan rather
        // than by a compiled R id.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQRealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setContentView. Cancelling is turned off here, so the dialog
        // starts non-cancelable until setForce(false) runs on a created dialog.
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setContent(String content) {
        if (msgView != null) {
            msgView.setText(content);
        }
    }

    /**
     * Shows either the logo or the title, not both, and turns off the title placeholder in either
     * case.
     */
    public void setLogoShow(boolean isShow) {
        if (null != toolbar) {
            toolbar.showLogo(isShow);
            toolbar.showTitle(!isShow);
            toolbar.setTitlePlaceholderEnabled(false);
        }
    }

    public void setSwitchViewShow(boolean isShow) {
        if (null != switchView) {
            switchView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setContactCustomerServiceViewShow(boolean isShow) {
        if (null != contactCustomerServiceView) {
            contactCustomerServiceView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A forced dialog hides the close button and ignores the back key. Before onCreate nothing
     * changes, because closeBtn is still null.
     */
    public void setForce(boolean isForce) {
        if (null != closeBtn) {
            closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
            setCancelable(!isForce);
        }
    }

    public int getState() {
        return this.mState;
    }

    /**
     * Stores the state even before the views exist, then updates the views and clears both input
     * fields so each new state starts with empty input.
     */
    public void setState(int pState) {
        this.mState = pState;
        updateState(pState);
        if (null != realNameEdit) {
            realNameEdit.setText("");
        }
        if (null != idCardEdit) {
            idCardEdit.setText("");
        }
    }

    private void updateState(int pState) {
        // Example: 108 forces the dialog, shows the invalid-ID text and shows the customer-service
        // button. 105 and 106 share the reward text and differ only in the coupon flag that
        // onClick reads.
        switch (pState) {
            case CODE_REALNAME_STATE_FORCE_LIMIT:
                setForce(true);
                setContent(TEXT_REALNAME_LABEL_FORCE);
                setContactCustomerServiceViewShow(false);
                break;
            case CODE_REALNAME_STATE_LOGIN_ONCE:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_LOGIN_ONCE);
                setContactCustomerServiceViewShow(false);
                break;

            case CODE_REALNAME_STATE_LIMIT_PAY:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_FORCE);
                setContactCustomerServiceViewShow(false);
                break;

            case CODE_REALNAME_STATE_GIFT_SHOW:
            case CODE_REALNAME_STATE_COUPON_SHOW:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_GIFT_TIPS_AUTH);
                setContactCustomerServiceViewShow(false);

                break;

            case CODE_REALNAME_STATE_ZX_CANCEL:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_ZX);
                setContactCustomerServiceViewShow(true);
                break;

            case CODE_REALNAME_STATE_ZX_FORCE:
                setForce(true);
                setContent(TEXT_REALNAME_LABEL_ZX);
                setContactCustomerServiceViewShow(true);
                break;
        }
    }

    private void initView() {
        // Views are found by resource name. The casts, and the direct listener calls on
        // idCardEdit, okView and closeBtn, need those ids in the layout, while switchView and
        // contactCustomerServiceView are null-checked.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_REALNAME")), null, false);
        toolbar = (SQToolbar) findView("toolbar");
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_realname_tips");

        //“实名认证”按钮
        okView = findView("btn_realname");
        //“与游戏角色不一致”按钮
        switchView = findView("btn_switch");
        //"联系客服"按钮
        contactCustomerServiceView = findView("btn_contact_customer_service");

        realNameEdit = (SQEditText) findView("realname_edit");
        idCardEdit = (SQEditText) findView("idcard_edit");
        idCardEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the ID field runs the same click path as the verify button, and
                // returning true consumes the action; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //执行发送请求的动作
                    if (null != okView) {
                        okView.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        okView.setOnClickListener(this);
        if (null != switchView) {
            switchView.setOnClickListener(this);
        }
        if (null != contactCustomerServiceView) {
            contactCustomerServiceView.setOnClickListener(this);
        }
        closeBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);

        // The switch button is shown at creation; setSwitchViewShow can hide it later.
        setLogoShow(AccountManager.getInstance().isShowLogo());
        setSwitchViewShow(true);
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            // 隐藏实名认证界面点击关闭实名界面按钮
            SQEventManager.postEvent(SQEventManager.EVENT_CLICK_CLOSE_REALNAME_DIALOG);
            pop();
        } else if (v == switchView) {
            // 点击“与游戏角色不一致”按钮
            // 实名认证dialog消失，触发logout事件
            pop();
            logout();
        } else if (v == contactCustomerServiceView) {
            // 联系客服入口
            CustomerServiceManager.gotoCustomerService(context, UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_SERVICE), "客服", new Bundle());
        } else if (v == okView) {
            if (null == realNameEdit ||
                    null == idCardEdit) {
                return;
            }
            String name = realNameEdit.getEditText();
            String idCard = idCardEdit.getEditText();
            // Only the coupon state asks for a coupon to be sent with verification.
            boolean isNeedSendCoupon = (CODE_REALNAME_STATE_COUPON_SHOW == mState);
            // Invalid input stops here after checkParams has shown its toast, so no event or
            // request is sent.
            if (checkParams(name, idCard) && context != null) {
                // 实名认证按钮点击
                SQEventManager.postEvent(SQEventManager.EVENT_CLICK_REALNAME_VERIFY);
                // The request uses the SDK-wide context, not the dialog's own; the callbacks below
                // decide whether the dialog closes.
                AntiAddictionManager.getInstance().realNameAuthRequest(SDKAppManager.getInstance().getContext(), isNeedSendCoupon, name, idCard, new SQRealNameDialog.RealNameAuthCallBack() {
                    @Override
                    public void authenticating() {
                        // A pending check closes the dialog first and then reports
                        // CODE_IN_REALNAME.
                        SQRealNameDialog.this.dismiss();

                        notifyDialogDismissCallback(CODE_IN_REALNAME, "实名认证中");
                    }

                    @Override
                    public void authSuccess(String msg) {
                        /**
                         *实名认证按钮点击
                         *实名认证成功
                         */
                        SQEventManager.postEvent(SQEventManager.EVENT_REALNAME_SUCCESS);
                        // Dismisses before notifying, so listeners see a closed dialog when they
                        // get CODE_REALNAME_SUCCESS.
                        SQRealNameDialog.this.dismiss();
                        notifyDialogDismissCallback(CODE_REALNAME_SUCCESS, msg);
                    }

                    @Override
                    public void authFail(String msg) {
                        /**
                         *实名认证按钮点击
                         *实名认证失败
                         */
                        HashMap<String, String> extraKeyValues = new HashMap<>();
                        extraKeyValues.put("msg", msg);
                        SQEventManager.postEvent(SQEventManager.EVENT_REALNAME_FAILED, extraKeyValues);
                        // Failure leaves the dialog open with the entered text so the user can
                        // correct it.
                        CommonUtils.showToast(context, msg);
                    }

                    @Override
                    public void couponSendSuccess(String msg) {
                        // Reported without dismissing the dialog.
                        notifyDialogDismissCallback(CODE_COUPON_SEND_SUCCESS, msg);
                    }
                });
            }
        }
    }

    private void logout() {
        BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(CallbackManager.KEY_BACK_LOGIN_VIEW);
        // The cast requires the SDK-wide context to be an Activity. The back-to-login callback
        // registered with CallbackManager receives the logout result.
        new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), callback);
    }

    /**
     * Names must be 1 to 50 characters and ID numbers 15 to 18 characters. A 14-character ID shows
     * the length toast and returns false, while an 18-character one passes. Only the first failing
     * rule is reported.
     */
    private boolean checkParams(String name, String idCard) {
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast(context, "请填写您的姓名");
            return false;
        } else if (name.length() > 50) {
            CommonUtils.showToast(context, "请填写您正确的姓名");
            return false;
        }

        if (TextUtils.isEmpty(idCard)) {
            CommonUtils.showToast(context, "请填写您的身份证号码");
            return false;
        } else if(idCard.length() > 18 || idCard.length() < 15) {
            CommonUtils.showToast(context, "请检查身份证号码长度");
            return false;
        }

        return true;
    }

    private void pop() {
        // Listeners hear the cancel code before the dialog is dismissed.
        notifyDialogDismissCallback(CODE_REALNAME_CANCEL, "取消实名");
        dismiss();
    }

    private void notifyDialogDismissCallback(int code, String msg) {
        if (dismissCallbacks.isEmpty()) {
            return;
        }
        // Iterates over a copy so a listener can add or remove callbacks inside onDismiss without
        // breaking the loop.
        ArrayList<DialogDismissCallback> callbacks = new ArrayList<>(dismissCallbacks);
        for (DialogDismissCallback callback : callbacks) {
            callback.onDismiss(code, msg);
        }

    }

    /**
     * Called when RealNameDialog pops
     */
    public interface DialogDismissCallback {
        /**
         * code is one of the CODE_REALNAME_SUCCESS-style result values, and msg is a user-facing
         * text or the message received from verification.
         */
        void onDismiss(int code, String msg);
    }

    public void addDialogDismissCallback(DialogDismissCallback dismissCallback) {
        if (dismissCallback != null && !dismissCallbacks.contains(dismissCallback)) {
            dismissCallbacks.add(dismissCallback);
        }
    }

    public void removeDialogDismissCallback(DialogDismissCallback dismissCallback) {
        dismissCallbacks.remove(dismissCallback);
    }

    /**
     * Implemented inline by onClick and handed to AntiAddictionManager, which reports the
     * verification outcome through these methods.
     */
    public interface RealNameAuthCallBack {

        //正在认证
        void authenticating();

        //成功
        void authSuccess(String desc);

        //失败
        void authFail(String desc);

        //领奖成功
        void couponSendSuccess(String msg);

    }

}
