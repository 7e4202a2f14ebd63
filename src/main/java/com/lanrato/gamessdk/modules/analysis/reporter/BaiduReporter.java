/*
 * Forwards SDK analytics events to the Baidu action SDK. init must run first with an Application
 * context and non-empty app_id and app_name; otherwise reporterType drops to REPORTER_NONE,
 * isReportData turns false and registration and purchase reports stop. Role create and upgrade
 * events are gated only by the base class's isReportRoleInfo, not by reporterType. Purchase
 * amounts pass through the base class's ROI rules, are sent in hundredths, and their outcome goes
 * to reportPayResult.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class BaiduReporter extends BaseDataReporter {

    /**
     * Starts as REPORTER_BAIDU; init sets it to REPORTER_NONE on rejected input, and nothing here
     * sets it back.
     */
    private int reporterType = REPORTER_BAIDU;

    public BaiduReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return REPORTER_BAIDU == reporterType;
    }

    @Override
    public void init(Context context, HashMap params) {
        // Each value is cast to String, so a value of another type throws ClassCastException;
        // app_key is passed on without any emptiness check.
        String appId = (String) params.get("app_id");
        String appName = (String) params.get("app_name");
        String appKey = (String) params.get("app_key");

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }
        if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog(TAG, "appName 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }

        Logger.i("BaiDuReporter init() --> appid:"+appId+",appName:"+appName);

        if (context instanceof Application) {

            BaiduAction.setPrintLog(true);
            // A non-numeric app_id makes Long.parseLong throw before the flag is changed, so
            // reporterType stays REPORTER_BAIDU.
            BaiduAction.init(context, Long.parseLong(appId), appKey);
            // Privacy status starts at 0 and only agreePrivacy switches it to 1.
            BaiduAction.setPrivacyStatus(0);
        } else {
            Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
            reporterType = REPORTER_NONE;
        }
    }

    @Override
    public void agreePrivacy() {
        BaiduAction.setPrivacyStatus(1);

        // Below Android 6.0 no runtime permission dialog exists, so a granted READ_PHONE_STATE
        // result with request code 1024 is fed in by hand; on 6.0 and later the real result comes
        // through onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            String[] permissions = {"android.permission.READ_PHONE_STATE"};

            //authorizaition>=6.0时走系统默认流程,返回结果  0：granted,-1:denied
            int[] grantResults = new int[]{PackageManager.PERMISSION_GRANTED};
            onRequestPermissionsResult(1024,permissions,grantResults);
        }

    }

    @Override
    public void reportRegEvent(HashMap params) {
        // The cast unboxes, so a missing account_type yields null and throws NullPointerException
        // before any check.
        int accountType = (int) params.get("account_type");
        Logger.printLog(TAG,"BaiDuReporter reportRegEvent:"+accountType);
        if(!isReportData() || accountType == REG_ACCOUNT_TYPE_UNKNOWN){
            Logger.printErrorLog(TAG, "reportRegEvent ks ignore!,accountType:"+accountType);
            return;
        }
        String regTypeStr = "";
        // Phone registrations report "mobile" and every other accepted type reports "account".
        if(accountType == REG_ACCOUNT_TYPE_PHONE){
            regTypeStr = "mobile";
        }else{
            regTypeStr = "account";
        }
        Logger.d("BaiDuReporter reportRegEvent --> regTypeStr:"+regTypeStr);
        JSONObject actionParam = new JSONObject();
        try {

            actionParam.put("reg_type", regTypeStr);
            // userId is the uid last passed to setUniqueUid, and "" before that.
            actionParam.put("reg_uid", userId);
            BaiduAction.logAction("REGISTER", actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportPayEvent(HashMap params) {

        // The base call may replace the ROI flag with an online roi_state, so it must run before
        // getReportMoneyByType reads that flag.
        super.reportPayEvent(params);

        if(!isReportData())
            return;

        //充值相关属性
        try {
            // Defaults to 1 when no money is given. A fractional amount is kept, so "6.9" reports
            // 690 with flag "1".
            float fMoney = 1;
            if (params.containsKey("money"))
                fMoney = Float.parseFloat((String) params.get("money"));

            Logger.i( "BaiDuReporter reportPayEvent, ROI is config, money:" + fMoney);

            // Example: money "6" with flag "-3" within the first 14 days gives 0.5 × 6 = 3.0, and
            // 3.0 × 100 rounds to 300.
            int iMoney = Math.round(getReportMoneyByType(fMoney) * 100.0f);
            // The declining branches of getReportMoneyByType have already sent the listener a
            // failure, so none is sent here; an amount small enough to round to 0 also stops here
            // silently.
            if(iMoney == 0) { //0 for not report pay data.
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            Logger.i("BaiDuReporter reportPayEvent, final money:"+iMoney);

            JSONObject actionParam = new JSONObject();
            actionParam.put("purchase_money", iMoney);
            BaiduAction.logAction("PURCHASE", actionParam);

            // Success notice carries the amount in hundredths, not the original money.
            reportPayResult(params, iMoney, null);

        } catch (Exception e) {
            e.printStackTrace();
            // A non-numeric money string or a JSON error lands here and is reported as a failure
            // with amount 0.
            reportPayResult(params, 0, e.getMessage());
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
        Logger.i( "BaiDuReporter reportRoleCreateEvent()");
        // isReportRoleInfo starts false in the base class, and nothing in the shown classes sets
        // it true.
        if (!isReportRoleInfo)
            return;

        BaiduAction.logAction("CREATE_ROLE");

    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
        if (!isReportRoleInfo)
            return;

        // role_info must hold a Bundle; when it is missing or null, no event is sent.
        Bundle roleInfo = null;
        if(params.containsKey("role_info"))
            roleInfo = (Bundle) params.get("role_info");

        if(roleInfo == null){
            return;
        }

        int level = 0;
        try {
            // An unparsable level falls back to 0; the level is only logged, and the UPGRADE event
            // carries no parameters.
            level = Integer.parseInt(roleInfo.getString("roleLevel","0"));
        } catch (Exception ignored) {}

        Logger.i("BaiDuReporter reportRoleUpdateEvent()，level:"+level);
        BaiduAction.logAction("UPGRADE");
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("BaiDuReporter onLaunchApp()");
    }

    @Override
    public void setOAID(String oaid) {
        super.setOAID(oaid);
        // Sent to Baidu even when init rejected its input.
        BaiduAction.setOaid(oaid);
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        this.userId = uid;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        // Forwards the whole result arrays at most once, and only when READ_PHONE_STATE is among
        // the permissions.
        for(int i=0;i<permissions.length;i++){
            if(permissions[i].equals("android.permission.READ_PHONE_STATE")){
                BaiduAction.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
            }
        }

    }
}
