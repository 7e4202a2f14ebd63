/*
 * Defines the contract each third-party analytics reporter implements, together with the constants
 * the reporters and their callers share. Callers pass most data in HashMaps, using the KEY_ and
 * role Bundle key constants, and reporters read the values back with casts. Each implementation
 * keeps a reporterType field and compares it with its own REPORTER_ id in isReportData. init drops
 * that field to REPORTER_NONE when setup fails, which turns off the guarded methods. The lifecycle
 * hooks (onLaunchApp, onResume, onPause, onExitApp) mirror app and activity events.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

import java.util.HashMap;

/**
 * @Description: 第三方数据上报渠道接口
 **/
public interface IDataReporter extends IDataReporterEvent {
    /**
     * Reporter ids. Implementations compare their reporterType field with their own id, and init
     * sets the field to REPORTER_NONE to switch reporting off.
     */
    int REPORTER_NONE = 0;  // 不上报
    int REPORTER_JRTT = 1; // 头条
    int REPORTER_UC = 2;   // UC
    int REPORTER_KS = 3;   // 快手
    int REPORTER_BAIDU = 4; // 百度
    int REPORTER_PDD = 5;  // 拼多多
    int REPORTER_GDT = 6;   // 广点通

    String KEY_APP_REPORTER_TYPE = "reporter_type"; // int 上报渠道ID
    String KEY_APP_CHANNEL_UID = "app_channel_uid"; // String 渠道 uid
    String KEY_APP_OAID = "oaid";   // oaid
    String KEY_APP_ANDID = "andid"; // andid

    String CONFIG_CHANNEL_NAME = "channel.cfg"; // 获取注册渠道配置文件
    String CONFIG_GAME_NAME = "game.cfg"; // 监控渠道配置文件
    String KEY_ROI_STATE_OL_CONFIG = "roi_state";  // ROI状态
    String CONFIG_KEY_SDK_CONFIG_ROI = "SDK_CONFIG_ROI"; // ROI上报配置
    /**
     * ROI states are strings, not ints, so they must be compared with equals.
     */
    String STATE_REPORT_NONE = "-1"; // 上报类型：-1、尚未配置后台 ；
    String STATE_REPORT_FIRST_DAY = "-2"; // 上报类型：-2、首日账号价值小于6， 不上报；
    String STATE_REPORT_HALF_648_NOT_REPORT = "-3"; // 上报类型：-3、首日账号价值 小于648 ， 不上报(广告商); 
    String STATE_REPORT_GDT = "1"; // 上报类型：全量上报广点通；
    String STATE_REPORT_JRTT = "2"; // 上报类型：全量上报头条；
    String STATE_REPORT_COUNT = "0"; // 上报类型：0~100上报，0广点通 100头条；
    String STATE_REPORT_KS = "3"; // 上报类型：全量上报快手；

    /**
     * The value under KEY_ROLE_INFO is a Bundle read with the ROLEID to ROLELEVEL keys below.
     * ROLELEVEL is stored as a String even where a reporter parses it to an int.
     */
    String KEY_ROLE_INFO = "role_info"; // [游戏数据上报]：Bundle
    String ROLEID = "roleId";
    String ROLENAME = "roleName";
    String SERVERID = "serverId";           // String
    String SERVERNAME = "serverName";       // String
    String VIPLEVEL = "vipLevel";           // [游戏数据上报]：String
    String ROLELEVEL = "roleLevel";         // [游戏数据上报]：String

    String BALANCE = "balance";        // String
    String EXTDATA = "extData";        // String
    String DATATYPE = "dataType";      // String

    /**
     * Registration reports are skipped for UNKNOWN. PHONE picks the mobile variant ("mobile" or
     * regType 4), and every other known type is reported as a plain account.
     */
    int REG_ACCOUNT_TYPE_UNKNOWN = 0; // 未知类型
    int REG_ACCOUNT_TYPE_GUEST = 1; // 游客类型
    int REG_ACCOUNT_TYPE_NORMAL = 2; // 普通注册
    int REG_ACCOUNT_TYPE_PHONE = 3; // 手机绑定

    /**
     * Must hold an Integer: reporters unbox it with an (int) cast outside any try, so a missing
     * value or a value of another type throws.
     */
    String KEY_ACCOUNT_TYPE = "account_type";           // Integer
    String KEY_SERVER_INFO = "server_info";             // Bundle
    String KEY_DATA_TYPE = "data_type";                 // [游戏数据上报]：Integer
    String KEY_APP_ID = "app_id";                       // String
    String KEY_APP_NAME = "app_name";                   // String
    String KEY_APP_CHANNEL = "app_channel";             // String
    String KEY_APP_KEY = "app_key";                     // String
    String KEY_LOGIN_ACCOUNT = "login_account";         // [游戏数据上报]：String
    String KEY_MONEY = "money";                         // [游戏数据上报]：String
    String KEY_UNIQUE_UID = "unique_uid";               // String
    /**
     * The Toutiao reporter forwards a payment only when this flag is 1.
     */
    String KEY_PAY_DEBUG_FLAG = "pay_debug_flag";       // [游戏数据上报]：Integer 0正常充值，1半价充值

    /**
     * Reads its settings from params. The Kuaishou and Pinduoduo reporters also require an
     * Application context.
     */
    void init(Context context, HashMap params);

    void reportRegEvent(HashMap params);

    void reportRoleCreateEvent(HashMap params);

    void reportRoleUpdateEvent(HashMap params);

    void reportPayEvent(HashMap params);

    void reportCustomEvent(HashMap params);

    void reportEnterGameEvent(HashMap params);

    void onResume();

    void onPause();

    void onLaunchApp();

    void agreePrivacy();

    void setReportListener(BaseDataReporter.OnReportListener reportListener);

    void setUniqueUid(String uniqueId);

    void setOAID(String oaid);

    void onExitApp();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
