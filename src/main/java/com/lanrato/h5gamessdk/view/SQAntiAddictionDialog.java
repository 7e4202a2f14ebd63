/*
 * Shows a non-cancelable anti-addiction notice whose title, content, description, button text and
 * countdown line depend on a state code. setState stores the code and redraws the views through
 * updateState. For the states that turn on the countdown, it also starts a ten-second timer that
 * shows the remaining seconds, then dismisses the dialog and logs the user out. A button press
 * logs out only in the two forcing states, and then notifies dismissListn, dismisses and cancels
 * the timer. The views exist only after onCreate, which runs on the first show.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CountDownTimer;
import com.gamesdk.baselibs.utils.DateTimeUtil;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 防沉迷弹窗
 */

public class SQAntiAddictionDialog extends BaseDialog implements View.OnClickListener{
    public static final int CODE_ANTIADDICTION_STATE_TIPS = 201;//防沉迷弱提醒
    public static final int CODE_ANTIADDICTION_STATE_FORCE_LIMIT = 202;//防沉迷强限制
    public static final int CODE_ANTIADDICTION_STATE_LOGIN_ONCE = 203;//防沉迷强限制（登录一次）
    public static final int CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT = 204;//游客防沉迷
    /**
     * 10 * 1000 = 10000 ms; with the 1000 ms interval below, that is about ten ticks.
     */
    private static final long MILLIS_IN_FUTURE =  10 * 1000;//倒计时时长（毫秒）
    private static final long COUNTDOWN_INTERVAL = 1000;

    private Context context;

    private DialogDismissCallback dismissListn;
    private SQToolbar toolbar;
    private TextView contentText;
    private TextView descText;
    private Button okView;
    private TextView countDownTipsView;

    private View rootView;

    private String mTitle;
    private String mContent;
    /**
     * Starts as "" rather than null, so updateState can pass it to setDesc before any description
     * is set.
     */
    private String mDesc = "";

    /**
     * Defaults to the tips state, which has no countdown and does not log out on click.
     */
    private int mState = CODE_ANTIADDICTION_STATE_TIPS;
    private CountDownTimer mMyCountDownTimer;
    /**
     * Set by setCountDownTipsView; it gates both startCountDownTime and the text update on each
     * tick.
     */
    private boolean countDown;

