/*
 * Forwards registration, payment, role and lifecycle calls to the ByteDance AppLog SDK. init
 * checks the configuration and either starts AppLog or disables the reporter, and every reporting
 * method checks isReportData first. A repeating main-thread timer also reports play time. A
 * non-empty unique uid starts the timer, each tick reports a fixed 5 minutes, and clearing the uid
 * or exiting the app stops the timer and reports the leftover whole minutes. The timer ticks and
 * the final flush share lastGameTime as the start of the stretch that has not yet been reported.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 头条数据上报SDK
 **/
public class JRTTReporter extends BaseDataReporter {

    /**
     * Event names sent through AppLog.onEventV3 for role creation and level updates.
     */
    private final static String KEY_JRTT_CREATE_GAMEROLE = "create_gamerole";  // 头条
    private final static String KEY_JRTT_UPDATE_LEVEL = "update_level";  // 头条
    /**
     * The same message code is used to check, post and remove the pending tick, so at most one
     * timer is queued at a time.
     */
    private final static int EVENT_GAME_DURATION = 101;  // 游戏时长事件
    /**
     * Each tick reports this fixed value rather than measured time, so it must stay equal to
     * REPORT_GAME_DURATION_DELAYED (300000 ms).
     */
    private final static int REPORT_GAME_DURATION = 5;  // 每次上报5分钟
    private final static int REPORT_GAME_DURATION_DELAYED = 5 * 60 * 1000;  // 每次上报延迟5分钟
    /**
     * Starts enabled. init sets it to REPORTER_NONE on bad configuration, and nothing in this
     * class sets it back.
     */
    private int reporterType = REPORTER_JRTT;
    /**
     * Start of the current unreported play stretch, in epoch milliseconds. 0 means no stretch is
     * being timed.
     */
    private long lastGameTime;

