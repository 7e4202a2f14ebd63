/*
 * Shared contract for the game-facing side of the SDK. Its constants name config keys, config file
 * names, data-type codes, UI styles and role-info keys, and its methods mirror the Activity
 * lifecycle and result callbacks that an implementation forwards.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

public interface IGameSDK {
    /**
     * Each of these constants holds the text of a key, not the value stored under it.
     */
    public static final String CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO = "SDK_CONFIG_HASLOGO";
    public static final String CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST = "SDK_CONFIG_LOGIN_GUEST";
    public static final String CONFIG_KEY_SDK_CONFIG_ROI = "SDK_CONFIG_ROI";
    public static final String CONFIG_KEY_SDK_CONFIG_GDT_ACTIVE_TEST = "SDK_CONFIG_GDT_ACTIVE_TEST";
    public static final String CONFIG_KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";
    public static final String CONFIG_KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";
    public static final String CONFIG_KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";
    public static final String CONFIG_KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";
    public static final String CONFIG_KEY_MI_PUSH_APPID = "MI_PUSH_APPID";
    public static final String CONFIG_KEY_MI_PUSH_APPKEY = "MI_PUSH_APPKEY";
    public static final String CONFIG_KEY_WX_PAY_APPID = "WX_PAY_APPID";
    public static final String CONFIG_KEY_GDT_ACTION_ID = "GDT_ACTION_ID";
    public static final String CONFIG_KEY_GDT_SECRET_KEY = "GDT_SECRET_KEY";
    public static final String CONFIG_KEY_SDK_CONFIG_AGREEMENT = "SDK_CONFIG_AGREEMENT";
    public static final String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW = "SDK_CONFIG_FLOATVIEW_IS_SHOW";
    public static final String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT = "SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT";
    public static final String CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL = "SDK_CONFIG_PUSH_TIME_INTERVAL";

    /**
     * Plain file names with no directory part.
     */
    public static final String CONFIG_CHANNEL_NAME = "channel.cfg";
    public static final String CONFIG_GAME_NAME = "game.cfg";

    /**
     * Data-type codes sit in the 1000 range, and custom events stand apart at 3000.
     */
    public static final int DATA_TYPE_PRE_ENTER_GAME = 1000;
    /**
     * @deprecated 使用DATA_TYPE_SERVER_INFO
     */
    @Deprecated
    public static final int DATA_TYPE_PRE_CREATE_ROLE = 1001;
    public static final int DATA_TYPE_SERVER_INFO = 1001;
    /** 已创建角色 */
    public static final int DATA_TYPE_CREATE_ROLE = 1002;
    /** 进入游戏 */
    public static final int DATA_TYPE_ENTER_GAME = 1003;
    /** 角色升级 */
    public static final int DATA_TYPE_ROLE_UPDATE = 1004;

    public static final int DATA_TYPE_CUSTOM_EVENT = 3000;

    /**
     * User center types are numbered 1 to 3.
     */
    public static final int USER_CENTER_TYPE_USER = 1;
    public static final int USER_CENTER_TYPE_GIFT = 2;
    public static final int USER_CENTER_TYPE_SERVICE = 3;
    /**
     * The UI style codes are ints from -1 to 1, but SDK_UI_STYLE_BS_MODEL is the String "1", so it
     * cannot be compared with them by ==.
     */
    public static final int SDK_UI_STYLE_NOLOGO_NOFLOAT = -1;
    public static final int SDK_UI_STYLE_NOLOGO = 0;
    public static final int SDK_UI_STYLE_HASLOGO = 1;
    public static final String SDK_UI_STYLE_BS_MODEL = "1";
    public static final String SDK_VERSION = "4.2.1";

    /**
     * Key names for role data; ROLELEVEL matches the "roleLevel" key that UCGISMReporter reads
     * from its role_info Bundle.
     */
    public static final String ROLEID = "roleId";
    public static final String SERVERID = "serverId";
    public static final String SERVERNAME = "serverName";
    public static final String ROLENAME = "roleName";
    public static final String ROLELEVEL = "roleLevel";
    public static final String VIPLEVEL = "vipLevel";
    public static final String BALANCE = "balance";
    public static final String DATATYPE = "dataType";
    public static final String EXTDATA = "extData";

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Unlike the lifecycle methods above, these two receive no Activity, so an implementation
     * needs its own reference to one.
     */
    void onNewIntent(Intent paramIntent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
