/*
 * Single entry point the game calls. Init runs local setup and then a server config request, and
 * it must fully succeed before login and pay are accepted. Login, pay and bind-phone register
 * their callback in CallbackManager under a fixed key, then open a native or web screen whose flow
 * answers later. Result callbacks for init, login, pay, logout, exit and the bind-phone and
 * switch-account listeners are wrapped by onMainThread, so they arrive on the main thread and a
 * null callback is ignored. The lifecycle methods pass the host Activity's state on to the float
 * view, the data report manager and SDKAppManager's current context.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.H5UrlConfig;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ShareManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQAlertDialog;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * h5 SDK 对游戏的入口：初始化、登录、支付、注销、角色上报、退出、用户中心等，并转发宿主 Activity 的生命周期。
 * 所有回调都在主线程回调。
 */
public class SQGamesSDK implements IGameSDK {

    public static final String TAG = "SQGamesSDK";

    /**
     * Code passed on init success; every failure this class reports itself uses CODE_FAILURE.
     */
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILURE = -1;

    private static volatile SQGamesSDK instance;

    /**
     * Set only when the init dialogs finish; login and pay refuse to run until then. It is
     * volatile so a write from the init callback is seen by later calls on other threads.
     */
    private volatile boolean isInited = false;
    /**
     * Only logged in sqSDKInit; setFromH5 also passes the same value to AccountManager.
     */
    private boolean isFromH5 = false;

    public static SQGamesSDK getInstance() {
        if (instance == null) {
            synchronized (SQGamesSDK.class) {
                if (instance == null) {
                    instance = new SQGamesSDK();
                }
            }
        }
        return instance;
    }

    private SQGamesSDK() {
    }

    /**
     * 游戏是否为 H5 游戏（整套页面由网页加载），影响 SDK 的界面模式。
     */
    public void setFromH5(boolean fromH5) {
        this.isFromH5 = fromH5;
        AccountManager.getInstance().setBSModel(fromH5);
    }

    public void addEventCallback(SQEventManager.EventCallback callback) {
        SQEventManager.addEventCallback(callback);
    }

    public void setShareCallback(ShareManager.ShareCallback callback) {
        ShareManager.setShareCallback(callback);
    }

