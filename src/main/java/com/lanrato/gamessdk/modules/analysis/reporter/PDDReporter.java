/*
 * Forwards registration and payment events to the Pinduoduo PAP SDK and ignores role and custom
 * events. init requires appId, appKey and an Application context, and any failure sets
 * reporterType to REPORTER_NONE. Registration checks that flag. Payment does not check it, and
 * reports the scaled amount in hundredths.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.xunmeng.pap.action.PAPAction;
import com.xunmeng.pap.action.PAPActionHelper;

import java.util.HashMap;

public class PDDReporter extends BaseDataReporter {

    /**
     * Starts enabled and only ever moves to REPORTER_NONE, inside init.
     */
    private int reporterType = REPORTER_PDD;

    public PDDReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return REPORTER_PDD == reporterType;
    }

    /**
     * Both appId and appKey must be non-empty, and the context must be an Application, before
     * PAPAction.init runs.
     */
    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get(KEY_APP_ID);
        String appKey = (String) params.get(KEY_APP_KEY);

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog("ThirdDataReporter", "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Logger.printErrorLog("ThirdDataReporter", "appKey 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }

        Logger.i("PDDReporter init() --> appid:" + appId);
        if (context instanceof Application) {
            PAPAction.init(context, appId, appKey, true);
        } else {
            Logger.printErrorLog("ThirdDataReporter", "context is NOT Applicaiton! 忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // Throws if KEY_ACCOUNT_TYPE is missing or is not an Integer, because the unboxing happens
        // outside the try.
        int accountType = (int) params.get(KEY_ACCOUNT_TYPE);
        Logger.printLog("ThirdDataReporter", "PDDReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != REG_ACCOUNT_TYPE_UNKNOWN) {
            // regType is 4 for phone accounts and 3 for every other known type.
            int regType = 3; //注册账号类型
            if (accountType == REG_ACCOUNT_TYPE_PHONE) {
                regType = 4;
            }
            Logger.d("PDDReporter reportRegEvent --> regType:" + regType);

            // Exceptions from the SDK call are logged and dropped, so a failed registration does
            // not reach the caller.
            try {
                PAPActionHelper.onEventRegister(regType, true);
            } catch (Exception e) {
                Logger.e("pdd report reg event exception!");
            }

        } else {
            Logger.printErrorLog("ThirdDataReporter", "reportRegEvent pdd ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void reportPayEvent(HashMap params) {
        super.reportPayEvent(params);
        // A missing amount still reports, as 1 before scaling.
        float fMoney = 1;
        try {
            if (params.containsKey(KEY_MONEY)) {
                // The amount is kept with its fraction and multiplied by 100 below, e.g. "6.5"
                // gives 650.
                fMoney = Float.parseFloat((String) params.get(KEY_MONEY));
            }

            Logger.i("PDDReporter reportPayEvent, ROI is config, money:" + fMoney);
            // Rounding instead of truncating keeps a product just under a whole number, such as
            // 28.99998, at 29.
            int iMoney = Math.round(getReportMoneyByType(fMoney) * 100);
            Logger.i("PDDReporter reportPayEvent, money:" + iMoney);
            // Unlike the other reporters, small amounts are not raised to 1. A scaled amount below
            // 0.005 rounds to 0 and is skipped without a callback.
            if (iMoney == 0) {
                Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            PAPActionHelper.onEventOrderWay(2, iMoney, true);
            reportPayResult(params, iMoney, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A non-numeric amount or an SDK exception reports 0 with the exception message.
            reportPayResult(params, 0, e.getMessage());
        }
    }

    // 拼多多不上报角色及自定义事件
    @Override
    public void reportRoleCreateEvent(HashMap params) {
    }
    @Override
    public void reportRoleUpdateEvent(HashMap params) {
    }
    @Override
    public void reportCustomEvent(HashMap params) {
    }

}
