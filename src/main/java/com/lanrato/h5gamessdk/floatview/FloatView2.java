/*
 * Shows a draggable floating button over an Activity as a PopupWindow, snaps it to the left or
 * right screen edge, and opens a menu dialog when it is tapped. Touch events flow through
 * TouchListener into updateViewPosition, which rewrites the shared WindowManager.LayoutParams,
 * saves y and side in preferences, and asks FloatViewManager to move the window. A main-looper
 * Handler runs the timed states: after a drop or a start it waits, then shrinks the button into a
 * narrow edge logo; it also opens the dialog on a tap and shows and hides a voucher tip. Red dots
 * on either side of the button follow the menu configuration and are swapped when the side
 * changes.
 */
package com.lanrato.h5gamessdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.VersionUtils;

/**
 * 自定义的PopupWindow，用来弹出悬浮图标的view
 *
 */
public class FloatView2 extends PopupWindow implements IFloat {
    /**
     * Handler message codes. The delays are set where each is sent: ALPHA_HIDE 3500 ms after a
     * drop or start, or 500 ms after a tip; SHOW_TIPS 500 ms; HIDE_TIPS 2500 ms after the tip
     * appears.
     */
    private static final int MSG_STATIC_ALPHA_HIDE = 1000;
    private static final int MSG_STATIC_FLOAT_CLICK = 1001;
    private static final int MSG_STATIC_FLOAT_SHOW_TIPS = 1002;
    private static final int MSG_STATIC_FLOAT_HIDE_TIPS = 1003;

    /**
     * The *InScreen values are raw screen coordinates with the status bar height taken off y. The
     * *InView values are the touch point inside the button. updateViewPosition subtracts the
     * second from the first to get the window's top-left corner.
     */
    public float yInScreen;
    public float yInView;
    private Activity _activity;
    private View mFloatLayout;
    /**
     * Placement of the popup; only x and y are used, through showAtLocation, update and
     * FloatViewManager.updateWindow. x is 0 on the left side, or screenWidth minus getFloatSize on
     * the right.
     */
    private WindowManager.LayoutParams mParams;
    private float xInScreen;
    private float xInView;
    private Context context;
    private View hideFloatImgLayout;
    private ViewGroup mParentView;
    private View smallFloatLayout;
    private ImageView smallFloatImg;
    private FloatDialog floatDialog;
    private TextTipsView textTipsView;

    /**
     * Static, so the latest count is shared by every instance and is read when the dialog or the
     * tip view is created.
     */
    public static int vouchersCount = 0;
    private SpannableString mTipsSpan; // 代金券显示tips
    private long mFloatViewLastMoveTime;// 最后一次浮点移动时间
    private boolean isLeftShow;// 浮点是否是左边
    /**
     * Cleared by drags and by the end of the docking animation; a queued hide only runs while this
     * is true.
     */
    private boolean isFloatViewStatic; // 浮点是否静止
    /**
     * Static: each instance's init replaces it with a handler bound to that instance, so messages
     * posted by any instance are handled by the most recently built one.
     */
    private static Handler mHandler;
    /**
     * Touch-down point, in the same coordinates as xInScreen and yInScreen. It is compared with
     * the current point to tell a tap from a drag.
     */
    private float yDownInScreen;
    private float xDownInScreen;
    private boolean isTipsShowed;
    /**
     * Set only when a dot's fade-in finishes and cleared when a fade-out finishes, so
     * handleFloatStaticStatus only moves dots that are fully shown.
     */
    private boolean isFloatRedPointShow;
    /**
     * One dot sits on each side of the button; the one on the side away from the docked edge is
     * the one used.
     */
    private ImageView mLeftRedPoint;
    private ImageView mRightRedPoint;

    /**
     * Each constructor sets the same starting state (left side, static, no tip, no dot) before
     * init. The context must be an Activity because init casts it.
     */
    public FloatView2(Context context) {
        super(context);
        mFloatViewLastMoveTime = System.currentTimeMillis();
        isLeftShow = true;
        isFloatViewStatic = true;
        isTipsShowed = false;
        isFloatRedPointShow = false;
        init(context);
    }

