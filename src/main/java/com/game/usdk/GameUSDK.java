/*
 * Process-wide singleton the game calls for initialization, login, payment, reporting, exit and
 * activity lifecycle. init creates the SQPlatformSDK platform, reads channel.cfg and manifest
 * meta-data, records the launch, and posts init parameters to the server. Only on a successful
 * response does it merge the returned ids, report device info and initialize the platform. While
 * platform is null, login, pay, logout, performFeature and openWebView fail through their
 * listener, exit succeeds directly, reportData drops the data and lifecycle calls are ignored. pay
 * creates a server order before handing the returned order id and pay data to the platform.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.interfaces.IGameAdPluginApi;
import com.game.usdk.interfaces.IGameSharePluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.ShareRequestManager;
import com.game.usdk.model.GameUBaseParams;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUInitParams;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.model.UserInformation;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.SQPlatformSDK;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.utils.SDKUtil;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Properties;

/**
 * SDK 对游戏的入口：读取配置、向服务端初始化，把登录、支付、上报、退出与 Activity 生命周期转给渠道平台（SQPlatformSDK）
 */
public class GameUSDK {

    /**
     * 渠道配置文件（assets，java.util.Properties 格式）
     */
    private static final String CONFIG_CHANNEL_NAME = "channel.cfg";
    /**
     * Key in channel.cfg whose trimmed value becomes appId; a missing key gives "".
     */
    private static final String CHANNEL_KEY_APPID = "appid";

    /**
     * manifest application 节点下的 meta-data
     */
    private static final String META_APP_KEY = "GAMEU_APP_KEY";
    private static final String META_PLATFORM_ID = "GAMEU_PLATFORM_ID";
    private static final String META_FROM_H5 = "GAMEU_FROM_H5";

    /**
     * 首次启动记录
     */
    private static final String DB_GAME = "db_usdk_game";
    /**
     * Stored in DB_GAME by recordLaunch. A stored first-launch time shows a launch has happened
     * before, and key_is_first says whether the current launch was the first.
     */
    private static final String KEY_IS_FIRST = "key_is_first";
    private static final String KEY_FIRST_LAUNCH_TIME = "key_first_launch_time";

    /**
     * Event type used for every reportEvent call.
     */
    private static final String EVENT_TYPE_DATA_STATISTICS = "data_statistics";

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final GameUSDK instance = new GameUSDK();

    /**
     * Holds the application context when available, so this singleton does not keep the game
     * activity alive. Null until init.
     */
    private Context context;
    /**
     * Created once in init and reused on later init calls; the other methods treat null as not
     * initialized.
     */
    private Platform platform;
    /**
     * Remembered so a listener set before init is handed to the platform once init creates it.
     */
    private GameUSwitchAccountListener switchAccountListener;
    /**
     * Volatile so a user replaced through setGameUser is seen by all threads. Never null, because
     * setGameUser swaps null for a new GameUser.
     */
    private volatile GameUser gameUser = new GameUser();

    /**
     * All ids start as "" rather than null; readConfig and applyInitData replace them.
     */
    private String appId = "";
    private String appKey = "";
    private String cynoNoId = "";
    private String platformId = "";
    private String childGameId = "";
    private String clientId = "";
    private String interceptorPid = "";
    /**
     * Parameters of the last init request, returned by getParams.
     */
    private HashMap<String, String> params = new HashMap<>();
    private GameUChannel gameChannel = new GameUChannel();
    private boolean fromH5 = false;

    private final IGameAdPluginApi adPlugin = new GameUSDKAdPlugin();
    private final IGameSharePluginApi sharePlugin = new GameUSDKSharePlugin();

    private GameUSDK() {
    }

    public static GameUSDK getInstance() {
        return instance;
    }

