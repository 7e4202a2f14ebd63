/*
 * Picks one third-party attribution reporter from the ad configuration and forwards app events to
 * it. init(Application) reads the referer and properties from UserInformation, sets reporterType
 * and builds the matching reporter for five of the types; the JRTT reporter is built later in
 * init(Activity) from that same reporterType. realInit gives the reporter a config map and a pay
 * listener. Each later lifecycle or report call is forwarded to the reporter and mirrored as an
 * SQEventManager event, mostly with the same parameters. Until a reporter exists these calls do
 * nothing, and reportPurchase returns false.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.analysis.reporter.BaiduReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.BaseDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.GDTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.JRTTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.KSReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.PDDReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.UCGISMReporter;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;
import java.util.Properties;

public class ThirdDataReportManager {
    public static final String TAG = "ThirdDataReporter";

    /**
     * Created lazily by getInstance; the context argument is used only by the call that creates
     * the instance and is ignored after that.
     */
    private static ThirdDataReportManager instance;

    /**
     * Each creation site checks for null first, so once a reporter is set it is never replaced.
     */
    private BaseDataReporter reporter;

    private Context context;

    /**
     * 0 means no reporter; it stays 0 when the referer is empty, the properties are missing or
     * parsing fails.
     */
    private int reporterType = 0;
    /**
     * Stays -1 unless the configured app id is all digits and parses.
     */
    private int appId = -1;
    private String appName = "";
    private String appKey = "";
    private String referer = "";
    private String refererUid = "";

    public static ThirdDataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdDataReportManager(context);
        }
        return instance;
    }

    private ThirdDataReportManager(Context context) {
        setContext(context);
    }

    /**
     * Also passed to an existing reporter, so a context set after creation reaches it.
     */
    public void setContext(Context context) {
        this.context = context;
        if (reporter != null) {
            reporter.setContext(context);
        }
    }

    /**
     * Fills the reporter fields from UserInformation, so the ad config must be loaded first. Any
     * exception resets reporterType to 0, and init(Application) then creates no reporter.
     */
    private void parseDataReportConfig() {
        referer = UserInformation.getInstance().getData_referer();
        refererUid = UserInformation.getInstance().getData_referer_param();

        if (TextUtils.isEmpty(referer)) {
            Logger.printErrorLog(TAG, "parseDataReportConfig(), referer为空，忽略数据上报");
            return;
        }
        try {
            Properties prop = UserInformation.getInstance().getAdConfigProperties();
            if (prop == null) {
                return;
            }
            // SDK_IS_JRTT supplies the type for every reporter kind, not only JRTT; a missing key
            // yields "0", and a non-numeric value throws into the catch below.
            this.reporterType = Integer.parseInt(prop.getProperty("SDK_IS_JRTT", "0"));
            String jrttAppId = prop.getProperty("SDK_JRTT_APPID", "");
            appName = prop.getProperty("SDK_JRTT_APPNAME", "");
            appKey = prop.getProperty("SDK_JRTT_APPKEY", "");
            // isDigitsOnly keeps text like "12a" from reaching parseInt, so appId stays -1. A
            // digit string too large for an int still throws and is caught, which resets
            // reporterType to 0.
            if (!TextUtils.isEmpty(jrttAppId) && TextUtils.isDigitsOnly(jrttAppId)) {
                this.appId = Integer.parseInt(jrttAppId);
            }
            Logger.printLog(TAG, "第三方数据上报，reporterType：" + reporterType + " ,appId：" + appId + ",appName:" + appName + ",referer:" + referer + "，appKey：" + appKey);
        } catch (Exception e) {
            reporterType = 0;
            e.printStackTrace();
        }
    }

    /**
     * Does not parse the config, so it depends on init(Application) having set reporterType first.
     * With any other type it only gives the Activity to an existing reporter as its context.
     */
    public void init(Activity activity) {
        Logger.printLog(TAG, "init reporterType jrtt");
        if (activity == null) {
            return;
        }
        // JRTT reporter needs an Activity, so it is set up here
        if (reporterType == IDataReporter.REPORTER_JRTT) {
            if (reporter == null) {
                reporter = new JRTTReporter(activity);
            }
            // Runs on every call with the JRTT type, so each call initializes the reporter again
            // and sets a new listener.
            realInit(activity);
        }
        if (reporter != null) {
            reporter.setContext(activity);
        }
    }

    /**
     * Parses the config and builds the matching reporter; the JRTT type or any unmatched value
     * leaves reporter null here. The elapsed time is logged in milliseconds.
     */
    public void init(Application application) {
        Logger.printLog(TAG, "start init third reporter!");
        long startTime = System.currentTimeMillis();
        parseDataReportConfig();
        if (reporterType == IDataReporter.REPORTER_UC) {
            Logger.printLog(TAG, "init reporterType: uc");
            if (reporter == null) {
                reporter = new UCGISMReporter(application);
            }
            realInit(application);
        } else if (reporterType == IDataReporter.REPORTER_KS) {
            Logger.printLog(TAG, "init reporterType: ks");
            if (reporter == null) {
                reporter = new KSReporter(application);
            }
            realInit(application);
        } else if (reporterType == IDataReporter.REPORTER_PDD) {
            Logger.printLog(TAG, "init reporterType: pdd");
            if (reporter == null) {
                reporter = new PDDReporter(application);
            }
            realInit(application);
        } else if (reporterType == IDataReporter.REPORTER_GDT) {
            Logger.printLog(TAG, "init reporterType: GDT");
            if (reporter == null) {
                reporter = new GDTReporter(application);
            }
            realInit(application);
        } else if (reporterType == IDataReporter.REPORTER_BAIDU) {
            Logger.printLog(TAG, "init reporterType: BAIDU");
            if (reporter == null) {
                reporter = new BaiduReporter(application);
            }
            realInit(application);
        }
        Logger.printLog(TAG, "init third reporter cost：" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Builds the config map, initializes the reporter and posts REPORTER_EVENT_INIT with the same
     * map. Values are concatenated with "", so null fields become the string "null".
     */
    private void realInit(Context context) {
        if (reporter == null) {
            return;
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("reporter_type", reporterType + "");
            map.put("app_id", appId + "");
            map.put("app_name", appName + "");
            map.put("app_key", appKey + "");
            map.put("app_channel", referer + "");
            map.put("andid", UserInformation.getInstance().getData_ueandroidid() + "");
            map.put("oaid", UserInformation.getInstance().getData_oaid() + "");
            reporter.init(context, map);
            // A failure while posting is caught here on its own and only printed.
            try {
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_INIT, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the pay listener is installed even when reporter.init threw.
        reporter.setReportListener(new BaseDataReporter.OnReportListener() {
            @Override
            public void reportPaySuccess(HashMap extData) {
                // The reporter's map is changed in place to add the device ids before it is
                // posted; a null map is posted as is.
                if (extData != null) {
                    extData.put("andid", UserInformation.getInstance().getData_ueandroidid());
                    extData.put("oaid", UserInformation.getInstance().getData_oaid());
                }
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_PAY_SUCCESS, extData);
            }

            @Override
            public void reportPayFail(HashMap extData) {
                if (extData != null) {
                    extData.put("andid", UserInformation.getInstance().getData_ueandroidid());
                    extData.put("oaid", UserInformation.getInstance().getData_oaid());
                }
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_PAY_FAIL, extData);
            }
        });
    }

    public void agreePrivacy() {
        if (reporter != null) {
            reporter.agreePrivacy();
        }
    }

    /**
     * The resume event is posted only when a reporter exists, and it carries the current device
     * ids.
     */
    public void onResume() {
        if (reporter != null) {
            reporter.onResume();
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("andid", UserInformation.getInstance().getData_ueandroidid() + "");
                map.put("oaid", UserInformation.getInstance().getData_oaid() + "");
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_ON_RESUME, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause() {
        if (reporter != null) {
            reporter.onPause();
        }
    }

    /**
     * 设置用户唯一ID
     *
     * @param uid 用户唯一ID
     */
    public void setUniqueUid(String uid) {
        if (reporter != null) {
            reporter.setUniqueUid(uid);
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("unique_uid", uid);
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_UNI_UID, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOAID(String oaid) {
        if (reporter != null) {
            reporter.setOAID(oaid);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (reporter != null) {
            reporter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The same map, with an Integer under account_type, goes to the reporter and then to the event
     * bus.
     */
    public void reportRegister(int accountType) {
        Logger.printLog(TAG, "reportRegister:" + accountType);
        if (reporter != null) {
            try {
                HashMap regParams = new HashMap<>();
                regParams.put("account_type", accountType);
                reporter.reportRegEvent(regParams);
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_REG, regParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Role creation is both reported and posted. A role update goes only to the reporter, entering
     * the game goes only to the event bus, and any other dataType does nothing.
     */
    public void reportGameData(int dataType, Bundle roleInfo) {
        if (reporter != null) {
            try {
                HashMap params = new HashMap<>();
                params.put("data_type", dataType);
                params.put("role_info", roleInfo);
                if (dataType == IGameSDK.DATA_TYPE_CREATE_ROLE) {
                    reporter.reportRoleCreateEvent(params);
                    SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_CREATE_ROLE, params);
                } else if (dataType == IGameSDK.DATA_TYPE_ROLE_UPDATE) {
                    reporter.reportRoleUpdateEvent(params);
                } else if (dataType == IGameSDK.DATA_TYPE_ENTER_GAME) {
                    SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_ENTER_GAME, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a reporter exists and nothing threw; for example, a null current user
     * makes getLogin_account throw, which is caught and gives false.
     */
    public boolean reportPurchase(boolean debug, String money) {
        if (reporter != null) {
            try {
                HashMap params = new HashMap<>();
                params.put("money", money);
                params.put("login_account", UserInformation.getInstance().getmUser().getLogin_account());
                params.put("pay_debug_flag", debug ? 1 : 0);
                // 根据全局ROI状态设置roi_state
                if (!TextUtils.isEmpty(InitConfigManager.getInstance().getRoiState())) {
                    params.put("roi_state", InitConfigManager.getInstance().getRoiState());
                }
                reporter.reportPayEvent(params);
                // The device ids are added after reportPayEvent has received the map, so they are
                // meant for the posted event.
                params.put("andid", UserInformation.getInstance().getData_ueandroidid());
                params.put("oaid", UserInformation.getInstance().getData_oaid());
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_PAY_START, params);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reportPurchase(String money) {
        return reportPurchase(false, money);
    }

    public void reportLaunch() {
        if (reporter != null) {
            try {
                reporter.onLaunchApp();
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_LAUNCH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The exit map stores the Android id under "aid", while the other events here use "andid".
     */
    public void reportExit() {
        if (reporter != null) {
            try {
                reporter.onExitApp();
                HashMap<String, String> map = new HashMap<>();
                map.put("aid", UserInformation.getInstance().getData_ueandroidid());
                map.put("oaid", UserInformation.getInstance().getData_oaid());
                SQEventManager.postEvent(SQEventManager.REPORTER_EVENT_EXIT, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