    public SQAntiAddictionDialog(Context context) {
        super(context,
                ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQAntiAddictionDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * The value is stored even before the views exist, so updateState can apply it again later. An
     * empty title hides the toolbar but keeps its space.
     */
    public void setTitle(String title) {
        mTitle = title;
        if(null != toolbar) {
            toolbar.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
            toolbar.setTitle(title);
            toolbar.showLogo(AccountManager.getInstance().isShowLogo());
        }
    }

    public void setContent(String content) {
        mContent = content;
        if(null != contentText) {
            contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            // Content is parsed as HTML, so any markup is rendered; an empty string hides the view
            // entirely.
            contentText.setText(Html.fromHtml(content));
        }
    }

    public void setDesc(String desc) {
        mDesc = desc;
        if(null != descText) {
            mDesc = desc;
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.INVISIBLE: View.VISIBLE);
            descText.setText(desc);
        }
    }

    public void setOkView(String okStr) {
        if(null != okView) {
            okView.setText(okStr);
            okView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * There is no null check, so this needs countDownTipsView inflated by onCreate, which means
     * setState must come after show().
     */
    public void setCountDownTipsView(boolean countDown) {
        this.countDown = countDown;

        if(countDown){
            countDownTipsView.setVisibility(View.VISIBLE);
        }else{
            countDownTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The tips state clears the stored title and content, because the setters overwrite mTitle and
     * mContent with "". The guest state falls back to built-in title and content when none were
     * set. Unknown codes change nothing.
     */
    private void updateState(int state) {
        switch (state) {
            case CODE_ANTIADDICTION_STATE_TIPS:
                setTitle("");
                setContent("");
                setDesc(mDesc);
                setOkView("我知道了");
                setCountDownTipsView(false);
                break;
            case CODE_ANTIADDICTION_STATE_FORCE_LIMIT:
                setTitle(mTitle);
                setContent(mContent);
                setDesc(mDesc);
                setOkView("切换帐号");
                setCountDownTipsView(true);
                break;
            case CODE_ANTIADDICTION_STATE_LOGIN_ONCE:
                setTitle(mTitle);
                setContent(mContent);
                setDesc(mDesc);
                setOkView("我知道了");
                setCountDownTipsView(false);
                break;
            case CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT:
                setTitle(TextUtils.isEmpty(mTitle) ? "温馨提示" : mTitle);
                setContent(TextUtils.isEmpty(mContent) ? "根据相关政策规定，请您先完成实名认证后才能正常游戏或充值！" : mContent);
                setDesc(mDesc);
                setOkView("切换帐号");
                setCountDownTipsView(true);
                break;
        }
    }
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_ANTI_ADDICTION")), null, false);

        toolbar = (SQToolbar)findView("toolbar");
        contentText = (TextView)findView("text_addiction_content");
        descText = (TextView)findView("text_addiction_desc");
        okView = (Button)findView("btn_ok");
        countDownTipsView = (TextView) findView("count_down_tips");

        okView.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if(v == okView) {
            // Only the forcing states, 202 and 204, log out on click, and they do it before the
            // dialog closes.
            if(mState == CODE_ANTIADDICTION_STATE_FORCE_LIMIT || mState == CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT){
                logout();
            }
            pop();
        }
    }

    /**
     * Setting the timer to null lets the next startCountDownTime build a fresh one.
     */
    private void pop() {
        if(null != dismissListn) {
            dismissListn.onDismiss();
        }
        dismiss();
        if(mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
    }

    /**
     * Needs the context held by SDKAppManager to be an Activity, or the cast fails. The callback
     * passed is the one registered under KEY_BACK_LOGIN_VIEW.
     */
    private void logout(){
        BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(CallbackManager.KEY_BACK_LOGIN_VIEW);
        new SQGamesSDKImpl().sdkLogout((Activity)SDKAppManager.getInstance().getContext(),callback);
    }


    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public int getState() {
        return mState;
    }

    /**
     * The order matters: updateState sets countDown, and startCountDownTime then checks it.
     */
    public void setState(int state) {
        this.mState = state;
        updateState(state);
        startCountDownTime();
    }

    /**
     * Returns at once when the current state has no countdown. An existing timer is reused and
     * started again rather than rebuilt.
     */
    synchronized public void startCountDownTime() {
        if (!countDown){
            return;
        }
        if (mMyCountDownTimer == null) {
            mMyCountDownTimer = new CountDownTimer(MILLIS_IN_FUTURE,COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(null != countDownTipsView && countDown) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(getContext().getString(ResourceMan.getStringId(getContext(), "sq_h5_sdk_anti_addiction_exit_game_tips_prefix")));
                        // beginSpan marks where the prefix ends, so only the formatted seconds
                        // after it get the color span. With a 10-character prefix, characters 10
                        // to the end are colored.
                        int beginSpan =  builder.length();
                        builder.append(getString(ResourceMan.getStringId(getContext(), "sq_h5_sdk_anti_addiction_exit_game_tips_countdown_format"), new Object[]{DateTimeUtil.getSecond(millisUntilFinished)}));
                        int color = getColor(ResourceMan.getColorId(getContext(), "sq_h5_sdk_anti_addiction_exit_game_tips_countdown_text_color"));
                        builder.setSpan(new ForegroundColorSpan(color), beginSpan ,builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        countDownTipsView.setText(builder);
                    }
                }

                @Override
                public void onFinish() {
                    // On timeout the dialog closes first and logout runs second, the reverse of
                    // the order used in onClick.
                    pop();
                    logout();
                }
            };
        }
        mMyCountDownTimer.start();
    }

    /**
     * Fired from pop() before dismiss, on both a button press and a timeout.
     */
    public interface DialogDismissCallback{
        void onDismiss();
    }
}
