/*
 * Shows a non-cancellable dialog while a real-name check is pending, with a progress view that
 * counts down from 60 seconds and then turns into a refresh button. Countdown ticks come from a
 * main-looper handler that is started in onStart and cleared in onStop. Tapping refresh asks
 * AntiAddictionManager for the current state. The reply either restarts the countdown or dismisses
 * the dialog and notifies every registered OnRealNameResultListener. The switch-account button
 * also dismisses and notifies, and the customer-service button opens the service page without
 * closing the dialog.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.CustomerServiceManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.view.XToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SQInRealNameDialog extends BaseDialog {

    /**
     * The message text changes only when refreshCount equals this value exactly, so it is replaced
     * once, after the first pending reply, and not on later ones.
     */
    private static final int MAX_REFRESH_COUNT = 1;
    private static final int EVENT_TIMER = 1001;
    private final List<OnRealNameResultListener> onRealNameResultListeners = new ArrayList<>();

    private int refreshCount;
    private int countDownTime;
    private View rootView;
    private SQToolbar toolbar;
    private TextView messageView;
    private TextView progressView;
    private View switchAccountButton;
    private View contactCustomerServiceButton;

    private Context context;

    /**
     * Bound to the main looper so each tick can touch the views. Each EVENT_TIMER message lowers
     * countDownTime by one and schedules the next tick a second later until it reaches zero.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_TIMER) {
                countDownTime = countDownTime - 1;
                // From 60, ticks 1 to 59 show "59s" down to "1s". Tick 60 reaches 0, shows the
                // refresh button and schedules nothing more.
                if (countDownTime == 0) {
                    showRefreshButton();
                } else {
                    showCountDownTime();
                    handler.sendEmptyMessageDelayed(EVENT_TIMER, 1000);
                }
            }
        }
    };

    public SQInRealNameDialog(Context context) {
        // The dialog style is looked up by the resource name that SDKAppManager gives for this
        // key.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQInRealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because it creates rootView.
        setContentView(rootView);
        // touch Outside can not Cancel
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(
                ResourceMan.getLayoutId(context, "sq_h5_sdk_dialog_in_realname"), null, false);
        toolbar = rootView.findViewById(ResourceMan.getResourceId(context, "toolbar"));
        messageView = rootView.findViewById(ResourceMan.getResourceId(context, "message"));
        progressView = rootView.findViewById(ResourceMan.getResourceId(context, "progress"));
        switchAccountButton = rootView.findViewById(ResourceMan.getResourceId(context, "switch_account"));
        contactCustomerServiceButton = rootView.findViewById(ResourceMan.getResourceId(context, "contact_customer_service"));
        toolbar.showLogo(false);
        // The countdown disables this view, so clicks only get through after showRefreshButton
        // enables it again.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRealNameState();
            }
        });
        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before listeners run, so a listener that opens another
                // screen does not find this dialog still showing.
                dismiss();
                for (OnRealNameResultListener onRealNameResultListener : getOnRealNameResultListeners()) {
                    onRealNameResultListener.onSwitchAccount();
                }
            }
        });
        contactCustomerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceManager.gotoCustomerService(context, UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_SERVICE), "客服", new Bundle());
            }
        });

        // touch Outside can not Cancel
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The countdown restarts from 60 each time the dialog is shown, because onStop dropped the
        // pending ticks.
        startCountDownTime();
    }

    public void addOnRealNameResultListener(OnRealNameResultListener listener) {
        // Null and already-registered listeners are ignored, so each listener gets a callback once
        // per event.
        if (listener != null && !onRealNameResultListeners.contains(listener)) {
            onRealNameResultListeners.add(listener);
        }
    }

    public void removeOnRealNameResultListener(OnRealNameResultListener listener) {
        onRealNameResultListeners.remove(listener);
    }

    private List<OnRealNameResultListener> getOnRealNameResultListeners() {
        // Callers loop over a copy, so a listener can remove itself during its callback without
        // breaking the loop.
        return new ArrayList<>(onRealNameResultListeners);
    }

    private void startCountDownTime() {
        // Clearing pending ticks first keeps two tick chains from running at once, which would
        // lower the count twice per second.
        handler.removeCallbacksAndMessages(null);
        resetProgressView();
        showCountDownTime();
        handler.sendEmptyMessageDelayed(EVENT_TIMER, 1000);
    }

    private void resetProgressView() {
        countDownTime = 60;
        progressView.setEnabled(false);
        // Removes the refresh icon that showRefreshButton may have added.
        progressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void showCountDownTime() {
        // For example, countDownTime 45 shows "45s".
        progressView.setText(String.format(Locale.getDefault(), "%ds", countDownTime));
    }

    private void showRefreshButton() {
        Drawable refreshIcon = context.getResources().getDrawable(ResourceMan.getDrawableId(context, "sq_h5_sdk_refresh"));
        int iconSize = context.getResources().getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_in_realname_progress_refresh_height"));
        // setCompoundDrawables uses the drawable's bounds as they are, so the icon must be sized
        // here, square at the dimension's height.
        refreshIcon.setBounds(0, 0, iconSize, iconSize);
        progressView.setCompoundDrawables(null, null, refreshIcon, null);
        progressView.setText("刷新结果");
        progressView.setEnabled(true);
    }

    private void requestRealNameState() {
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject data) {
                // A null reply does nothing, and the refresh button stays enabled for another try.
                if (data == null) {
                    return;
                }
                Logger.i("realNameState success:" + data.toString());
                int code = data.optInt("code");
                String msg = data.optString("msg", "");
                // Only code 1000 carries a state to act on. Any other code just shows the server's
                // message.
                if (code == 1000) {
                    Logger.e(data.toString());
                    // The status is read from the nested "data" object.
                    int idcard_status = data.optJSONObject("data").optInt("idcard_status");
                    // 0 and -1: verification still pending, restart the countdown
                    if (idcard_status == 0 || idcard_status == -1) {
                        // The counter is never reset, so only the first pending reply changes the
                        // message.
                        refreshCount = refreshCount + 1;
                        if (refreshCount == MAX_REFRESH_COUNT) {
                            messageView.setText("亲爱的玩家，我们在努力认证中，请休息一会查看结果");
                        }
                        startCountDownTime();
                        return;
                    }
                    // Status 1 is success, -2 is failure and -9 is not verified. Each dismisses
                    // the dialog and fires its own listener method, and the last two also show the
                    // server message first.
                    if (idcard_status == 1) {
                        dismiss();
                        for (OnRealNameResultListener onRealNameResultListener : getOnRealNameResultListeners()) {
                            onRealNameResultListener.onRealNameSuccess();
                        }
                        return;
                    }
                    if (idcard_status == -2) {
                        XToast.show(context, msg);
                        dismiss();
                        for (OnRealNameResultListener onRealNameResultListener : getOnRealNameResultListeners()) {
                            onRealNameResultListener.onRealNameFailed();
                        }
                        return;
                    }
                    if (idcard_status == -9) {
                        XToast.show(context, msg);
                        dismiss();
                        for (OnRealNameResultListener onRealNameResultListener : getOnRealNameResultListeners()) {
                            onRealNameResultListener.onUnRealName();
                        }
                        return;
                    }

                    // Any other status only shows the message, and the dialog stays open with
                    // refresh enabled.
                    XToast.show(context, msg);
                    return;
                } else {
                    XToast.show(context, msg);
                }
            }

            @Override
            public void callbackError(String msg) {
                // On a request error, a fixed message is shown to the user and the detail is only
                // logged. The refresh button stays enabled so the user can try again.
                Logger.e("获取实名状态失败：" + msg);
                XToast.show(context, "获取实名状态失败");
            }
        };
        AntiAddictionManager.getInstance().requestRealNameState(context, callback);
    }

    @Override
    protected void onStop() {
        // Pending ticks are dropped so no countdown update runs while the dialog is hidden.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Callbacks run after the dialog has been dismissed.
     */
    public interface OnRealNameResultListener {
        void onRealNameFailed();

        void onUnRealName();

        void onSwitchAccount();

        void onRealNameSuccess();
    }
}
