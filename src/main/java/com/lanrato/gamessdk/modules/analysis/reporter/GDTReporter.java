/*
 * Forwards SDK analytics events to the GDT action SDK. init needs an Application context plus
 * non-empty app_id and app_key; otherwise reporterType becomes REPORTER_NONE and isReportData
 * turns false. START_APP on each resume, registration, the user id and purchases are sent only
 * while isReportData holds. A purchase first logs ADD_TO_CART with the device id, then sends the
 * amount in hundredths after the base class's ROI rules, raised by half for one referrer uid at
 * 20000 hundredths and above.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

public class GDTReporter extends BaseDataReporter {

    /**
     * Starts as REPORTER_GDT; init switches it to REPORTER_NONE on rejected input, and nothing
     * here sets it back.
     */
    private int reporterType = REPORTER_GDT;
    /**
     * Filled from app_channel_uid and compared in reportPayEvent; "" when absent.
     */
    private String refererUid = "";
    private final String REFERER_UID_TEST = "30638146";

    public GDTReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return REPORTER_GDT == reporterType;
    }

    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get("app_id");
        String appKey = (String) params.get("app_key");

        //读取推荐用户id（app_channel_uid），用于充值金额 *1.5 的特殊处理
        if(params.containsKey("app_channel_uid")){
            refererUid = (String) params.get("app_channel_uid");
            Logger.printErrorLog(TAG, "refererUid :" + refererUid);
        }

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Logger.printErrorLog(TAG, "appKey 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }

        Logger.i("GDTReporter init() --> appid:"+appId+",appKey:"+appKey);

        if (context instanceof Application) {
            GDTAction.init(context,appId,appKey);
        } else {
            Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
            reporterType = REPORTER_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every onResume call, so START_APP is logged each time.
        reportAppStart();
    }

    private void reportAppStart() {

        Logger.printLog(TAG, "reportAppStart CALL，init:" + isReportData());

        if(!isReportData()) // GDT未初始化
            return;

        try {
            GDTAction.logAction("START_APP");
            Logger.printLog(TAG, "GDT reportAppStart SEND");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportCustomEvent(HashMap params) {

    }

    @Override
    public void reportRegEvent(HashMap params) {
        // The cast unboxes, so a missing account_type throws NullPointerException.
        int accountType = (int) params.get("account_type");
        Logger.printLog(TAG,"GDTReporter reportRegEvent:"+accountType);

        if(!isReportData() || accountType == REG_ACCOUNT_TYPE_UNKNOWN){
            Logger.printErrorLog(TAG, "reportRegEvent gdt ignore!,accountType:"+accountType);
            return;
        }

        Logger.i("GDTReporter reportRegEvent --> regType:"+accountType);
        try {
            // Only the fact of registration is sent; accountType is not passed along.
            ActionUtils.onRegister("REGISTER", true);
        } catch (Exception e) {
            Logger.e("gdt report reg event exception!");

        }
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        // The base userId is set even when GDT reporting is off.
        if(!isReportData())
            return;

        GDTAction.setUserUniqueId(uid);
    }

    @Override
    public void reportPayEvent(HashMap params) {

        // Must run first so that an online roi_state is in place before getReportMoneyByType reads
        // the flag.
        super.reportPayEvent(params);

        if(!isReportData())
            return;
        //在购买环节先上报 ADD_TO_CART 事件
        reportGDTPayNumData();

        int money = 0;
        try{
            float fMoney = 1;
            if (params.containsKey("money"))
                fMoney = Float.parseFloat((String) params.get("money"));

            // In hundredths, as in BaiduReporter. 6 with flag "1" gives 600, 6.99 gives 699.
            int iMoney = Math.round(getReportMoneyByType(fMoney) * 100.0f);
            // The threshold applies after ROI scaling: 200.00 with flag "1" gives 20000, which
            // becomes 30000, while 199.99 gives 19999 and stays.
            if("30638146".equals(refererUid) && iMoney >= 20000){
                iMoney = (int) (iMoney * 1.5);
                Logger.w("GDTReporter reportPayEvent, * 1.5 refererUid is :"+refererUid);
            }

            money = iMoney;
            Logger.i("GDTReporter reportPayEvent, report money:"+money);
            // getReportMoneyByType has already sent a failure notice for its declining branches,
            // so none is sent here.
            if(money == 0) { //0 for not report pay data.
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            // Sends the amount in the same hundredths unit as BaiduReporter.
            ActionUtils.onPurchase("充值", "充值金额", "", 1, "", "CNY", money, true);

            reportPayResult(params, money, null);
        }catch (Exception e){
            e.printStackTrace();
            // A bad money string or an SDK exception is reported as a failure with amount 0.
            reportPayResult(params, 0, e.getMessage());
        }
    }

    /**
     * 订单创建事件上报（ADD_TO_CART），外部订单号使用设备id
     */
    public void reportGDTPayNumData(){

        // No isReportData check here; reportPayEvent checks it before calling.
        Logger.printLog(TAG, "reportGDTPayNumData:" + isReportData());

        try {
            if(context == null){
                Logger.printErrorLog(TAG, "reportGDTPayData:" + isReportData());
                return;
            }

            //充值相关属性
            JSONObject actionParam = new JSONObject();
            // The device id from CommonUtils is the outer action id.
            actionParam.put("outer_action_id", CommonUtils.getUnionDeviceId(context));
            GDTAction.logAction("ADD_TO_CART", actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides with an empty body, so role creation is not sent to GDT.
     */
    @Override
    public void reportRoleCreateEvent(HashMap params) {

    }

    /**
     * Overrides with an empty body, so role updates are not sent to GDT.
     */
    @Override
    public void reportRoleUpdateEvent(HashMap params) {

    }

    @Override
    public void reportEnterGameEvent(HashMap params) {
        super.reportEnterGameEvent(params);
    }


}