    /**
     * 切换账号监听，可在 init 之前设置
     */
    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        this.switchAccountListener = listener;
        // Also pushed straight to an existing platform, so setting the listener after init works
        // too.
        if (platform != null) {
            platform.setSwitchAccountListener(listener);
        }
    }

    /**
     * 初始化：读取配置与设备信息，请求服务端初始化，上报激活，再初始化渠道平台
     */
    public void init(final Activity activity, final GameUInitListener listener) {
        LoggerU.i("[GameUSDK] init");
        // With a null activity the listener is told at once and nothing else runs.
        if (activity == null) {
            listener.initFail(-1, "初始化失败：游戏 Activity 为空");
            return;
        }
        Context appContext = activity.getApplicationContext();
        context = appContext != null ? appContext : activity;

        // A repeated init keeps the first platform and re-applies only the switch-account
        // listener.
        if (platform == null) {
            platform = new SQPlatformSDK(activity);
        }
        platform.setSwitchAccountListener(switchAccountListener);

        // readConfig runs first, so gameChannel is already filled when DataReportManager receives
        // it.
        readConfig(activity);
        DataReportManager.getInstance().setGameChannel(gameChannel);
        UserInformation.getInstance().init(context);
        // Runs before the init request, so the launch record is stored whatever the network
        // outcome.
        recordLaunch(context);
        ShareRequestManager.getInstance().init(context);

        // Turns GameUInitParams into a flat string map. The map is rebuilt on each init and kept
        // in params, so getParams reflects the latest request.
        params = toStringMap(new GameUInitParams(context));
        GameUChannel.wrapperChannelData(params);
        new SDKNetworkApi(context, false).postRequest(UrlConfig.URL_U_INIT, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int resultCode, String msg, String data) {
                // Server ids are merged first, so the log line, the device report and platform
                // init all see them. initPlatform runs only on this success path, and the two
                // error paths report initFail themselves.
                applyInitData(data);
                LoggerU.i("[GameUSDK] init request success, sq_game_id:" + cynoNoId + ", pid:" + platformId);
                DataReportManager.getInstance().reportDeviceInfo(context);
                platform.initPlatform(activity, listener);
            }

            @Override
            public void onError(int resultCode, String msg, String data) {
                LoggerU.e("[GameUSDK] init refused, code:" + resultCode + ", msg:" + msg);
                listener.initFail(resultCode, msg);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("[GameUSDK] init net error: " + errorMsg);
                // A network failure gives code -1 and a fixed user-facing message; the raw error
                // text goes only to the log.
                listener.initFail(-1, "网络请求异常，请检查网络后重试");
            }
        });
    }

    /**
     * 游戏与渠道标识：channel.cfg 中的 appid 与渠道字段（键名同 GameUChannel 字段名），meta-data 中的 app key、平台 id 与 H5 标记
     */
    private void readConfig(Context ctx) {
        // Each missing key reads as "" through property, so an incomplete channel.cfg gives empty
        // fields rather than nulls.
        Properties channelCfg = SDKUtil.readProperties(ctx, CONFIG_CHANNEL_NAME);
        appId = property(channelCfg, CHANNEL_KEY_APPID);

        // A new GameUChannel replaces the old one whole, so a repeated init never mixes values
        // from two configs.
        GameUChannel channel = new GameUChannel();
        channel.c_game_id = property(channelCfg, "c_game_id");
        channel.fx_c_game_id = property(channelCfg, "fx_c_game_id");
        channel.pt_code = property(channelCfg, "pt_code");
        channel.referer = property(channelCfg, "referer");
        channel.referer_type = property(channelCfg, "referer_type");
        channel.referer_param = property(channelCfg, "referer_param");
        channel.ad_param = property(channelCfg, "ad_param");
        channel.ad_type = property(channelCfg, "ad_type");
        channel.bid = property(channelCfg, "bid");
        channel.lid = property(channelCfg, "lid");
        channel.pt_type = property(channelCfg, "pt_type");
        channel.third_platform = property(channelCfg, "third_platform");
        channel.plat_form = property(channelCfg, "plat_form");
        channel.browser = property(channelCfg, "browser");
        gameChannel = channel;
        // The child game id is the channel's c_game_id; nothing else in this class changes it.
        childGameId = channel.c_game_id;

        Bundle meta = SDKTools.getMetaData(ctx);
        appKey = metaString(meta, META_APP_KEY);
        platformId = metaString(meta, META_PLATFORM_ID);
        // Read as a boolean meta-data value. An absent key, or a value of another type such as a
        // string, reads as false.
        fromH5 = meta.getBoolean(META_FROM_H5, false);
    }

    private static String property(Properties properties, String key) {
        // Trimmed so stray spaces or line endings in the file do not end up in ids.
        return properties.getProperty(key, "").trim();
    }

    private static String metaString(Bundle meta, String key) {
        // meta.get is used rather than getString because numeric meta-data values come back as
        // numbers; String.valueOf turns 12345 into "12345".
        Object value = meta.get(key);
        return value == null ? "" : String.valueOf(value).trim();
    }

    /**
     * 首次启动时记下启动时间（秒），之后的启动把 key_is_first 置为 false
     */
    private static void recordLaunch(Context ctx) {
        // Example: on the first run the time is empty, so the current epoch seconds are stored and
        // is_first becomes true. Every later run finds the stored time and sets is_first to false.
        if (TextUtils.isEmpty(DBUtil.getString(ctx, DB_GAME, KEY_FIRST_LAUNCH_TIME))) {
            // Dividing by 1000 turns milliseconds into whole seconds, which are stored as a
            // string.
            DBUtil.setString(ctx, DB_GAME, KEY_FIRST_LAUNCH_TIME, "" + System.currentTimeMillis() / 1000);
            DBUtil.setBoolean(ctx, DB_GAME, KEY_IS_FIRST, true);
        } else {
            DBUtil.setBoolean(ctx, DB_GAME, KEY_IS_FIRST, false);
        }
    }

    /**
     * 服务端初始化返回的标识（非空时覆盖配置）
     */
    private void applyInitData(String data) {
        // Empty data leaves every id as configured.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(data);
            // A server value replaces the current one only when it is non-empty. For example,
            // {"pid":""} keeps the meta-data platform id, while {"pid":"7"} replaces it with "7".
            cynoNoId = nonEmpty(json.optString("sq_game_id", ""), cynoNoId);
            platformId = nonEmpty(json.optString("pid", ""), platformId);
            clientId = nonEmpty(json.optString("client_id", ""), clientId);
            interceptorPid = nonEmpty(json.optString("interceptor_pid", ""), interceptorPid);
        } catch (JSONException e) {
            LoggerU.e("[GameUSDK] init data is not a json object: " + data);
        }
    }

    private static String nonEmpty(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static HashMap<String, String> toStringMap(Object paramsObject) {
        // Serializes the object with fastjson and parses it back as a String-to-String map,
        // turning its properties into form fields. A null parse result becomes an empty map so
        // callers can always add to it.
        HashMap<String, String> map = JSONObject.parseObject(JSON.toJSONString(paramsObject),
                new TypeReference<HashMap<String, String>>() {
                });
        return map == null ? new HashMap<String, String>() : map;
    }

    /**
     * The listener is required here, while logout, performFeature and openWebView accept a null
     * listener.
     */
    public void login(Activity activity, GameULoginListener listener) {
        if (platform == null) {
            listener.loginFail(-1, "SDK未初始化");
            return;
        }
        platform.loginPlatform(activity, listener);
    }

    public void logout(Activity activity, GameULogoutListener listener) {
        if (platform == null) {
            if (listener != null) {
                listener.logoutFail(-1, "SDK未初始化");
            }
            return;
        }
        platform.logout(activity, listener);
    }

    /**
     * 先向服务端创建订单，再用返回的支付参数打开渠道支付
     */
    public void pay(final Activity activity, final GameUOrder order, final GameUPayListener listener) {
        if (platform == null) {
            listener.payFail(-1, "SDK未初始化");
            return;
        }
        if (order == null) {
            listener.payFail(-1, "订单信息为空");
            return;
        }
        // An empty token means no logged-in user is stored, so no order request is sent.
        if (TextUtils.isEmpty(gameUser.getToken())) {
            listener.payFail(-1, "请先登录");
            return;
        }
        // Starts from the common base parameters and adds user, order and role fields. Numeric
        // order values are sent as their String.valueOf text.
        HashMap<String, String> form = toStringMap(new GameUBaseParams(context));
        form.put("uid", gameUser.getUid());
        form.put("puid", gameUser.getPuid());
        form.put("login_account", gameUser.getUname());
        form.put("token", gameUser.getToken());
        form.put("cp_order_id", order.getCpOrderId());
        form.put("product_id", order.getProductId());
        form.put("product_name", order.getProductName());
        form.put("money", String.valueOf(order.getRealPayMoney()));
        form.put("radio", String.valueOf(order.getRadio()));
        form.put("server_id", String.valueOf(order.getServerId()));
        form.put("server_name", order.getServerName());
        form.put("role_id", order.getRoleId());
        form.put("role_name", order.getRoleName());
        form.put("order_time", order.getOrderTime());
        form.put("sign", order.getSign());
        form.put("child_game_id", order.getChildGameId());
        form.put("ext", order.getExt());

        // This request is built with the activity, not the stored application context.
        new SDKNetworkApi(activity, true).postRequest(UrlConfig.URL_U_ORDER_V2, form, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int resultCode, String msg, String data) {
                String orderId;
                String payData;
                try {
                    // The response must be a JSON object. A missing order_id or payData becomes ""
                    // and is still passed to the platform.
                    org.json.JSONObject json = new org.json.JSONObject(data);
                    orderId = json.optString("order_id", "");
                    payData = json.optString("payData", "");
                } catch (JSONException e) {
                    LoggerU.e("[GameUSDK] order data is not a json object: " + data);
                    listener.payFail(-1, "下单返回数据异常");
                    return;
                }
                LoggerU.i("[GameUSDK] order created: " + orderId);
                // From here the platform receives the same listener to finish the payment.
                platform.payPlatform(activity, order, orderId, payData, listener);
            }

            @Override
            public void onError(int resultCode, String msg, String data) {
                LoggerU.e("[GameUSDK] order refused, code:" + resultCode + ", msg:" + msg);
                listener.payFail(resultCode, msg);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("[GameUSDK] order net error: " + errorMsg);
                listener.payFail(-1, "网络请求异常");
            }
        });
    }

    /**
     * 渠道平台不存在（未初始化）时没有退出确认，直接回调退出
     */
    public void exit(Activity activity, GameUExitListener listener) {
        if (platform == null) {
            listener.exitSuccess();
            return;
        }
        platform.exit(activity, listener);
    }

    /**
     * 角色数据：上报数据服务并转给渠道平台
     */
    public void reportData(GameUGameData data) {
        // Data sent before init is logged and lost; it is not queued or retried later.
        if (platform == null || context == null) {
            LoggerU.e("[GameUSDK] reportData before init, dropped: " + data);
            return;
        }
        // The data service report comes before the platform hand-off.
        DataReportManager.getInstance().reportGameData(context, data);
        platform.reportData(data);
    }

    /**
     * 自定义统计事件：eventType、eventId 作为统计的 pid、cid，desc 放入附加数据
     */
    public void reportEvent(int eventType, int eventId, String desc, HashMap<String, String> ext) {
        // Copies ext so adding desc never changes the caller's map; a null ext starts as an empty
        // map.
        HashMap<String, String> extra = ext == null ? new HashMap<String, String>() : new HashMap<String, String>(ext);
        if (!TextUtils.isEmpty(desc)) {
            extra.put("desc", desc);
        }
        // Example: reportEvent(3, 12, "ok", null) posts type data_statistics with "3" and "12" and
        // the extra map {desc=ok}.
        EventManager.postCustomEvent(new EventManager.CustomEvent(EVENT_TYPE_DATA_STATISTICS,
                String.valueOf(eventType), String.valueOf(eventId), extra));
    }

    public void performFeature(int feature, GameUGoPageListener listener) {
        if (platform == null) {
            if (listener != null) {
                listener.performFail(-1, "SDK未初始化");
            }
            return;
        }
        platform.performFeature(feature, listener);
    }

    public void openWebView(String url, GameUGoPageListener listener) {
        if (platform == null) {
            if (listener != null) {
                listener.performFail(-1, "SDK未初始化");
            }
            return;
        }
        platform.openWebView(url, listener);
    }

    /**
     * 当前游戏用户；未登录时各字段为空
     */
    public GameUser getGameUser() {
        return gameUser;
    }

    public void setGameUser(GameUser user) {
        // Null is replaced by a new GameUser, so getGameUser never returns null.
        this.gameUser = user == null ? new GameUser() : user;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCynoNoId() {
        return cynoNoId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getChildGameId() {
        return childGameId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getInterceptorPid() {
        return interceptorPid;
    }

    /**
     * 初始化请求的参数
     */
    public HashMap<String, String> getParams() {
        // The map stored by the last init, empty before init. Callers receive the live map, not a
        // copy.
        return params;
    }

    public GameUChannel getGameChannel() {
        // The GameUChannel built by the last readConfig, or an empty one before init.
        return gameChannel;
    }

    public boolean isFromH5() {
        return fromH5;
    }

    /**
     * init 之前为 null
     */
    public Context getContext() {
        return context;
    }

    public IGameAdPluginApi getAdPlugin() {
        return adPlugin;
    }

    public IGameSharePluginApi getSharePlugin() {
        return sharePlugin;
    }

    // ---------------------------------------- Activity 生命周期（init 之前渠道平台尚未创建，不转发） ----------------------------------------

    public void onCreate(Activity activity, Bundle bundle) {
        // Lifecycle calls that arrive before init find no platform and are dropped; they are not
        // replayed later.
        if (platform != null) {
            platform.onCreate(activity, bundle);
        }
    }

    public void onStart() {
        if (platform != null) {
            platform.onStart();
        }
    }

    public void onRestart() {
        if (platform != null) {
            platform.onRestart();
        }
    }

    public void onResume() {
        if (platform != null) {
            platform.onResume();
        }
    }

    public void onPause() {
        if (platform != null) {
            platform.onPause();
        }
    }

    public void onStop() {
        if (platform != null) {
            platform.onStop();
        }
    }

    public void onDestroy() {
        if (platform != null) {
            platform.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Logs the new orientation without forwarding to the platform.
        LoggerU.i("[GameUSDK] onConfigurationChanged, orientation:" + (newConfig == null ? "" : newConfig.orientation));
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform != null) {
            platform.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