    /**
     * SDK 初始化：注册资源与地址常量、读取游戏配置、初始化账号与一键登录、开启事件上报，然后请求服务端初始化配置。
     */
    public void sqSDKInit(final Activity activity, SQSDKCallback callback) {
        // Wrapped first so every result below, including the failure from the catch block, reaches
        // the game on the main thread.
        final BaseGameSDKCallback cb = onMainThread(callback);
        Logger.i(TAG, "sqSDKInit, fromH5:" + isFromH5);
        final Application application = activity.getApplication();
        try {
            SDKAppManager.getInstance().init(application, SDKAppManager.SDK_TYPE_37, H5UrlConfig.class, ResConstant.class);
            SDKAppManager.getInstance().setContext(activity);
            // The data report manager is initialised here before it is given the OAID and before
            // reportLaunch, matching the order of the calls that follow.
            ThirdDataReportManager.getInstance(activity).init(activity);
            String oaid = UserInformation.getInstance().getData_oaid();
            // An empty or null OAID is not passed on.
            if (!TextUtils.isEmpty(oaid)) {
                ThirdDataReportManager.getInstance(activity).setOAID(oaid);
            }
            ThirdDataReportManager.getInstance(activity).reportLaunch();
            SDKAppManager.getInstance().initThirdLoginCallback(application);
            AccountManager.getInstance().initAccount();
            readGameConfig(activity);
            SQEventManager.enableEvent();
        } catch (Exception e) {
            Logger.e("sqSDKInit fail: " + e);
            e.printStackTrace();
            cb.onFailure(CODE_FAILURE, "初始化失败：" + e.getMessage());
            return;
        }

        // On success the response text first drives one-key login, then the init dialogs are
        // shown, and only their completion marks the SDK ready and reports success.
        InitConfigManager.getInstance().requestInitConfig(activity, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                initThirdLogin(activity, info);
                InitConfigManager.getInstance().showInitDialogs(activity, new Runnable() {
                    @Override
                    public void run() {
                        isInited = true;
                        cb.onSuccess(CODE_SUCCESS, new Bundle());
                    }
                });
            }

            @Override
            public void onFailure() {
                // A failed request leaves isInited false, so login and pay keep refusing until a
                // later sqSDKInit succeeds.
                cb.onFailure(CODE_FAILURE, "初始化失败，请检查网络后重试");
            }
        });
    }

    /**
     * 读取 game.cfg 中的 logo 与游客登录开关。
     */
    private void readGameConfig(Activity activity) {
        Properties properties = SDKUtil.readProperties(activity, CONFIG_GAME_NAME);
        // Missing keys read as empty strings and values are trimmed, so " X " and "X" compare
        // alike; logo mode is on only when the text equals SDK_UI_STYLE_HASLOGO written as a
        // string.
        String logo = properties.getProperty(CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO, "").trim();
        AccountManager.getInstance().setLogoModel(String.valueOf(SDK_UI_STYLE_HASLOGO).equals(logo));
        String guest = properties.getProperty(CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST, "").trim();
        // An empty or missing guest value leaves AccountManager's guest setting untouched; "1"
        // turns guest mode on and any other text, such as "0", turns it off.
        if (!TextUtils.isEmpty(guest)) {
            AccountManager.getInstance().setGuestModel("1".equals(guest));
        }
    }

    /**
     * 服务端配置 one_key 为 1 时开启一键登录（初始化失败时 ThirdLoginManager 自行关闭）。
     */
    private void initThirdLogin(Activity activity, String initConfig) {
        int oneKey = 0;
        // Unparseable config and a missing one_key both leave oneKey at 0, which disables one-key
        // login. Example: {"one_key":1} enables and initialises it; {"one_key":2} disables it.
        try {
            oneKey = new JSONObject(initConfig).optInt("one_key", 0);
        } catch (Exception e) {
            Logger.e("parse init config fail: " + e);
        }
        Logger.i(TAG, "one_key:" + oneKey);
        if (oneKey == 1) {
            ThirdLoginManager.getInstance().setEnabled(true);
            ThirdLoginManager.getInstance().init(activity);
        } else {
            ThirdLoginManager.getInstance().setEnabled(false);
        }
    }

    /**
     * 登记切换账号（返回登录界面）回调。
     */
    public void sqSDKBackLoginViewListener(SQSDKCallback callback) {
        // Stored under KEY_BACK_LOGIN_VIEW, where JsApi.logout picks it up when the user switches
        // accounts from a web page.
        CallbackManager.getInstance().setCallback(CallbackManager.KEY_BACK_LOGIN_VIEW, onMainThread(callback));
    }

    /**
     * 打开登录界面；本地有未过期会话时先自动登录。登录成功由 LoginManager 回调，回调前在游戏界面显示悬浮球。
     */
    public void sqSDKLogin(final Activity activity, SQSDKCallback callback) {
        final BaseGameSDKCallback cb = onMainThread(callback);
        if (!isInited) {
            cb.onFailure(CODE_FAILURE, "SDK未初始化");
            return;
        }
        // The game's callback is wrapped so the float view is shown before the game hears of
        // success. The wrapper passes through AntiAddictionManager.gateLogin, and the result is
        // stored under KEY_LOGIN, replacing any earlier login callback. SQGamesSDKImpl relies on
        // this replacement when it saves and restores the game's own login callback.
        CallbackManager.getInstance().setCallback(CallbackManager.KEY_LOGIN, AntiAddictionManager.getInstance().gateLogin(onMainThread(new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                FloatViewManager.getInstance().showFloatView(activity);
                cb.onSuccess(code, bundle);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFailure(code, msg);
            }
        })));
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        intent.putExtra("hasLogin", LoginManager.getInstance().hasSession(activity));
        activity.startActivity(intent);
    }

    public void sqSDKLogout(Activity activity, SQSDKCallback callback) {
        // SQGamesSDKImpl has no instance fields, so a new instance on each call behaves the same
        // as a shared one.
        new SQGamesSDKImpl().sdkLogout(activity, callback);
    }

    /**
     * 打开支付页（支付页前缀 + payData），页面关闭时由 PayManager 查询结果并回调。
     */
    public void sqSDKGamePay(Activity activity, String payData, SQSDKCallback callback) {
        BaseGameSDKCallback cb = onMainThread(callback);
        if (!isInited) {
            cb.onFailure(CODE_FAILURE, "SDK未初始化");
            return;
        }
        // Empty or null payData is rejected before any callback is registered, so a pay callback
        // from an earlier call stays in place.
        if (TextUtils.isEmpty(payData)) {
            cb.onFailure(CODE_FAILURE, "支付参数 [payData] 异常");
            return;
        }
        String encoded;
        try {
            // URL-encoding keeps payData as one query value: for example "a=1&b=2" becomes
            // "a%3D1%26b%3D2", so its own & and = do not split the pay URL.
            encoded = URLEncoder.encode(payData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            cb.onFailure(CODE_FAILURE, "支付参数 [payData] 异常");
            return;
        }
        // Registered before the page opens, replacing any earlier pay callback; the result is
        // looked up later under KEY_PAY.
        CallbackManager.getInstance().setCallback(CallbackManager.KEY_PAY, cb);
        UrlManager.getInstance().startWebView(activity, UrlManager.getInstance().getUrlOfPay() + "payData=" + encoded, "", null);
    }

    /**
     * 角色数据上报：带 dataType 的数据转给归因上报。
     */
    public void sqSDKReportRoleInfo(Activity activity, Bundle roleInfo) {
        // Without a dataType entry the data is dropped with only a warning.
        if (roleInfo == null || !roleInfo.containsKey(DATATYPE)) {
            Logger.w("sqSDKReportRoleInfo ignore, no dataType");
            return;
        }
        // Bundle.getInt returns 0 when dataType was stored as another type, such as a String, so
        // the game must put it with putInt.
        ThirdDataReportManager.getInstance(activity).reportGameData(roleInfo.getInt(DATATYPE), roleInfo);
    }

    /**
     * 退出确认框：确认退出时上报并回调 onSuccess。
     */
    public void sqSDKExit(final Activity activity, BaseGameSDKCallback callback) {
        // The dialog has to be built on the main thread, hence runOnMainThread around it.
        final BaseGameSDKCallback cb = onMainThread(callback);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new SQAlertDialog(activity)
                        .setTitle("提示")
                        .setMessage("确定退出游戏吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only dismisses: the game gets no callback at all.
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ThirdDataReportManager.getInstance(activity).reportExit();
                                // Success here carries code 0 and a null Bundle, unlike the 1000
                                // and empty Bundle used by init.
                                cb.onSuccess(0, null);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 打开用户中心类页面，type 见 IGameSDK.USER_CENTER_TYPE_*（即悬浮窗菜单页编号）。
     */
    public void sqOpenUserCenter(Activity activity, int type) {
        // No callback is registered, so nothing about this page's outcome is reported to the game.
        UrlManager.getInstance().startWebView(activity, UrlManager.getInstance().getFloatViewURL(activity, type), "", null);
    }

    /**
     * 打开绑定手机页，页面通过 JsApi.bindPhoneResult 回调结果。
     */
    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback) {
        // Replaces any earlier bind-phone callback; JsApi.bindPhoneResult reads it but leaves it
        // registered.
        CallbackManager.getInstance().setCallback(CallbackManager.KEY_BIND_PHONE, onMainThread(callback));
        UrlManager.getInstance().startWebView(activity, UrlManager.getInstance().getUrlByName("URL_BIND_PHONE"), "", null);
    }

    public void sqLoadUrl(Activity activity, String url, String title, Bundle bundle) {
        UrlManager.getInstance().startWebView(activity, url, title, bundle);
    }

    @Override
    public void onCreate(Activity activity) {
        Logger.i(TAG, "onCreate");
        // Keeps SDKAppManager's context pointing at the newest host Activity;
        // onRequestPermissionsResult reads that context later.
        SDKAppManager.getInstance().setContext(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.i(TAG, "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        Logger.i(TAG, "onResume");
        // The float view follows the host's visibility: shown on resume, hidden on pause,
        // destroyed on destroy.
        FloatViewManager.getInstance().showFloatView(activity);
        ThirdDataReportManager.getInstance(activity).onResume();
    }

    @Override
    public void onPause(Activity activity) {
        Logger.i(TAG, "onPause");
        FloatViewManager.getInstance().hideFloatView();
        ThirdDataReportManager.getInstance(activity).onPause();
    }

    @Override
    public void onStop(Activity activity) {
        Logger.i(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.i(TAG, "onDestroy");
        FloatViewManager.getInstance().destroyFloatView();
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.i(TAG, "onRestart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
        // All activity results are forwarded unchanged to ActivityResultManager.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i(TAG, "onRequestPermissionsResult, requestCode:" + requestCode);
        // Uses the context stored by setContext, because this callback receives no Activity
        // argument.
        ThirdDataReportManager.getInstance(SDKAppManager.getInstance().getContext())
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On the main thread the runnable runs synchronously before this returns; from any other
     * thread it is posted and runs later, so callers must not assume it has finished.
     */
    static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 包装回调，使其总在主线程回调；传入 null 时回调被忽略。
     */
    static BaseGameSDKCallback onMainThread(BaseGameSDKCallback callback) {
        // Returning an already wrapped callback as is avoids a second wrapper and, on background
        // threads, a second post.
        if (callback instanceof MainThreadCallback) {
            return callback;
        }
        return new MainThreadCallback(callback);
    }

    /**
     * Forwards both results to target on the main thread; it extends SQSDKCallback so it can be
     * passed wherever the game's callback type is expected.
     */
    private static final class MainThreadCallback extends SQSDKCallback {
        private final BaseGameSDKCallback target;

        MainThreadCallback(BaseGameSDKCallback target) {
            this.target = target;
        }

        @Override
        public void onSuccess(final int code, final Bundle bundle) {
            // A null target makes both methods no-ops, so callers may pass null when they do not
            // need the result.
            if (target == null) {
                return;
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(code, bundle);
                }
            });
        }

        @Override
        public void onFailure(final int code, final String msg) {
            if (target == null) {
                return;
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    target.onFailure(code, msg);
                }
            });
        }
    }
}