    public FloatView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFloatViewLastMoveTime = System.currentTimeMillis();
        isLeftShow = true;
        isFloatViewStatic = true;
        isTipsShowed = false;
        isFloatRedPointShow = false;
        init(context);
    }

    public FloatView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFloatViewLastMoveTime = System.currentTimeMillis();
        isLeftShow = true;
        isFloatViewStatic = true;
        isTipsShowed = false;
        isFloatRedPointShow = false;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this._activity = (Activity) context;
        // 初始化悬浮view
        initView(context);
        // Runs after initView, so the updateFloatLogo call made there saw a null mParams and
        // skipped resizing. initParams then fills in the side and position from preferences and
        // config, and the red point and tips steps below read that side.
        initParams();
        // 初始化handler
        initFloatHandler();
        // 默认悬浮按钮是静态的（没有进行操作）
        initShowFloatView();
        //初始化红点
        initFloatRedPoint();
        // 初始化文字提示
        initTextTips(vouchersCount);
    }

    /**
     * 初始化悬浮的view
     */
    public void initView(Context context) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //用layoutInflate给其他的view绑定上布局
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFloatLayout = layoutInflater.inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_menu2"), null);
        // The first child of the Activity's decor view is the anchor used by showAtLocation here
        // and by the dialog and tip views.
        mParentView = (ViewGroup) ((ViewGroup) ((Activity) context).getWindow().getDecorView()).getChildAt(0);
        //设置view上面的内容

        Logger.i("init float view");
        smallFloatLayout = findView("sdk_float_layout_small");
        this.smallFloatImg = (ImageView) findView("sdk_float_img_small_logo");
        if (smallFloatImg != null) {
            smallFloatImg.setVisibility(View.VISIBLE);
        }
        // The touch listener sits on the logo image, so drags and taps are detected only on that
        // image.
        this.smallFloatImg.setOnTouchListener(new TouchListener());

        //影藏向上滑动，消失的标记View
        hideFloatImgLayout = layoutInflater.inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_hideview"), null);

        //隐藏的红点
        mLeftRedPoint = (ImageView) findView("sdk_float_img_redpoint_left");
        mRightRedPoint = (ImageView) findView("sdk_float_img_redpoint_right");

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);

        // Shows the full logo at scale 1. During init mParams is still null at this point, so
        // updateFloatLogo returns before resizing the window.
        updateFloatLogo(false);
    }

    /**
     * 初始化悬浮按钮有没有红点
     */
    private void initFloatRedPoint() {
        Logger.i("initFloatRedPoint()");

        // Both dots start hidden; the calls below fade in the inner-side dot if any condition
        // holds.
        mLeftRedPoint.setVisibility(View.GONE);
        mRightRedPoint.setVisibility(View.GONE);

        //游戏没点过分享默认就有红点
        FloatConfig floatConfig = InitConfigManager.getInstance().getFloatConfig();
        // The share dot is shown while the config enables share and the preference has no recorded
        // click. The index also marks that menu item, but only when a dialog already exists.
        boolean shareRedPoint = floatConfig.isFloatShowShare()
                && !ApplicationPrefUtils.getBoolean(context,
                "key_float_share_isClick", false);
        if (shareRedPoint) {
            updateFloatRedPointState(true, FloatMenuItem.FLOAT_MENU_INDEX_SHARE);
        }

        //各项（含未点过的分享）的红点显示
        checkFloatRedPoint();
    }

    /**
     * 根据悬浮配置，更新悬浮按钮是否有红点
     */
    public void checkFloatRedPoint() {
        FloatConfig floatConfig = InitConfigManager.getInstance().getFloatConfig();

        // Any enabled red-dot flag, or an unclicked share item, keeps the button dot; when all are
        // false the dot fades out. The activity, BBS, welfare and share flags count only when that
        // item itself is shown.
        updateFloatRedPointState(
                (floatConfig.isFloatShowUserRedDot()
                        || floatConfig.isFloatShowGiftRedDot()
                        || floatConfig.isFloatShowNewsRedDot()
                        || (floatConfig.isFloatShowActivity() && (floatConfig.isFloatShowActivityRedDot()))
                        || (floatConfig.isFloatShowBBS() && floatConfig.isFloatShowBBSRedDot())
                        || (floatConfig.isFloatShowWelfares() && floatConfig.isFloatShowWelfaresRedDot())
                        || (floatConfig.isFloatShowShare() && !ApplicationPrefUtils.getBoolean(context, FloatDialog.KEY_FLOAT_SHARE_ITEM_CLICKED, false))),
                //默认其他点，不更新漂浮按钮的红点
                -1);
    }

    /**
     * 获取Sdk菜单弹框
     */
    @Override
    public FloatDialog getFloatDialog() {
        // Null until the first tap creates it in MSG_STATIC_FLOAT_CLICK.
        return this.floatDialog;
    }

    private void initParams() {
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        int floatSideDefault = InitConfigManager.getInstance().getFloatConfig().getFloatSide(); //float side default value:1:Left;2:Right
        // A saved side wins over the config default. A value of 1 means left; any other value puts
        // the button on the right.
        int floatSide = ApplicationPrefUtils.getInt(context, "KEY_FLOAT_SIDE", floatSideDefault);

        this.setFloatShowSide(floatSide == 1);
        if (!isFloatLeftShow()) {
            // For a screen width of 1080 and a getFloatSize of 150, x is 930, so the 50 dp button
            // touches the right edge.
            mParams.x = FloatViewManager.screenWidth - getFloatSize();
        } else {
            mParams.x = 0;
        }

        Logger.i("initParams，isFloatLeftShow():" + isFloatLeftShow() + ",mParams.x:" + mParams.x);

        final String verticalPercent = SDKUtil.readProperties(context,
                "game.cfg").getProperty("SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT", "17");
        // The default y is a percentage of the screen height read from game.cfg, 17 if unset. For
        // a height of 1920 that is 1920*17/100 = 326 with integer division. A non-numeric value
        // makes parseInt throw.
        int floatYDefault = (ScreenUtils.getScreenHeight(context)) * Integer.parseInt(verticalPercent) / 100;
        // A previously saved drop position overrides the default.
        mParams.y = ApplicationPrefUtils.getInt(context, "KEY_FLOAT_Y", floatYDefault);
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initFloatHandler() {
        // Bound to the context's main looper, so animations and window updates run on the UI
        // thread.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_STATIC_ALPHA_HIDE:
                        Logger.i("MSG_STATIC_ALPHA_HIDE");
                        // A drag since this message was posted clears isFloatViewStatic, so a
                        // stale hide does nothing.
                        if (smallFloatLayout == null || !FloatView2.this.isFloatViewStatic) {
                            break;
                        }
                        if (smallFloatLayout.getVisibility() != View.VISIBLE) {
                            FloatView2.this.switchFloatShow(true);
                        }

                        // offset_x*2 is the full measured width of the logo. At 150 px the button
                        // slides 150 px past its edge while shrinking to 0.1 on the left or 0.2 on
                        // the right.
                        final int offset_x = smallFloatImg.getMeasuredWidth() / 2;
                        if (isLeftShow) {
                            smallFloatLayout.animate().alpha(0.6f)
                                    .translationX(-offset_x * 2).scaleX(0.1f).scaleY(0.1f)
                                    .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Only after the slide finishes does the state become
                                    // non-static and the narrow docked logo replace the shrunken
                                    // one.
                                    FloatView2.this.isFloatViewStatic = false;
                                    FloatView2.this.updateFloatLogo(true);
                                }
                            });
                        } else {
                            // On the right side the slide starts from translation 0.
                            smallFloatLayout.setTranslationX(0);
                            smallFloatLayout.animate().alpha(0.6f)
                                    .scaleX(0.2f).scaleY(0.2f).translationX(offset_x * 2)
                                    .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    FloatView2.this.isFloatViewStatic = false;
                                    FloatView2.this.updateFloatLogo(true);
                                }
                            });
                        }
                        break;
                    case MSG_STATIC_FLOAT_CLICK:
                        Logger.i("MSG_STATIC_FLOAT_CLICK");
                        // Re-applies the snapped position from the last touch, which also saves it
                        // and queues a delayed hide. The removeMessages on the next line cancels
                        // that hide so the button stays visible while the menu is open.
                        updateViewPosition(true);
                        mHandler.removeMessages(MSG_STATIC_ALPHA_HIDE);
                        if (floatDialog == null) {
                            // Built once, on the first tap, and reused for later taps.
                            floatDialog = new FloatDialog(FloatView2.this.context, FloatView2.this);
                        }
                        floatDialog.setVouchersCount(vouchersCount);
                        if (!floatDialog.isShowing()) {
                            // The full logo is restored and the side is passed on, so the dialog
                            // opens from the side the button is on.
                            updateFloatLogo(false);
                            FloatView2.this.isFloatViewStatic = false;
                            floatDialog.updateTransitionState(FloatView2.this.isFloatLeftShow());
                            floatDialog.show(mParentView);
                        }
                        break;
                    case MSG_STATIC_FLOAT_SHOW_TIPS:
                        Logger.i("MSG_STATIC_FLOAT_SHOW_TIPS");

                        if (textTipsView == null) {
                            // Created even when the count is 0, so the view exists for later
                            // updates.
                            textTipsView = new TextTipsView(FloatView2.this.context, vouchersCount, FloatView2.this);
                        }

                        if (vouchersCount <= 0) {
                            Logger.w(" show float text tips ignore! vouchers count is 0 !");
                            break;
                        }

                        if (!FloatView2.this.isShowing()) {
                            Logger.w(" show float text tips ignore! float is not showing!");
                            break;
                        }
                        // Snaps back to the docked edge, marks the button static and undoes any
                        // hide animation, so the tip points at a full-size button.
                        mParams.x = !isFloatLeftShow() ? (FloatViewManager.screenWidth - getFloatSize()) : 0;
                        FloatView2.this.isFloatViewStatic = true;
                        resetFloatViewState();
                        //更新位置
                        FloatViewManager.getInstance().updateWindow(mParams);
                        isTipsShowed = true;
                        mHandler.removeMessages(MSG_STATIC_ALPHA_HIDE); // 取消隐藏浮点
                        textTipsView.show(mParentView);
                        Logger.i(" show float text tips OK! ");
                        // The tip stays up for 2.5 s.
                        mHandler.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_HIDE_TIPS, 2500);
                        break;
                    case MSG_STATIC_FLOAT_HIDE_TIPS:
                        Logger.i("MSG_STATIC_FLOAT_HIDE_TIPS");
                        if (!textTipsView.isShowing()) {
                            return;
                        }
                        if (textTipsView != null) {
                            textTipsView.dismiss();
                        }
                        // If no drag happened while the tip was up, the button docks 500 ms later
                        // through alphaHideSmallFloat.
                        if (isFloatViewStatic) {
                            FloatView2.this.alphaHideSmallFloat(); // 延时隐藏
                        }
                        break;
                }
            }
        };
    }

    /**
     * Sets one of two looks. isHide true is the docked state: a 25 dp wide edge logo, with
     * translation and scale animated back to normal. false is the full 50 dp logo, chosen by
     * AccountManager.isShowLogo. It also resizes the popup and moves the right dot's margin to
     * match.
     */
    private void updateFloatLogo(boolean isHide) {
        if (smallFloatImg == null) {
            return;
        }
        if (smallFloatLayout == null) {
            return;
        }

        if (isHide) {
            smallFloatImg.setImageResource(
                    ResourceMan.getDrawableId(context, isLeftShow ?
                            "sq_h5_sdk_floatview_logo_hide_right" : "sq_h5_sdk_floatview_logo_hide_left"));
            smallFloatLayout.animate().translationX(0).scaleX(1.0f).scaleY(1.0f).setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            smallFloatImg.setImageResource(
                    ResourceMan.getDrawableId(context, AccountManager.getInstance().isShowLogo() ?
                            "sq_h5_sdk_floatview_logo" : "sq_h5_sdk_floatview_logo2"));
            smallFloatLayout.setScaleX(1.0f);
            smallFloatLayout.setScaleY(1.0f);
        }

        if (mParams == null || mRightRedPoint == null)
            return;

        int hideWidth = ScreenUtils.dip2px(context, 25f);
        // x is 0 on the left, or screenWidth minus 25 dp on the right, for both widths. The width
        // is 25 dp docked or 50 dp full, and the height wraps its content.
        update(
                isLeftShow ? 0 : FloatViewManager.screenWidth - hideWidth,
                mParams.y,
                ScreenUtils.dip2px(context, isHide ? 25f : 50f),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mRightRedPoint.getLayoutParams();
        // The right dot sits 10 dp in when docked and 30 dp in on the full logo.
        rlp.leftMargin = ScreenUtils.dip2px(context, isHide ? 10f : 30f);
        mRightRedPoint.setLayoutParams(rlp);
    }

    public void updateFloatDialogAccountLabel(String showAccountContent) {
        // Does nothing until the dialog has been created.
        if (floatDialog != null) {
            floatDialog.updateAccountLabel(showAccountContent);
        }
    }

    /**
     * 设置悬浮按钮红点的显示和隐藏
     *
     * @param isShow        是否显示悬浮按钮的红点
     * @param redPointIndex 菜单项的下标，小于0时不更新菜单项红点
     */
    public void updateFloatRedPointState(boolean isShow, int redPointIndex) {
        // A button docked on the left uses the right dot, so the dot is on the side facing into
        // the screen.
        View mFloatRedPoint = isLeftShow ? mRightRedPoint : mLeftRedPoint;
        if (isShow) {
            mFloatRedPoint.setVisibility(View.VISIBLE);
            mFloatRedPoint.setAlpha(0.0f);
            // Fades and scales in after 600 ms; isFloatRedPointShow becomes true only when this
            // ends.
            mFloatRedPoint.animate().alpha(1.0f).setStartDelay(600).scaleX(1.0f).scaleY(1.0f)
                    .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isFloatRedPointShow = true;
                }
            });
        } else {
            mFloatRedPoint.setAlpha(1.0f);
            // Starts from full alpha. The dot becomes GONE and the flag false only at the end of
            // the fade.
            mFloatRedPoint.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setStartDelay(0)
                    .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mFloatRedPoint.setVisibility(View.GONE);
                    isFloatRedPointShow = false;
                }
            });
        }

        // A negative index updates only the button dot, as checkFloatRedPoint does.
        if (redPointIndex >= 0) {
            updateFloatDialogMenuListItemRedPoint(redPointIndex, isShow);
        }
    }

    private void updateFloatDialogMenuListItemRedPoint(int redPointIndex, boolean isRedPointShow) {
        // Nothing happens while there is no dialog or its menu list is empty, and indexes at or
        // past the list size are skipped.
        if (redPointIndex != -1 && floatDialog != null && floatDialog.getMenuList() != null && floatDialog.getMenuList().size() > 0) {
            if (redPointIndex < floatDialog.getMenuList().size()) {
                floatDialog.getMenuList().get(redPointIndex).setShowRedPoint(isRedPointShow);
                floatDialog.updateList();
            }
        }
    }


    public int[] getFloatPosition() {
        // Builds a new array on each call from the current mParams.
        return new int[]{mParams.x, mParams.y};
    }

    public boolean isFloatLeftShow() {
        return isLeftShow;
    }

    public int getFloatSize() {
        // A fixed 50 dp, the same width as the full logo. It is used to compute the right-edge x.
        return ScreenUtils.dip2px(context, 50.0f);
    }

    /**
     * Records the start time and marks the button static; the first docking is queued later by
     * startFloatView.
     */
    private void initShowFloatView() {
        if (smallFloatImg == null) {
            return;
        }

        //记录初始时间
        updateLastFloatViewMoveTime();
        isFloatViewStatic = true;
    }

    /**
     * Builds the voucher sentence and colours chars 3 to len(count)+4. For a count of 12 the span
     * is [3,6): the digits "12" plus the next character. The TextView gets a background that
     * depends on the side.
     */
    private void initTextTips(int vouchersCount) {
        String tips = "您还有" + vouchersCount + "张优惠券没有使用";
        mTipsSpan = new SpannableString(tips);
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, String.valueOf(vouchersCount).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textTips = new TextView(context);
        textTips.setText(mTipsSpan);

        if (isLeftShow) {
            textTips.setBackgroundResource(ResourceMan.getDrawableId(context, "sdk_floatview_dialog_tips_bg_left"));
        } else {
            textTips.setBackgroundResource(ResourceMan.getDrawableId(context, "sdk_floatview_dialog_tips_bg_right"));
        }
    }

    /**
     * Posts the tip 500 ms later, but only once the handler has been built.
     */
    private synchronized void showTextTips() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_SHOW_TIPS, 500);
        }
    }

    private void alphaHideSmallFloat() {
        Logger.i("alphaHideSmallFloat todo ...");
        // Docks the button after 500 ms, provided it is still static then.
        mHandler.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 500); //延时隐藏
    }

    private void updateLastFloatViewMoveTime() {
        this.mFloatViewLastMoveTime = System.currentTimeMillis();
    }

    public void handleMenuFloatShow(boolean isLeft) {
        // Only records the side; the window is not moved here.
        setFloatShowSide(isLeft);
    }


    public void setFloatShowSide(boolean isLeft) {
        this.isLeftShow = isLeft;
    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true consumes every event, so the image receives the whole gesture.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取悬浮view在当前view上的坐标
                    xInView = event.getX();
                    yInView = event.getY();
                    xDownInScreen = event.getRawX();
                    // The status bar height is subtracted so y matches window coordinates. The
                    // down point and the current point start out equal.
                    yDownInScreen = event.getRawY() - getStatusBarHeight();
                    // 获取悬浮view距离屏幕的坐标
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    debugFloatPosition("ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    // 更新悬浮球坐标
                    updateViewPosition(false);
                    debugFloatPosition("ACTION_MOVE");

                    // Once the finger has moved 10 px or more, the hide target shown by
                    // FloatViewManager reflects whether the point is inside the drop zone.
                    if (!isClickTouchEvent()) {
                        showHideFloatView(xInScreen, yInScreen);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap snaps to the half of the screen holding the touch: with a width of
                    // 1080, x 600 goes right to 1080 - getFloatSize. The click message then opens
                    // the dialog.
                    if (isClickTouchEvent()) {
                        Logger.i("float click! ");

                        if (xInScreen > (FloatViewManager.screenWidth / 2)) {
                            mParams.x = FloatViewManager.screenWidth - getFloatSize();
                            FloatView2.this.handleMenuFloatShow(false);
                        } else {
                            mParams.x = 0;
                            FloatView2.this.handleMenuFloatShow(true);
                        }
                        //更新位置
                        FloatViewManager.getInstance().updateWindow(mParams);
                        mHandler.sendEmptyMessage(MSG_STATIC_FLOAT_CLICK);
                    } else {
                        // Dismisses the hide target and returns whether the drop landed on it.
                        // That result decides between restoring the start position and a normal
                        // snap.
                        boolean isTriggerHide = FloatViewManager.getInstance().hideHideFloatView(hideFloatImgLayout);
                        updateViewPosition(true, isTriggerHide);
                    }
                    debugFloatPosition("ACTION_UP");
                    break;
            }
            return true;
        }
    }

    private void writeFloatLog(String content) {
        Logger.d("[floatview] " + content);
    }

    /**
     * 更新当前悬浮view的坐标
     */
    public void updateViewPosition(boolean isActionUp) {
        updateViewPosition(isActionUp, false);
    }

    /**
     * @param isActionUp        是否执行ACTION_UP事件
     * @param isTriggerHideLogo 是否触发关闭悬浮球
     */
    public void updateViewPosition(boolean isActionUp, boolean isTriggerHideLogo) {
        // 更新悬浮球控件距离屏幕的相对位置
        int statusBarHeight = ScreenUtils.screenWidthDiffSize(context);
        // The status bar height is used only when screenWidthDiffSize reports a positive value;
        // otherwise 0 is used. It is subtracted from x.
        if (statusBarHeight > 0) {
            statusBarHeight = ScreenUtils.getStatusHeight(context);
        }

        // Example: raw touch (500,800), status bar 60, touch at (40,50) inside the button, no
        // width difference. This gives x = 500-0-40 = 460 and y = 740-50 = 690.
        mParams.x = (int) (xInScreen - statusBarHeight - xInView);
        mParams.y = (int) (yInScreen - yInView);
        // Any position update counts as movement and cancels a pending dock, so dragging keeps the
        // full button.
        isFloatViewStatic = false;

        mHandler.removeMessages(MSG_STATIC_ALPHA_HIDE);
        //对小球控制区域好限制
        if (isActionUp) {
            if (isTriggerHideLogo) {
                // When the drop lands on the hide target, the ball goes back to where the drag
                // started, not to where it was released. The side is chosen from the down point,
                // and the window y at the down point is what gets saved.
                isLeftShow = xDownInScreen < (FloatViewManager.screenWidth / 2);
                mParams.x = !isLeftShow ? (FloatViewManager.screenWidth - getFloatSize()) : 0;
                mParams.y = (int) (yDownInScreen - yInView);

                try {
                    ApplicationPrefUtils.setInt(context, "KEY_FLOAT_Y", mParams.y);
                    ApplicationPrefUtils.setInt(context, "KEY_FLOAT_SIDE",
                            isFloatLeftShow() ? 1 : 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns before resetFloatViewState and updateWindow, so in this case the method
                // neither moves the window nor queues a dock.
                return;
            } else {
                // The side comes from the release point. y is clamped at 0 at the top only, then
                // saved.
                isLeftShow = xInScreen < (FloatViewManager.screenWidth / 2);
                mParams.x = isLeftShow ? 0 : FloatViewManager.screenWidth - getFloatSize();
                if (mParams.y < 0) {
                    mParams.y = 0;
                }
            }

            writeFloatLog("updateViewPosition() x:" + mParams.x + ",y:" + mParams.y + ",isUp:" + isActionUp);

            try {
                ApplicationPrefUtils.setInt(context, "KEY_FLOAT_Y", mParams.y);
                ApplicationPrefUtils.setInt(context, "KEY_FLOAT_SIDE",
                        isFloatLeftShow() ? 1 : 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Marks the button static and queues the dock 3.5 s later.
            handleFloatStaticStatus();
        }

        // Also runs for moves, clearing any dock animation before the window is moved.
        resetFloatViewState();
        updateLastFloatViewMoveTime();
        //更新位置
        FloatViewManager.getInstance().updateWindow(mParams);
    }

    /**
     * The listener is removed before cancel because cancelling fires onAnimationEnd. Without that,
     * it would mark the button non-static and switch to the docked logo. This only runs on API 14
     * and up.
     */
    private void resetFloatViewState() {
        if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            smallFloatLayout.animate().setListener(null).cancel();
            smallFloatLayout.setScaleX(1f);
            smallFloatLayout.setScaleY(1f);
            smallFloatLayout.setAlpha(1f);
            smallFloatLayout.setRotation(0);
            smallFloatLayout.setTranslationX(0);
            updateFloatLogo(false);
        }
    }

    /**
     * 当悬浮球是静态时要进行的处理
     */
    private void handleFloatStaticStatus() {
        /* 拖拽后立刻设置静态标志位，再延时发送`MSG_STATIC_ALPHA_HIDE`消息隐藏悬浮球 */
        isFloatViewStatic = true;
        // After a side change, a shown dot moves to the side away from the new edge.
        if (isFloatRedPointShow) {
            mLeftRedPoint.setVisibility(isLeftShow ? View.GONE : View.VISIBLE);
            mRightRedPoint.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 3500);
    }

    private void debugFloatPosition(String action) {
    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight() {
        // Takes the top of the visible display frame of the SDK manager's Activity as the status
        // bar height. That context must be an Activity.
        Rect rectangle = new Rect();
        ((Activity) SDKAppManager.getInstance().getContext()).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * 设置代金券数量提示
     */
    @Override
    public void setTextTipVouchersCount(int count) {
        // The static count is updated first, so the dialog and later tips read it.
        vouchersCount = count;
        if (textTipsView == null) {
            textTipsView = new TextTipsView(context, count, FloatView2.this);
        }
        textTipsView.setVouchersCount(count);
        if (count > 0) {
            // A tip is scheduled only for positive counts.
            showTextTips();
        } else {
            Logger.w(" show float text tips ignore! vouchers count is 0 !");
        }
    }

    /**
     * 通知菜单弹框更新数据
     */
    @Override
    public void notifyUpdate() {
        // Does nothing while there is no dialog.
        if (floatDialog != null) {
            floatDialog.notifyUpdate();
        }
    }


    /**
     * 是否点击悬浮不动
     */
    private boolean isClickTouchEvent() {
        // A tap is less than 10 px of movement on both axes. Down (100,200) to (105,207) is a tap;
        // to (112,200) it is a drag. Absolute values are compared.
        float clickSlop = 10;
        return Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < clickSlop && Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < clickSlop;
    }


    /**
     * 处理关闭浮点触发逻辑
     */
    public void showHideFloatView(float currentX, float currentY) {
        // The drop zone is a band around the screen centre near the bottom. If dip2px(80) is 240
        // and dip2px(160) is 480 on a 1080x1920 portrait screen, then leftX is 300, rightX 780 and
        // topY 1440. Landscape widens the band and raises its top by a further 30 dp.
        int currentScreenWidth = ScreenUtils.getScreenWidth(context);
        int currentScreenHeight = ScreenUtils.getScreenHeight(context);

        boolean isLandscape = currentScreenWidth > currentScreenHeight;
        int disValue = 0;
        if (isLandscape) {
            disValue = ScreenUtils.dip2px(context, 30);
        }

        int leftX = ScreenUtils.getScreenWidth(context) / 2 - ScreenUtils.dip2px(context, 80) - disValue;
        int rightX = ScreenUtils.getScreenWidth(context) / 2 + ScreenUtils.dip2px(context, 80) + disValue;

        int topY = ScreenUtils.getScreenHeight(context) - ScreenUtils.dip2px(context, 160) - disValue;
        Logger.d(String.format("currentX:%s,leftX:%s, rightX:%s, topY:%s,currentY:%S", currentX,
                leftX, rightX, topY, currentY));

        boolean isTriggerHide = currentX >= leftX && currentX <= rightX && currentY >= topY;
        FloatViewManager.getInstance().showHideFloatView(hideFloatImgLayout, isTriggerHide);
    }

    /**
     * 查找小组件
     */
    private View findView(String name) {
        // Returns null if the lookup throws.
        View v = null;
        try {
            v = mFloatLayout.findViewById(ResourceMan.getResourceId(context, name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    private void switchFloatShow(boolean isSmallFloat) {
        Logger.d("switchFloatShow,isSmallFloatShow:" + isSmallFloat);
        smallFloatLayout.setVisibility(isSmallFloat ? View.VISIBLE : View.GONE);
    }

    /**
     * 启动FloatView管理器，添加FloatView到窗口
     *
     * @param activity activity with this floatView
     */
    @Override
    public void startFloatView(Activity activity) {
        // Replaces the context used by later resource and preference calls; _activity stays as the
        // constructor's Activity.
        this.context = activity;
        if (mParentView != null) {
            if (!isShowing()) {
                writeFloatLog("startFloatView() x:" + mParams.x + ",y:" + mParams.y);
                // Places the window at its saved position with top-left gravity, relative to the
                // parent view.
                showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, mParams.x, mParams.y);
            }
        }
        // Called even when already showing, so each call queues another dock message 3.5 s later.
        handleFloatStaticStatus();
    }

    /**
     * Activity退出，销毁窗口
     */
    @Override
    public void hideView() {
        if (mHandler != null) {
            // Clears every pending dock, click and tip on the shared handler, including those
            // posted by other instances.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Dismisses only while the popup is showing and the constructor's Activity is still
        // running.
        if (_activity != null && isShowing() && SDKUtil.isActivityRunning(_activity)) {
            dismiss();
        }
    }

    @Override
    public void stopWatchDog() {

    }


}
