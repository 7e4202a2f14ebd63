/*
 * Forwards registration, payment, role and lifecycle calls to the Kuaishou TurboAgent SDK. init
 * checks appId, appName and the channel, and requires an Application context. On any failure it
 * sets reporterType to REPORTER_NONE, and on success it enables role reporting. Only
 * reportRegEvent checks isReportData. Payments, role events and lifecycle hooks rely on the role
 * flag or call TurboAgent directly.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

public class KSReporter extends BaseDataReporter {
    /**
     * Starts enabled. init sets it to REPORTER_NONE on bad configuration or a non-Application
     * context.
     */
    private int reporterType = REPORTER_KS;

    public KSReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return REPORTER_KS == reporterType;
    }

    /**
     * The channel value is required even though the TurboConfig builder uses only appId and
     * appName, with debug logging on.
     */
    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get(KEY_APP_ID);
        String appName = (String) params.get(KEY_APP_NAME);
        String referer = (String) params.get(KEY_APP_CHANNEL);

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog("ThirdDataReporter", "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }
        if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog("ThirdDataReporter", "appName 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }
        if (TextUtils.isEmpty(referer)) {
            Logger.printErrorLog("ThirdDataReporter", "referer 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }

        Logger.i("KSReporter init() --> appid:" + appId + ",appName:" + appName);
        if (context instanceof Application) {
            TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setEnableDebug(true);
            TurboConfig turboConfig = builder.build();
            TurboAgent.init(turboConfig);
        } else {
            Logger.printErrorLog("ThirdDataReporter", "context is NOT Applicaiton! 忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }
        // Reached only after TurboAgent.init, so the role methods, which skip isReportData, call
        // an initialised TurboAgent.
        isReportRoleInfo = true;
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // Throws if KEY_ACCOUNT_TYPE is missing or is not an Integer.
        int accountType = (int) params.get(KEY_ACCOUNT_TYPE);
        Logger.printLog("ThirdDataReporter", "KSReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != REG_ACCOUNT_TYPE_UNKNOWN) {
            String regTypeStr = "account"; //注册账号类型
            if (accountType == REG_ACCOUNT_TYPE_PHONE) {
                regTypeStr = "mobile";
            }
            Logger.d("KSReporter reportRegEvent --> regTypeStr:" + regTypeStr);
            // Every known account type raises the same registration event, since onRegister takes
            // no type.
            TurboAgent.onRegister();
        } else {
            Logger.printErrorLog("ThirdDataReporter", "reportRegEvent ks ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void reportPayEvent(HashMap params) {
        // Unlike registration, payment reporting has no isReportData check.
        super.reportPayEvent(params);
        int iMoney = 1;
        try {
            if (params.containsKey(KEY_MONEY)) {
                // The fraction is truncated, for example "30.9" gives 30. A missing amount keeps
                // the default of 1.
                iMoney = (int) Float.parseFloat((String) params.get(KEY_MONEY));
            }

            Logger.i("KSReporter reportPayEvent, ROI is config, money:" + iMoney);
            iMoney = (int) getReportMoneyByType(iMoney);
            // A scaled amount of 0 skips the report without a callback. A non-numeric amount
            // instead reaches the catch and reports 0 with the error message.
            if (iMoney == 0) {
                Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            // A negative scaled amount is raised to 1.
            if (iMoney < 1) iMoney = 1;
            Logger.i("KSReporter reportPayEvent, final money:" + iMoney);

            TurboAgent.onPay(iMoney);
            reportPayResult(params, iMoney, null);
        } catch (Exception e) {
            e.printStackTrace();
            reportPayResult(params, 0, e.getMessage());
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
        Logger.i("KSReporter reportRoleCreateEvent()");
        if (!isReportRoleInfo) {
            return;
        }
        Bundle roleInfo = null;
        if (params.containsKey(KEY_ROLE_INFO)) {
            roleInfo = (Bundle) params.get(KEY_ROLE_INFO);
        }
        // A missing Bundle or role name is sent as an empty string, so a role creation is reported
        // even without a name.
        String role = "";
        if (roleInfo != null) {
            role = roleInfo.getString(ROLENAME, "");
        }
        TurboAgent.onGameCreateRole(role);
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
        if (!isReportRoleInfo) {
            return;
        }
        Bundle roleInfo = null;
        if (params.containsKey(KEY_ROLE_INFO)) {
            roleInfo = (Bundle) params.get(KEY_ROLE_INFO);
        }
        if (roleInfo == null) return;
        // The level defaults to "0" when missing. Text that does not parse also leaves 0, so "12"
        // gives 12 and "abc" gives 0.
        String roleLevel = roleInfo.getString(ROLELEVEL, "0");
        int level = 0;
        try {
            level = Integer.parseInt(roleLevel);
        } catch (Exception e) {
        }
        Logger.i("KSReporter reportRoleUpdateEvent()，level:" + level);
        TurboAgent.onGameUpgradeRole(level);
    }

    @Override
    public void reportCustomEvent(HashMap params) {
    }

    @Override
    public void onLaunchApp() {
        // The base class hook runs first. TurboAgent activation then follows with no enable check.
        super.onLaunchApp();
        Logger.i("KSReporter onLaunchApp()");
        TurboAgent.onAppActive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking needs an Activity, so it is skipped when the stored context is an
        // Application or null.
        if (context instanceof Activity) {
            Logger.i("KSReporter onResume()");
            TurboAgent.onPageResume((Activity) context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (context instanceof Activity) {
            Logger.i("KSReporter onPause()");
            TurboAgent.onPagePause((Activity) context);
        }
    }

}
