/*
 * Holds process-wide SDK settings: which of the two SDK types is active, an application and
 * context, and the name of a class whose static fields supply resource names looked up by
 * reflection. init stores the type, gives UrlManager the URL constant class name, records the
 * resource class name, loads the ad configuration into UserInformation and then starts third-party
 * data reporting. That reporting reads the ad configuration, so those last two steps must stay in
 * this order. initThirdLoginCallback separately hooks the third-party login flow, turning each
 * init and prelogin stage into an SQEventManager event plus a monitor report.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

public class SDKAppManager {

    /**
     * The two values init expects for sdkType; currentSDKType starts at SDK_TYPE_37, so is37SDK
     * returns true until init sets another type.
     */
    public static final int SDK_TYPE_37 = 1037;
    public static final int SDK_TYPE_63 = 1063;

    private static SDKAppManager instance;
    private int currentSDKType = SDK_TYPE_37;
    private Context context;
    private Application application;

    private String mResClazzName;
    private Class<?> mClazz;

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static SDKAppManager getInstance() {
        if (instance == null) {
            synchronized (SDKAppManager.class) {
                if (instance == null) {
                    instance = new SDKAppManager();
                }
            }
        }
        return instance;
    }

    private SDKAppManager() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean is37SDK() {
        return currentSDKType == SDK_TYPE_37;
    }

    /**
     * 初始化
     *
     * @param application
     * @param sdkType        SDK类型，37Wan SDK传入SDK_TYPE_37；63 SDK传入SDK_TYPE_63
     * @param urlClazz       URL常量定义类对象
     * @param resClazz       资源名称常量定义类对象
     */
    public void init(Application application, int sdkType, Class urlClazz, Class resClazz) {
        this.application = application;
        this.currentSDKType = sdkType;

        // Only class names are stored; getResName later resolves the resource class with
        // Class.forName.
        UrlManager.getInstance().setUrlClazzName(urlClazz.getName());
        SDKAppManager.getInstance().setResClazzName(resClazz.getName());
        // Must run before ThirdDataReportManager init, whose config parsing reads the ad config
        // properties from UserInformation.
        UserInformation.getInstance().initAdConfig(application);
        // getInstance(null) creates the reporter manager without a context if it does not exist
        // yet; its reporters are built from the Application passed here.
        ThirdDataReportManager.getInstance(null).init(application);
    }

    public void setResClazzName(String resClazzName) {
        mResClazzName = resClazzName;
    }

    public String getResName(String fieldName) {
        return getResName(mResClazzName, fieldName);
    }

    /**
     * Reads a static field by reflection and returns its value as a string. An empty class or
     * field name returns "" at once, and a missing class, a missing or non-static field or any
     * other reflection error is logged and also yields "". Example: fieldName " title " is trimmed
     * to "title", and a static field holding "dlg_title" returns "dlg_title"; a field holding null
     * returns "null" through String.valueOf.
     */
    private String getResName(String clazzPackageName, String fieldName) {
        if (TextUtils.isEmpty(clazzPackageName) || TextUtils.isEmpty(fieldName)) {
            return "";
        }
        try {
            // The class is loaded on the first lookup and reused after that, so a different name
            // given to setResClazzName later does not change which class is read.
            if (mClazz == null) {
                mClazz = Class.forName(clazzPackageName);
            }
            Object obj = mClazz.getDeclaredField(fieldName.trim()).get(null);
            return String.valueOf(obj);
        } catch (Exception e) {
            Log.e(Logger.TAG, "getResValue fail, fieldName:" + fieldName);
        }
        return "";
    }

    /**
     * Replaces the login manager's callback with one that keeps two MonitorItems, one per phase,
     * each shared by that phase's start and result callbacks.
     */
    public void initThirdLoginCallback(final Application application) {
        ThirdLoginManager.getInstance().setThirdLoginCallBack(new ThirdLoginManager.ThirdLoginCallBackAdapter() {

            final MonitorItem initMonitorItem = new MonitorItem();
            final MonitorItem preLoginMonitorItem = new MonitorItem();

            @Override
            public void onInitStart() {
                Logger.i(Logger.TAG, "ThirdLoginManager.onInitStart");
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_INIT);
                initMonitorItem.setBizId("SHANYAN_LOGIN");
                initMonitorItem.setStep("SHANYAN_INIT_START");
                // start() here pairs with end() in onInitSuccess or onInitFailure, which then
                // overwrite the step with the result step on this same item.
                initMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(application, initMonitorItem);
            }

            @Override
            public void onInitSuccess() {
                Logger.i(Logger.TAG, "ThirdLoginManager.onInitSuccess");
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_INIT_SUCCESS);
                initMonitorItem.end();
                initMonitorItem.setBizId("SHANYAN_LOGIN");
                initMonitorItem.setStep("SHANYAN_INIT_RESULT");
                initMonitorItem.setResult("success");
                DataReportManager.getInstance().monitorDataReport(application, initMonitorItem);
            }

            @Override
            public void onInitFailure(int code, String msg) {
                Logger.i(Logger.TAG, "ThirdLoginManager.onInitFailure:code=" + code + ",msg=" + msg);
                HashMap<String, String> map = new HashMap<>();
                map.put("code", code + "");
                map.put("msg", msg + "");
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_INIT_FAILED, map);
                initMonitorItem.end();
                initMonitorItem.setBizId("SHANYAN_LOGIN");
                initMonitorItem.setStep("SHANYAN_INIT_RESULT");
                initMonitorItem.setResult("fail");
                // Failure detail is packed as code|msg; code 500 and msg "timeout" give
                // "500|timeout".
                initMonitorItem.setLogInfo(code + "|" + msg);
                DataReportManager.getInstance().monitorDataReport(application, initMonitorItem);
            }

            @Override
            public void onPreloginStart() {
                Logger.i(Logger.TAG, "ThirdLoginManager.onPreloginStart");
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_PRELOGIN);
                // Same pattern as the init phase, but on preLoginMonitorItem, so prelogin
                // reporting leaves the init item untouched.
                preLoginMonitorItem.setBizId("SHANYAN_LOGIN");
                preLoginMonitorItem.setStep("SHANYAN_PRELOGIN_START");
                preLoginMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(application, preLoginMonitorItem);
            }

            @Override
            public void onPreloginSuccess() {
                Logger.i(Logger.TAG, "ThirdLoginManager.onPreloginSuccess");
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_PRELOGIN_SUCCESS);
                preLoginMonitorItem.end();
                preLoginMonitorItem.setBizId("SHANYAN_LOGIN");
                preLoginMonitorItem.setStep("SHANYAN_PRELOGIN_RESULT");
                preLoginMonitorItem.setResult("success");
                DataReportManager.getInstance().monitorDataReport(application, preLoginMonitorItem);
            }

            @Override
            public void onPreloginFailure(int code, String msg) {
                Logger.i(Logger.TAG, "ThirdLoginManager.onPreloginFailure:code=" + code + ",msg=" + msg);
                HashMap<String, String> map = new HashMap<>();
                map.put("code", code + "");
                map.put("msg", msg + "");
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_PRELOGIN_FAILED, map);
                preLoginMonitorItem.end();
                preLoginMonitorItem.setBizId("SHANYAN_LOGIN");
                preLoginMonitorItem.setStep("SHANYAN_PRELOGIN_RESULT");
                preLoginMonitorItem.setResult("fail");
                preLoginMonitorItem.setLogInfo(code + "|" + msg);
                DataReportManager.getInstance().monitorDataReport(application, preLoginMonitorItem);
            }

        });
    }

}
