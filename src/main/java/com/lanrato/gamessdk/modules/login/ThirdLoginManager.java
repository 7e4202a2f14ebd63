/*
 * Wraps the one-key phone-number login SDK (OneKeyLoginManager) behind a process-wide singleton
 * that reports its stages to a single ThirdLoginCallBack. init() reads the app id and key from
 * game.cfg and starts SDK initialization. When that succeeds it chains a phone-number pre-fetch,
 * and the inited and prelogined flags set by these async callbacks, together with the externally
 * set enabled flag, gate login(). login() rebuilds the authorization dialog from
 * getDialogUiConfig(), opens it, and maps the SDK's result codes to callback events, delivering at
 * most one terminal event per attempt. clickEvent() separately posts login-page click events to a
 * reporting endpoint.
 */
package com.lanrato.gamessdk.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.SDKProgressDialog;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class ThirdLoginManager {
    private static final String TAG = "ThirdLoginManager";
    //配置文件名称
    private static final String CONFIG_GAME_NAME = "game.cfg";
    /**
     * Property keys looked up in game.cfg by init(); if either value is missing or empty, init()
     * disables one-key login and returns before touching the SDK.
     */
    private static final String KEY_SHANYAN_APPID = "SHANYAN_APPID";
    private static final String KEY_SHANYAN_APPKEY = "SHANYAN_APPKEY";
    /**
     * Static, so values parsed by one init() call survive into later calls; if a later config read
     * throws, the earlier values are still used.
     */
    private static String APP_ID = "";
    private static String APP_KEY = "";

    @Deprecated
    public static final String SP_FILE_LOGIN_STATE = "sdk_sq_sp_login_state";
    @Deprecated
    public static final String KEY_IS_SHANYAN_LOGIN_SUCCESSED = "key_is_shanyan_login_successed";
    /**
     * 是否显示闪验授权登录UI
     */
    public static boolean isShanYanLoginViewShowing = false;

    /**
     * 1022 is treated as success for both SDK init and the phone-number pre-fetch, and 1000 as
     * success for both opening the auth page and the final login; 1011 on the login result is
     * treated as a user cancel.
     */
    public static final int CODE_INIT_SUCCESS = 1022;
    public static final int CODE_GET_PHONE_INFO_FAIL = 1023;
    public static final int CODE_LOGIN_FAIL = -1;
    public static final int CODE_LOGIN_SUCCESS = 1000;
    public static final int CODE_LOGIN_CANCEL = 1011;
    public static final int CODE_LOGIN_OTHER_WAY = 1013;
    public static final int CODE_LOGIN_OPERATOR_CHANNEL_CLOSED = 1001;
    /**
     * 短时间内多次快速拉起授权登录页
     */
    public static final int CODE_LOGIN_FAIL_OFTEN = 1031;
    /**
     * 账号被封
     */
    public static final int CODE_LOGIN_USER_DISABLED = 1032;
    // 自定义错误码，取号失败
    public static final String CODE_SHANYAN_GET_NUMBER_FAILURE = "20001";
    //自定义错误码，闪验功能未开通
    public static final String CODE_SHANYAN_LOGIN_SWITCH = "20002";

    /**
     * Endpoint that clickEvent() posts click events to.
     */
    public static final String URL_THIRDLOGIN_EVENT = "http://datain.example/api/v1/gn/sqw/platform/commom_event_collect?apikey=YOUR_API_KEY";

    /**
     * Event names; clickEvent() sends whatever name it receives as the ext4 parameter.
     */
    public static final String NAME_EVENT_CLICK_BACK = "select_login_return";
    public static final String NAME_EVENT_CLICK_LOGIN = "phone_number_login";
    public static final String NAME_EVENT_CLICK_OTHER_LOGINWAY = "other_login";


    private static ThirdLoginManager instance;
    /**
     * Reset to false at the start of each login() and set by the first failure or success
     * callback, so a caller gets at most one of onShowLoginFailure, onLoginSuccess or
     * onLoginFailure per attempt.
     */
    private boolean isHandleLoginCallBack = false;
    /**
     * Never turned on by init(); only setEnabled() sets it true, while init() forces it false when
     * the app id or key is empty.
     */
    private boolean enabled;
    /**
     * Set from the asynchronous SDK init result, so it is still false right after init() returns.
     */
    private boolean inited;
    /**
     * Set only after a successful init and a pre-fetch that reports code 1022.
     */
    private boolean prelogined;
    private ThirdLoginCallBack mThirdLoginCallBack;

    private SDKProgressDialog progressDialog = null;

    private Context context;
    //是否显示logo标签
    private boolean isShowLogo = false;
    /**
     * Empty means getDialogUiConfig() uses the built-in default agreement URL instead.
     */
    private String userAgreementUrl = "";
    private String privateAgreementUrl = "";

    /**
     * Lazily creates the single instance; synchronized so two threads cannot create two instances.
     */
    public static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * login() refuses to open the auth page unless the feature is enabled, the SDK initialized,
     * and the number pre-fetch succeeded, in that combination.
     */
    public boolean isSupport() {
        return enabled && inited && prelogined;
    }


    /**
     * 9.0关闭隐藏API警告弹窗
     */
    private void disableAPIDialog() {
        // The reflective lookup is done only on API 28 (P) and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        // Reads the current ActivityThread through its static method, then sets its boolean field
        // to true; any reflection failure is swallowed so init() always continues.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {

        }
    }

    /**
     * Must be called before login(): it loads credentials, starts the async init, and applies the
     * dialog theme. The callback should be set beforehand, since the init and pre-fetch events are
     * delivered only to the callback present when each event fires.
     */
    public void init(Context mContext) {
        context = mContext;
        wlog( "shanyan sdk start init");
        disableAPIDialog();
            try {
                // On a read failure the error is logged and execution falls through to the
                // empty-credential check below.
                Properties properties = SDKUtil.readProperties(mContext, CONFIG_GAME_NAME);
                APP_ID = properties.getProperty(KEY_SHANYAN_APPID, "");
                APP_KEY = properties.getProperty(KEY_SHANYAN_APPKEY,"");
                wlog("parse \nAPP_ID:" + APP_ID + ",\nAPP_KEY:" + (TextUtils.isEmpty(APP_KEY) ? "" : "***") + "\n");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.printErrorLog(TAG, "init(), parse config error!");
            }

        // Without both credentials the SDK is never initialized, so inited and prelogined stay at
        // their previous values and isSupport() is false because enabled is false.
        if (TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY)) {
            Logger.printErrorLog(TAG, " [APP_ID] or [APP_KEY] is null, shanyan login be ignore!");
            enabled = false;
            return;
        }

        if (mThirdLoginCallBack != null){
            mThirdLoginCallBack.onInitStart();
        }

        // The application context is handed to the SDK, so the SDK does not hold onto the caller's
        // Activity; the result arrives later through getInitStatus.
        OneKeyLoginManager.getInstance().init(mContext.getApplicationContext(),APP_ID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                wlog("shanyan [getInitStatus()] result,code:" + code + ",msg:" + result);
                if (code == CODE_INIT_SUCCESS){//初始化成功
                    wlog("shanyan init success");
                    inited = true;
                    if (mThirdLoginCallBack != null) {
                        mThirdLoginCallBack.onInitSuccess();
                    }
                    // 初始化成功后预取号
                    if (mThirdLoginCallBack != null) {
                        mThirdLoginCallBack.onPreloginStart();
                    }
                    // The pre-fetch is started only from inside a successful init callback, so it
                    // can never run before the SDK is initialized.
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            wlog("shanyan [getPhoneInfoStatus()] result,code:" + code + ",msg:" + result);
                            // The pre-fetch result is compared against the same 1022 code as init;
                            // any other code clears prelogined and reports the SDK's code and
                            // message unchanged.
                            if (code == CODE_INIT_SUCCESS) {
                                wlog("shanyan pre getcode  success");
                                prelogined = true;
                                if (mThirdLoginCallBack != null) {
                                    mThirdLoginCallBack.onPreloginSuccess();
                                }
                            } else {
                                wlog("shanyan pre getcode  fail!");
                                prelogined = false;
                                if (mThirdLoginCallBack != null) {
                                    mThirdLoginCallBack.onPreloginFailure(code, result);
                                }
                            }
                        }
                    });
                }else {
                    wlog("shanyan init fail!");
                    // An init failure leaves prelogined untouched and does not start a pre-fetch.
                    inited = false;
                    if (mThirdLoginCallBack != null){
                        mThirdLoginCallBack.onInitFailure(code, result);
                    }
                }
            }
        });
        // Runs synchronously right after the async init is started, without waiting for its
        // result; login() applies the theme again anyway.
        initAuthView(mContext);
    }

    public void setIsShowLogo(boolean isShowLogo){
        this.isShowLogo = isShowLogo;
    }

    public void setUserAgreementUrl(String userAgreementUrl){
        if (TextUtils.isEmpty(userAgreementUrl)) return;
        // Appends a closeflag parameter only when none is present, e.g. "a.html?x=1" becomes
        // "a.html?x=1&closeflag=0", while "a.html?closeflag=1" is kept as is. Empty input leaves
        // the current value unchanged.
        this.userAgreementUrl = userAgreementUrl + (userAgreementUrl.contains("closeflag=") ? "":"&closeflag=0");
        Log.i("37SDK","闪验协议："+this.userAgreementUrl);
    }

    public void setPrivateAgreementUrl(String privateAgreementUrl){
        if (TextUtils.isEmpty(privateAgreementUrl)) return;
        this.privateAgreementUrl = privateAgreementUrl + (privateAgreementUrl.contains("closeflag=") ? "":"&closeflag=0");
        Log.i("37SDK","闪验协议："+this.privateAgreementUrl);
    }

    // 设置授权页面配置
    private void initAuthView(Context context) {
        // Both arguments are built by separate calls to getDialogUiConfig(), so they are equal in
        // content but are distinct objects.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getDialogUiConfig(context), getDialogUiConfig(context));
    }

    //获取dialog的配置文件
    public ShanYanUIConfig getDialogUiConfig(Context context){

        // Builds a fresh dialog config from current resources and fields. Because isShowLogo and
        // the agreement URLs are read here, setter changes take effect only on the next build,
        // which login() triggers.
        Resources resources = context.getResources();

        // The pixel dimensions below are turned back into dp by dividing by density, and text
        // sizes into sp by dividing by scaledDensity, truncating to int. For example, 600 px at
        // density 2.0 gives 300, and 599 px at density 2.0 gives 299.
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        //dialog宽高设置
        int dialogWidth = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_width")) / displayMetrics.density);
        int dialogHeight = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_height")) / displayMetrics.density);
        //dialog背景图片设置
        Drawable windowBackground = getDrawable(context, "sq_h5_sdk_dialog_default_bg");
        //logo设置
        int logoMarginTop = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_visible_padding_top")) / displayMetrics.density);
        Drawable logoDrawable = getDrawable(context, "sq_h5_sdk_default_logo");
        int logoWidth = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_width")) / displayMetrics.density);
        int logoHeight = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_height")) / displayMetrics.density);
        //手机号码设置
        int phoneNumColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_one_key_phone_text_color"));
        // Text sizes use scaledDensity, so the user's font-scale setting is removed before the
        // value is passed to the builder.
        int phoneNumSize = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_phone_text_size")) / displayMetrics.scaledDensity);
        //slogan设置
        int sloganColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_one_key_slogan_text_color"));
        int sloganSize = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_slogan_text_size")) / displayMetrics.scaledDensity);
        //登录按钮设置
        String loginBtnText = resources.getString(ResourceMan.getStringId(context, "sq_h5_sdk_one_key_login_btn_text"));
        int loginBtnWidth = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_login_btn_width")) / displayMetrics.density);
        int loginBtnHeight = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_long_btn_height")) / displayMetrics.density);
        int loginBtnTextSize = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_long_btn_text_size")) / displayMetrics.scaledDensity);
        int loginBtnTextColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_long_btn_text_color"));
        Drawable loginBtnBackground = getDrawable(context, "sq_h5_sdk_long_btn_bg");
        //其他登录方式按钮设置
        String otherLoginText = resources.getString(ResourceMan.getStringId(context, "sq_h5_sdk_one_key_other_login_way_btn_text"));
        // Unlike the other sizes, this one stays in pixels because it is applied directly to the
        // TextView with COMPLEX_UNIT_PX.
        int otherLoginTextSize = resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_other_login_way_text_size"));
        int otherLoginTextColor = resources.getColor(ResourceMan.getColorId(context,"sq_h5_sdk_one_key_other_login_wey_btn_text_color"));
        TextView otherLoginWayBtn = new TextView(context);
        otherLoginWayBtn.setText(otherLoginText);
        otherLoginWayBtn.setTextColor(otherLoginTextColor);
        otherLoginWayBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherLoginTextSize);

        // The custom "other login" view is measured in real pixels via dp2px, unlike the builder
        // values, which are passed as the unconverted numbers above.
        int textViewPadding = dp2px(context, 4);
        otherLoginWayBtn.setPadding(textViewPadding, textViewPadding, textViewPadding, textViewPadding);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed 203 dp below the parent's top and centered horizontally inside the auth page.
        layoutParams.topMargin = dp2px(context, 203);
        otherLoginWayBtn.setLayoutParams(layoutParams);
        //协议设置
        String userAgreementLabel = resources.getString(ResourceMan.getStringId(context,"sq_h5_sdk_user_agreement"));
        String privateAgreementLabel = resources.getString(ResourceMan.getStringId(context,"sq_h5_sdk_private_agreement"));
        //用户协议和隐私协议默认地址
        String url = "https://h5.example/sdk_agreement.html?from=sdk&closeflag=0&tpltype=" + (isShowLogo ? 1 : 3);


        // Agreement text size is read in pixels here and converted with scaledDensity when passed
        // to setPrivacyTextSize below.
        int agreeTextSize = resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_agreement_text_size"));
        int agreeTextColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_agreement_text_color"));
        int agreeTextHighlightColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_agreement_text_highlight_color"));
        // A single size is used for both the width and height of the checkbox.
        int agreeCheckboxWH = (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_agreement_checkbox_size")) / displayMetrics.density);
        // At least three entries are required, because indexes 0 to 2 are read by setPrivacyText;
        // a shorter array throws when the config is built.
        String[] agreementFormats = resources.getStringArray(ResourceMan.getArrayId(context, "sq_h5_sdk_one_key_user_agreement_fotmat"));
        String agreementToastText = resources.getString(ResourceMan.getStringId(context,"sq_h5_sdk_agree_agreement_tips"));
        Drawable uncheckedImgPathDrawable = getDrawable(context, "sq_h5_sdk_agreenemt_checkbox_unchecked");
        Drawable checkedImgDrawable = getDrawable(context, "sq_h5_sdk_agreenemt_checkbox_checked");

        // The literal offsets (83, 120, 158, 244, 31) are passed straight to the builder without
        // conversion, in the same units as the converted dimensions above. The privacy checkbox
        // starts unchecked and the back key is disabled.
        return new ShanYanUIConfig.Builder()

                .setBackPressedAvailable(false)
                //1.设置背景图片
                .setAuthBGImgPath(windowBackground)
                //2.弹窗模式及宽高
                .setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false)
                //3.动画设置
                .setActivityTranslateAnim("sq_h5_sdk_slide_in_bottom", "sq_h5_sdk_slide_out_bottom")
                //4.logo设置
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(logoWidth)
                .setLogoHeight(logoHeight)
                .setLogoOffsetY(logoMarginTop)
                .setLogoHidden(!isShowLogo)
                //5.隐藏导航栏
                .setAuthNavHidden(true)
                //6.设置手机号码的样式
                .setNumberColor(phoneNumColor)
                .setNumFieldOffsetY(83)
                .setNumberSize(phoneNumSize)
                .setNumberBold(false)
                //7.设置标语的样式
                .setSloganTextBold(false)
                .setSloganTextColor(sloganColor)
                .setSloganTextSize(sloganSize)
                .setSloganOffsetY(120)
                .setSloganHidden(false)
                //8.设置登录按钮的样式
                .setLogBtnText(loginBtnText)
                .setLogBtnTextColor(loginBtnTextColor)
                .setLogBtnImgPath(loginBtnBackground)
                .setLogBtnOffsetY(158)
                .setLogBtnTextSize(loginBtnTextSize)
                .setLogBtnHeight(loginBtnHeight)
                .setLogBtnWidth(loginBtnWidth)
                //其他登录方式按钮
                .addCustomView(otherLoginWayBtn,true,false, new ShanYanCustomInterface() {
                    // Clicking the custom view only forwards onOtherLoginWay to the callback; it
                    // does not set isHandleLoginCallBack.
                    @Override
                    public void onClick(Context context, View view) {
                        if (mThirdLoginCallBack != null) {
                            mThirdLoginCallBack.onOtherLoginWay();
                        }
                    }
                })
                //9.设置隐私条款的样式
                .setAppPrivacyOne(userAgreementLabel, userAgreementUrl.isEmpty() ? url:userAgreementUrl)
                .setAppPrivacyTwo(privateAgreementLabel, privateAgreementUrl.isEmpty() ? url:privateAgreementUrl)
                .setAppPrivacyColor(agreeTextColor, agreeTextHighlightColor)
                .setPrivacyOffsetY(244)
                .setUncheckedImgPath(uncheckedImgPathDrawable)
                .setCheckedImgPath(checkedImgDrawable)
                .setPrivacySmhHidden(false)
                //修改协议文本字号
                .setPrivacyTextSize((int)(agreeTextSize / resources.getDisplayMetrics().scaledDensity))
                .setPrivacyOffsetGravityLeft(true)
                //协议X轴偏移量
                .setPrivacyOffsetX(31)
                //协议水平居中时整体居中
                .setPrivacyGravityHorizontalCenter(true)
                //协议栏按运营商协议在最后显示
                .setOperatorPrivacyAtLast(true)
                //设置协议名称无下划线
                .setPrivacyNameUnderline(false)
                //修改协议语言前缀
                .setPrivacyText(agreementFormats[0], agreementFormats[1], agreementFormats[2], "", "")
                .setPrivacyState(false)
                .setCheckBoxHidden(false)
                .setCheckBoxWH(agreeCheckboxWH, agreeCheckboxWH)
                //勾选框的四个外边距设置
                .setCheckBoxMargin(0, 0, 1, 0)
                .setcheckBoxOffsetXY(0, 4)
                .setPrivacyCustomToastText(agreementToastText)
                .build();
    }

    /**
     * Delegates to ScreenUtils to scale a dp value to pixels for the current screen.
     */
    private static int dp2px(Context context, int dp){
        return ScreenUtils.dip2px(context,dp);
    }
    public void wlog(String msg) {
        Logger.printLog(TAG, msg);
    }

    /**
     * Returns null for a null context or empty name; otherwise resolves the id by name through
     * ResourceMan and loads it with the deprecated Resources.getDrawable(int).
     */
    public Drawable getDrawable(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name))
            return null;
        return context.getResources().getDrawable(ResourceMan.getDrawableId(context, name));
    }

    /**
     * When isSupport() is false, only onLoginUnsupported is sent and the SDK is not called.
     */
    public void login(Context context) {
        wlog( "shanyan login start! isSupport："+isSupport());
        if (!isSupport()) {
            if (mThirdLoginCallBack != null){
                mThirdLoginCallBack.onLoginUnsupported();
            }
            return;
        }
        // Rebuilds the theme so that the logo flag and agreement URLs set since init() are
        // applied.
        initAuthView(context);
        // Must be reset before opening the auth page; otherwise a flag left over from the previous
        // attempt would suppress every result of this one.
        isHandleLoginCallBack = false;
        if (mThirdLoginCallBack != null) {
            mThirdLoginCallBack.onShowLoginStart();
        }
        // Two listeners are registered: the first reports whether the auth page opened, and the
        // second reports the outcome of the user's login on that page.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Opening the page successfully is not a terminal event, so it does not set the
                // once-only flag; a failure to open does, which blocks any later login result for
                // this attempt.
                if (code ==CODE_LOGIN_SUCCESS ){
                    wlog("成功拉起授权页");
                    if (mThirdLoginCallBack != null){
                        mThirdLoginCallBack.onShowLoginSuccess();
                    }
                }else {
                    wlog( String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                    if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBack.onShowLoginFailure(code, result);
                    }
                }
            }
        },new OneKeyLoginListener(){

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // On code 1000 the result string is parsed as JSON, and its token field is passed
                // on as an empty string when it is missing.
                if (code ==CODE_LOGIN_SUCCESS ){
                    wlog("成功一键登录,需解析token");
                    try {
                        // If the result is not valid JSON, the exception is only printed and no
                        // callback fires, so the caller hears nothing for this attempt.
                        JSONObject objdata = new JSONObject(result);
                        String token = objdata.optString("token","");
                        if (mThirdLoginCallBack != null && !isHandleLoginCallBack){
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBack.onLoginSuccess(token);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (code == CODE_LOGIN_CANCEL){
                    // A cancel is only logged; it neither notifies the callback nor sets the
                    // once-only flag.
                    wlog( "点击返回键，取消登录");
                }else {
                    // Any other code counts as a login failure and is forwarded with the SDK's
                    // code and message, unless a terminal event was already delivered.
                    wlog( String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                    if (mThirdLoginCallBack != null && !isHandleLoginCallBack){
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBack.onLoginFailure(code,result);
                    }
                }
            }
        });
    }

    /**
     * Returns whatever listener was last set, possibly null.
     */
    public ThirdLoginCallBack getThirdLoginCallBack() {
        return mThirdLoginCallBack;
    }

    /**
     * Replaces the single listener; there is no list, so a second caller overwrites the first, and
     * null silences all events.
     */
    public void setThirdLoginCallBack(ThirdLoginCallBack thirdLoginCallBack) {
        mThirdLoginCallBack = thirdLoginCallBack;
    }

    /**
     * Event order for a normal run: onInitStart, onInitSuccess, onPreloginStart and
     * onPreloginSuccess during init; then onShowLoginStart, onShowLoginSuccess and onLoginSuccess
     * during login. The failure variants carry the SDK's raw code and message.
     */
    public static interface ThirdLoginCallBack {
        public void onInitStart();
        public void onInitSuccess();
        public void onInitFailure(int errorCode, String errorMessage);
        public void onPreloginStart();
        public void onPreloginSuccess();
        public void onPreloginFailure(int errorCode, String errorMessage);
        public void onLoginUnsupported();
        public void onShowLoginStart();
        public void onShowLoginSuccess();
        public void onShowLoginFailure(int errorCode, String errorMessage);
        public void onLoginSuccess(String token);
        public void onLoginFailure(int errorCode, String errorMessage);
        public void onOtherLoginWay();
    }

    /**
     * No-op implementation of every callback, so callers can subclass it and override only the
     * events they need.
     */
    public static class ThirdLoginCallBackAdapter implements  ThirdLoginCallBack{
        @Override
        public void onInitStart() {

        }

        @Override
        public void onInitSuccess() {

        }

        @Override
        public void onInitFailure(int errorCode, String errorMessage) {

        }

        @Override
        public void onPreloginStart() {

        }

        @Override
        public void onPreloginSuccess() {

        }

        @Override
        public void onPreloginFailure(int errorCode, String errorMessage) {

        }

        @Override
        public void onLoginUnsupported() {

        }

        @Override
        public void onShowLoginStart() {

        }

        @Override
        public void onShowLoginSuccess() {

        }

        @Override
        public void onShowLoginFailure(int errorCode, String errorMessage) {

        }

        @Override
        public void onLoginSuccess(String token) {

        }

        @Override
        public void onLoginFailure(int errorCode, String errorMessage) {

        }

        @Override
        public void onOtherLoginWay() {

        }
    }

    /**
     * Sends one click event without waiting for the result; the outcome is only logged through the
     * debug callback below.
     */
    public void clickEvent(Context activity, String eventName, HashMap requestParams){
        Logger.printDebugLog(TAG,"login clickEvent, eventName:" + eventName);
        // A null map stops the method before any request is made, while an empty map is allowed
        // and gets filled.
        if (requestParams == null) {
            return;
        }
        // Writes into the caller's own map, overwriting any existing id, event, ext3 or ext4
        // values, so the same map must not be reused expecting its old values.
        requestParams.put("id", "1");
        requestParams.put("event","click");
        requestParams.put("ext3","");
        requestParams.put("ext4",eventName);

        // Both branches only log, so a failed report is never retried or surfaced to the caller.
        DataCallback dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                Logger.printDebugLog(TAG,"login event report success! eventName:" + eventName);
            }

            @Override
            public void callbackError(String error) {
                Logger.printDebugLog(TAG,"login event report fail! eventName:" + eventName +",error:"+error);
            }
        };

        // The context passed in serves both the request model and the request call.
        RequestModel requestModel = new RequestModel(URL_THIRDLOGIN_EVENT, activity, requestParams, false);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }

}
