/*
 * Singleton holding the logged-in user, the channel and ad configuration loaded from assets, and
 * device details. initAdConfig has to run before the channel getters return anything: until then
 * channelProperties is null and each one returns "". Device getters use the stored application
 * context, or SDKAppManager's context before initAdConfig. mUser is swapped as a whole immutable
 * User and is never null, and isLogin depends only on its token.
 */
package com.lanrato.h5gamessdk.model;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

import java.util.Properties;

/**
 * 当前登录用户、游戏与渠道配置（assets 下 game.cfg / channel.cfg）以及设备信息。
 */
public class UserInformation {

    /** channel.cfg 中的键 */
    private static final String KEY_APPID = "appid";
    private static final String KEY_C_GAME_ID = "c_game_id";
    private static final String KEY_REFERER = "referer";
    private static final String KEY_REFERER_PARAM = "referer_param";

    private static volatile UserInformation instance;

    /**
     * Application context taken from initAdConfig, so no Activity is held here.
     */
    private Context appContext;
    private Properties adConfigProperties;
    private Properties channelProperties;
    /**
     * volatile together with the immutable User means readers see either the old user or the new
     * one, never a mix.
     */
    private volatile User mUser = new User();

    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (UserInformation.class) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    private UserInformation() {
    }

    /**
     * 读取广告归因配置（game.cfg）与渠道配置（channel.cfg）。
     */
    public void initAdConfig(Application application) {
        appContext = application.getApplicationContext();
        adConfigProperties = SDKUtil.readProperties(application, IGameSDK.CONFIG_GAME_NAME);
        channelProperties = SDKUtil.readProperties(application, IGameSDK.CONFIG_CHANNEL_NAME);
    }

    public Properties getAdConfigProperties() {
        return adConfigProperties;
    }

    public User getmUser() {
        return mUser;
    }

    /**
     * 设置当前用户；传 null 表示退出登录。
     */
    public void setmUser(User user) {
        mUser = user == null ? new User() : user;
    }

    public boolean isLogin() {
        // Logged in means the token is non-empty; a uid alone does not count.
        return !TextUtils.isEmpty(mUser.getToken());
    }

    public String getAppid() {
        return channelValue(KEY_APPID);
    }

    public String getData_c_game_id() {
        return channelValue(KEY_C_GAME_ID);
    }

    public String getData_referer() {
        return channelValue(KEY_REFERER);
    }

    public String getData_referer_param() {
        return channelValue(KEY_REFERER_PARAM);
    }

    public String getData_device_code() {
        Context context = context();
        // Returns "" while no context is available yet.
        return context == null ? "" : CommonUtils.getUnionDeviceId(context);
    }

    public String getData_imei() {
        return CommonUtils.getDeviceId(context());
    }

    public String getData_ueandroidid() {
        return CommonUtils.getAndroidID(context());
    }

    /**
     * OAID 由宿主层（com.game.usdk.manager.DataReportManager）获取并保存，这里按类名读取；取不到时为 ""。
     */
    public String getData_oaid() {
        // Looks up the host class and its getInstance and getOAID methods by name; any Throwable,
        // such as a missing class or method, gives "".
        try {
            Class<?> clazz = Class.forName("com.game.usdk.manager.DataReportManager");
            Object manager = clazz.getMethod("getInstance").invoke(null);
            Object oaid = clazz.getMethod("getOAID").invoke(manager);
            return oaid == null ? "" : oaid.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public String getDevicePlate() {
        return "android";
    }

    public String getData_phone_model() {
        // Build.MODEL and Build.BRAND are turned into "" when null, so callers get a string.
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public String getData_phone_brand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    private Context context() {
        // Prefers the context stored by initAdConfig and otherwise asks SDKAppManager.
        return appContext != null ? appContext : SDKAppManager.getInstance().getContext();
    }

    private String channelValue(String key) {
        // Reads the field once into a local, then trims the value, so "appid= 42 " gives "42" and
        // a missing key gives "".
        Properties properties = channelProperties;
        if (properties == null) {
            return "";
        }
        return properties.getProperty(key, "").trim();
    }

    /**
     * 登录用户；未登录时各字段为空字符串。
     */
    public static class User {

        private final String uid;
        private final String login_account;
        private final String show_account;
        private final String token;

        public User() {
            this("", "", "", "");
        }

        public User(String uid, String loginAccount, String showAccount, String token) {
            // Null arguments become "", so each getter returns a non-null string.
            this.uid = uid == null ? "" : uid;
            this.login_account = loginAccount == null ? "" : loginAccount;
            this.show_account = showAccount == null ? "" : showAccount;
            this.token = token == null ? "" : token;
        }

        public String getUid() {
            return uid;
        }

        public String getLogin_account() {
            return login_account;
        }

        public String getShow_account() {
            return show_account;
        }

        public String getToken() {
            return token;
        }
    }
}