    public JRTTReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return REPORTER_JRTT == reporterType;
    }

    /**
     * appId, appName and the channel (used as referer) must all be non-empty. The first empty one
     * disables the reporter before AppLog is touched. InitConfig itself receives only appId and
     * referer.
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

        Logger.i("jrtt init() --> appid:" + appId + ",appName:" + appName);
        InitConfig config = new InitConfig(appId, referer);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        //开启ILogger打印日志，可选项
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                //输出日志
                Logger.d("[jrtt] " + s);
                if (throwable != null && !TextUtils.isEmpty(throwable.getLocalizedMessage())) {
                    Logger.printErrorLog(Logger.TAG, throwable.getLocalizedMessage());
                }
            }
        });
        AppLog.init(context, config);
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // Throws if KEY_ACCOUNT_TYPE is missing, because the unboxing happens before any check.
        int accountType = (int) params.get(KEY_ACCOUNT_TYPE);
        Logger.printLog("ThirdDataReporter", "jrtt Register:" + accountType);
        // When the reporter is disabled or the type is unknown, the event is only logged.
        if (isReportData() && accountType != REG_ACCOUNT_TYPE_UNKNOWN) {
            Logger.d("jrtt reportRegister() --> accountType:" + accountType);
            if (accountType == REG_ACCOUNT_TYPE_PHONE) {
                // form 注册的接入方式
                GameReportHelper.onEventRegister("mobile", true);
            } else {
                GameReportHelper.onEventRegister("account", true);
            }
        } else {
            Logger.printErrorLog("ThirdDataReporter", "reportRegister() jrtt ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void reportPayEvent(HashMap params) {
        // The base class hook runs before the enable check, so it runs even when this reporter is
        // disabled.
        super.reportPayEvent(params);
        if (!isReportData()) {
            Logger.w("reportPurchase() jrtt ignore! gameDataType:");
            return;
        }
        int pay_debug_flag = 0;
        int iMoney = 1;
        try {
            if (params.containsKey(KEY_PAY_DEBUG_FLAG)) {
                pay_debug_flag = (int) params.get(KEY_PAY_DEBUG_FLAG);
            }
            // Only flag 1 continues. For example, flag 1 with money "6.8" gives fMoney 6.8 and
            // iMoney 6. A missing flag (0) ends the method without a result callback.
            if (pay_debug_flag != 1) { // 不为半价充值
                return;
            }

            float fMoney = 0;
            if (params.containsKey(KEY_MONEY)) {
                fMoney = Float.parseFloat((String) params.get(KEY_MONEY));
            }
            iMoney = (int) fMoney;
        } catch (Exception e2) {
        }
        // If reading the flag or the amount threw, the empty catch swallowed it and iMoney is
        // still 1.
        try {
            iMoney = (int) getReportMoneyByType(iMoney);
            // A scaled amount of 0 means this channel does not report payments. The method then
            // returns without calling reportPayResult.
            if (iMoney == 0) {
                Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            // A negative scaled amount is raised to 1 here.
            if (iMoney < 1) iMoney = 1;
            Logger.i("reportPayEvent, report money:" + iMoney);

            // The purchase carries no order or product details and is flagged fake. Only the
            // amount holds real data.
            String orderId = null;
            String productId = null;
            String productName = null;
            int quantity = 1;
            String currencyCode = null;
            String currencySymbol = "¥";
            boolean isFake = true;
            GameReportHelper.onEventPurchase(orderId, productId, productName, quantity, currencyCode, currencySymbol, isFake, iMoney);
            reportPayResult(params, iMoney, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is still passed to reportPayResult, with amount 0 and the exception
            // message.
            reportPayResult(params, 0, e.getMessage());
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
        if (!isReportData()) {
            Logger.w("reportRoleCreateEvent() jrtt ignore! gameDataType:" + params);
            return;
        }
        // Role events also need the base class flag isReportRoleInfo, which this class never sets
        // itself.
        if (!isReportRoleInfo) {
            return;
        }
        Bundle roleInfo = null;
        if (params.containsKey(KEY_ROLE_INFO)) {
            roleInfo = (Bundle) params.get(KEY_ROLE_INFO);
        }

        reportGameData(KEY_JRTT_CREATE_GAMEROLE, roleInfo);
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
        if (!isReportData()) {
            Logger.w("reportRoleUpdateEvent() jrtt ignore! gameDataType:" + params);
            return;
        }
        if (!isReportRoleInfo) {
            return;
        }
        Bundle roleInfo = null;
        if (params.containsKey(KEY_ROLE_INFO)) {
            roleInfo = (Bundle) params.get(KEY_ROLE_INFO);
        }

        reportGameData(KEY_JRTT_UPDATE_LEVEL, roleInfo);
    }

    /**
     * A null Bundle is skipped. A role Bundle without a level sends the text "null", because the
     * value is built by string concatenation.
     */
    private void reportGameData(String jrttDataType, Bundle roleInfo) {
        if (roleInfo == null) {
            Logger.w("reportGameData() jrtt ignore! roleInfo is NULL!");
            return;
        }
        try {
            JSONObject uploadParam = new JSONObject();
            uploadParam.put("gamerole_id", roleInfo.getString(ROLEID));
            uploadParam.put("gamerole_name", roleInfo.getString(ROLENAME));
            uploadParam.put("server_id", roleInfo.getString(SERVERID));
            uploadParam.put("server_name", roleInfo.getString(SERVERNAME));
            uploadParam.put("level", "" + roleInfo.getString(ROLELEVEL));
            Logger.printLog("ThirdDataReporter", "jrtt reportGameData() --> uploadParam:" + uploadParam.toString());
            AppLog.onEventV3(jrttDataType, uploadParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (!isReportData()) {
            Logger.w("onResume() jrtt ignore!");
            return;
        }
        Logger.i("jrtt onResume()! context:" + context);
        // context comes from the base class. AppLog's resume and pause hooks are skipped while it
        // is null.
        if (context != null) AppLog.onResume(context);
    }

    @Override
    public void onPause() {
        if (!isReportData()) {
            Logger.w("onPause() jrtt ignore!");
            return;
        }
        Logger.i("jrtt onPause()! context:" + context);
        if (context != null) AppLog.onPause(context);
    }

    @Override
    public void reportCustomEvent(HashMap params) {
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        if (!isReportData()) {
            Logger.w("setUniqueUid() jrtt ignore!");
            return;
        }
        // A non-empty uid tags the AppLog user and starts the duration timer. A repeated login
        // does not restart it, because prepareReportGameDuration ignores a tick that is already
        // queued.
        if (!TextUtils.isEmpty(uid)) {
            Logger.i("jrtt setUniqueUid() --> " + uid);
            AppLog.setUserUniqueID(uid);
            prepareReportGameDuration();
        } else {
            // Flushes the pending play time before the user id is cleared.
            reportExitGameDuration();
            Logger.i("jrtt setUniqueUid() --> " + uid);
            AppLog.setUserUniqueID(uid);
        }
    }

    private void prepareReportGameDuration() {
        // An existing pending tick means timing is already running. lastGameTime is left alone so
        // that no time is lost.
        if (handler.hasMessages(EVENT_GAME_DURATION)) return;

        lastGameTime = System.currentTimeMillis();
        handler.sendMessageDelayed(handler.obtainMessage(EVENT_GAME_DURATION), REPORT_GAME_DURATION_DELAYED);
    }

    private void reportExitGameDuration() {
        handler.removeMessages(EVENT_GAME_DURATION);
        // Partial minutes are dropped, e.g. 4 min 59 s reports 4; lastGameTime is 0 while no timer
        // runs (never started, or already flushed), and then there is nothing to report.
        if (lastGameTime == 0) return;
        // Example: the timer starts at T and reports 5 at T+5 min, which also resets lastGameTime.
        // A flush at T+7 min 30 s then measures 150000 ms and reports 2.
        long gameTime = System.currentTimeMillis() - lastGameTime;
        lastGameTime = 0;
        int min = (int) (gameTime * 1.0f / 1000 / 60);
        reportGameDuration(min);
    }

    /**
     * 上报游戏时长
     */
    public void reportGameDuration(int min) {
        Logger.i("jrtt game duration:" + min);
        try {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("duration", min);
            AppLog.onEventV3("duration", paramsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExitApp() {
        super.onExitApp();
        if (!isReportData()) {
            Logger.w("onExitApp() jrtt ignore!");
            return;
        }
        reportExitGameDuration();
    }

    /**
     * Bound to the main looper, so ticks run on the main thread. The handler is created as an
     * instance field when the reporter is constructed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_GAME_DURATION) {
                // The stretch start is reset before reporting, so a later flush counts only the
                // time after this tick.
                lastGameTime = System.currentTimeMillis();
                reportGameDuration(REPORT_GAME_DURATION);
                handler.sendMessageDelayed(handler.obtainMessage(EVENT_GAME_DURATION), REPORT_GAME_DURATION_DELAYED);
            }
        }
    };

}
