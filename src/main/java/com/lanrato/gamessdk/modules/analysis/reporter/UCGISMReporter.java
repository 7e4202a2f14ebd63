/*
 * Forwards game SDK events to GismSDK. init reads the app id, app name and channel from the params
 * map, and starts the SDK only when all three are present and the context is an Application;
 * otherwise it sets reporterType to REPORTER_NONE. isReportData reads that field, so a failed init
 * stops registration and exit reporting. Role events check isReportRoleInfo instead, and launch
 * always reaches GismSDK. Pay reporting turns the parsed amount into a category, asks
 * getReportMoneyByType for the sum to send, and passes the outcome to reportPayResult.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;

import java.util.HashMap;

public class UCGISMReporter extends BaseDataReporter {

    //上报类型，为2时上报数据，初始化失败时置为0
    private int reporterType = REPORTER_UC;

    public UCGISMReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return REPORTER_UC == reporterType;
    }

    @Override
    public void init(Context context, HashMap params) {

        String appId = (String) params.get("app_id");
        String appName = (String) params.get("app_name");
        String referer = (String) params.get("app_channel");
        // The checks run in order and the first empty value wins, so a map missing both app_id and
        // app_name logs only the app_id message.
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

        Logger.i("UCGISMReporter init() --> appid:" + appId + ",appName:" + appName);
        // GismConfig is built from an Application, so an Activity or other context goes to the
        // else branch and disables reporting instead of being converted.
        if (context instanceof Application) {

            GismSDK.debug();
            GismSDK.init(GismConfig.newBuilder((Application) context).
                    appID(appId).
                    appName(appName).
                    appChannel(referer).
                    build());
        } else {
            Logger.printErrorLog("ThirdDataReporter", "context is NOT Applicaiton! 忽略数据上报");
            reporterType = REPORTER_NONE;
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // account_type must hold an Integer, because the cast unboxes it and a missing key throws
        // before the guard below is reached.
        int accountType = (int) params.get("account_type");
        Logger.printLog("ThirdDataReporter", "UCGISMReporter reportRegEvent:" + accountType);

        if (!isReportData() || REG_ACCOUNT_TYPE_UNKNOWN == accountType) {
            Logger.printErrorLog("ThirdDataReporter", "reportRegister() ucgism ignore!,accountType:" + accountType);
            return;
        }

        // Every accepted type other than REG_ACCOUNT_TYPE_PHONE is sent as "account".
        String regTypeStr = "account";
        if (REG_ACCOUNT_TYPE_PHONE == accountType) {
            regTypeStr = "mobile";
        }

        Logger.d("UCGISMReporter reportRegEvent --> regTypeStr:" + regTypeStr);
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().
                isRegisterSuccess(true).
                registerType(regTypeStr).
                build());
    }

    @Override
    public void reportPayEvent(HashMap params) {
        super.reportPayEvent(params);
        float money = 0;
        String account = "";
        int categoryType = 1;
        // If the money value fails to parse, categoryType keeps its default of 1. If the money key
        // is missing, money stays 0 and categoryType becomes 0. A value of "30.9" gives category
        // 30, since the cast truncates.
        try {
            if (params.containsKey("money")) {
                money = Float.parseFloat((String) params.get("money"));
            }
            if (params.containsKey("login_account")) {
                account = (String) params.get("login_account");
            }
            categoryType = (int) money;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 按金额类型换算出实际上报的金额
            money = getReportMoneyByType(categoryType);
            Logger.i("UCGISMReporter reportPayEvent, report money:" + money
                    + ", account:" + account);
            // A zero from the lookup sends no pay event and makes no reportPayResult call at all.
            if (money == 0) {
                Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            GismSDK.onEvent(GismEventBuilder.onPayEvent().
                    contentNum(1).
                    isPaySuccess(true).
                    payAmount(money).
                    build());
            // On success this reports the looked-up amount; the catch below reports 0 with the
            // exception message.
            reportPayResult(params, money, null);
        } catch (Exception e) {
            e.printStackTrace();
            reportPayResult(params, 0, e.getMessage());
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
        Logger.i("UCGISMReporter reportRoleCreateEvent()");
		// Gated by isReportRoleInfo rather than isReportData, so role events follow that flag
		// alone.
		if (!isReportRoleInfo) return;
        GismSDK.onEvent(GismEventBuilder.onRoleEVent().
                build());
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
		if (!isReportRoleInfo) return;

		Bundle roleInfo = null;
		if(params.containsKey("role_info")){
			roleInfo = (Bundle) params.get("role_info");
		}
		if (roleInfo == null) return;

		// roleLevel is read as a string; a missing key or a non-numeric value such as "abc" ends
		// up as level 0, because the parse exception is swallowed.
		int level = 0;
		try {
			level = Integer.valueOf(roleInfo.getString("roleLevel", "0"));
		} catch (Exception e) {}
        Logger.i("UCGISMReporter reportRoleUpdateEvent()，level:" + level);
        GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().
                level(level).
                build());
    }

    @Override
    public void reportCustomEvent(HashMap params) {

    }

    @Override
    public void onExitApp() {
        super.onExitApp();
        Logger.i("UCGISMReporter onExitApp()");
        // After a failed init the GismSDK exit call is skipped.
        if (!isReportData()) return;
        GismSDK.onExitApp();
    }

    /**
     * 当用户正常拉起APP后需要在应用入口方法调用
     */
    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("UCGISMReporter onLaunchApp()");
        GismSDK.onLaunchApp();
        // The OAID arrives later in a callback and is only logged, not stored.
        GismSDK.getOaid(new onOaidGetCallback() {
            @Override
            public void onOaidGet(String oaid) {
                Logger.i("UCGISMReporter onOaidGet:" + oaid);
            }
        });
    }
}
