/*
 * Gathers game, device and channel details into flat string maps and posts them to a reporting
 * endpoint. It also remembers the last reported zone so that later click reports can reuse it. One
 * shared instance holds the channel, platform string, OAID, a lazily created GUID and an
 * activation flag. reportGameData checks the data type, logs a track event for three of the types,
 * then signs and posts the role snapshot. reportDeviceInfo sends the activation payload at most
 * once unless the send fails, in which case a later call sends again. The channel must be set
 * before any report that reads its fields, because getGameChannel() is dereferenced without a null
 * check.
 */
package com.game.usdk.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.interfaces.IData;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.model.UserInformation;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 数据上报
 */

public class DataReportManager implements IData {

    // 平台类型
    private String devicePlatform = "android";
    // 渠道信息
    private GameUChannel gameChannel;

    /**
     * Private, so the only instance is the one that getInstance creates.
     */
    private DataReportManager() {

    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DataReportManager instance;
    // 标志是否已经发送过激活数据
    private boolean isReportActive = false;

    /**
     * Filled again by each activation attempt; a new map replaces the previous one every time.
     */
    private HashMap activeDataMap;
    /**
     * Stays empty until the first getGUID call fills it; it is public, so callers can also assign
     * it directly.
     */
    public String GUID = "";

    /**
     * Filled only through setOAID and sent with the activation data; it stays empty if never set.
     */
    private String OAID = "";

    /**
     * Overwritten by each accepted reportGameData call and read by reportActivityFloatClickEvent,
     * so click reports carry the zone from the latest game data report, or empty strings before
     * any report.
     */
    private String serverId = "";
    private String serverName = "";

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    /**
     * Creates a random UUID only while the field is empty and returns that same value on later
     * calls. Game reports and activation reports therefore share one GUID, and the same value goes
     * into both signatures.
     */
    public String getGUID() {
        if(TextUtils.isEmpty(GUID)){
            GUID = UUID.randomUUID().toString();
        }

        return GUID;
    }

    /**
     * Creates the instance lazily on first use, with no locking around the null check.
     */
    public static DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    public GameUChannel getGameChannel() {
        return gameChannel;
    }

    public void setGameChannel(GameUChannel gameChannel) {
        this.gameChannel = gameChannel;
    }

    /**
     * Replaces the default "android", which reportDeviceInfo sends as deviceform.
     */
    @Override
    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    @Override
    public String getDevicePlatform() {
        return devicePlatform;
    }

    /**
     * 上报游戏数据
     *
     * @param gameData 游戏数据
     */
    @Override
    public void reportGameData(final Context context, final GameUGameData gameData) {
        LoggerU.i("=> reportGameData ");
        if (gameData == null) {
            return;
        }
        // Only these seven type codes pass; any other code, for example 1005, is logged and
        // dropped without a request.
        if (gameData.getDataType() != 1000 &&
                gameData.getDataType() != 1001 &&
                gameData.getDataType() != 1002 &&
                gameData.getDataType() != 1003 &&
                gameData.getDataType() != 1004 &&
                gameData.getDataType() != 1006 &&
                gameData.getDataType() != 1007
        ) {
            LoggerU.e("错误的类型：" + gameData.getDataType());
            return;
        }

        // Runs before the request is built, and it only logs events for 1001, 1002 and 1003; the
        // other accepted types pass through it with just an error log line.
        reportGameDataTrackEvent(gameData);

        HashMap<String, String> reqMap = new HashMap<String, String>();
        // sid is the data type code as text; it is sent, it is part of the signature, and the
        // callbacks log it.
        final String sid = "" + gameData.getDataType();
        // Stored in fields rather than locals so that click reports can read them later; they
        // change even if the post below fails.
        serverId = "" + gameData.getZoneId();
        serverName = "" + gameData.getZoneName();

        // Concatenating with "" turns each value into a string, and a null object becomes the text
        // "null" instead of throwing.
        String roleId = "" + gameData.getRoleId();
        String roleName = "" + gameData.getRoleName();
        String roleCTime = "" + gameData.getRoleCTime();
        String roleMTime = "" + gameData.getRoleLevelMTime();
        String roleLevel = "" + gameData.getRoleLevel();
        String roleBronLevel = "" + gameData.getRoleBronLevel();
        String roleType = "" + gameData.getRoleType();
        String rolevipLevel = "" + gameData.getVipLevel();
        String partyName = "" + gameData.getPartyName();
        String totleCoin = "" + gameData.getTotleCoin();// 总充值
        String remainCoin = "" + gameData.getRemainCoin();//剩余
        String consumeCoin = "" + gameData.getConsumeCoin();//消耗
        String consumeTime = "" + gameData.getConsumeTime();
        String productId = "" + gameData.getProductId();//商品ID
        String productName = "" + gameData.getProductName();//商品名称
        String productPrice = "" + gameData.getProductPrice();//商品单价
        //powerinfo
        String power = "" + gameData.getPower();
        String powerRanking = "" + gameData.getRanking();
        String powerChangeTime = "" + gameData.getPowerChangeTime();
        String pdata = "" + gameData.getPdata();

        /*基础信息*/
        String time = "" + System.currentTimeMillis() / 1000;
        // gid is sent and is also one of the signature inputs below.
        String gid = "" + GameUSDK.getInstance().getAppId();
        String pid = "" + GameUSDK.getInstance().getPlatformId();
        // getGameUser() is dereferenced directly, so a game user object must exist when this runs.
        String uid = "" + GameUSDK.getInstance().getGameUser().getUid();
        String login_account = "" + GameUSDK.getInstance().getGameUser().getUname();
        String deviceInfo = new GameUDeviceInfo(context).getDeviceInfo();
        // fastjson serialises the whole game data object; the result is Base64-encoded into
        // extData below.
        String extData = JSON.toJSONString(gameData);

        reqMap.put("game_id", GameUSDK.getInstance().getAppId());
        reqMap.put("sq_game_id", GameUSDK.getInstance().getCynoNoId());
        // sub_game_id and c_game_id carry the same channel value.
        reqMap.put("sub_game_id", getGameChannel().c_game_id);// 子游戏游戏ID
        reqMap.put("c_game_id", getGameChannel().c_game_id);// 子游戏游戏ID
        reqMap.put("pt_code", getGameChannel().pt_code);
        reqMap.put("guid", getGUID());
        reqMap.put("gid", gid);
        reqMap.put("pid", pid);
        reqMap.put("sid", sid);
        reqMap.put("uid", uid);
        reqMap.put("login_account", login_account);
        reqMap.put("device_info", deviceInfo);
        reqMap.put("referer_info", getInstance().getGameChannel().referer_type);
        reqMap.put("time", time);
        reqMap.put("zone_id", serverId);//区服ID
        reqMap.put("zone_name", serverName);//区服名称
        reqMap.put("role_id", roleId);
        reqMap.put("role_name", roleName);
        reqMap.put("role_level", roleLevel);
        reqMap.put("role_level_born", roleBronLevel);
        reqMap.put("role_level_vip", rolevipLevel);
        reqMap.put("role_type", roleType);
        reqMap.put("role_create_time", roleCTime);
        reqMap.put("role_upgrade_time", roleMTime);
        reqMap.put("party_name", partyName);
        reqMap.put("power", power); //战力
        reqMap.put("power_ranking", powerRanking);//战力 排名
        reqMap.put("power_change_time", powerChangeTime);//战力 变化时间
        reqMap.put("totle_coin", totleCoin);
        reqMap.put("consume_coin", consumeCoin);
        reqMap.put("remain_coin", remainCoin);// 剩余
        reqMap.put("consume_time", consumeTime);// 消耗时间
        reqMap.put("cp_product_id", productId);
        reqMap.put("cp_product_name", productName);
        reqMap.put("cp_product_price", productPrice);
        reqMap.put("pdata", pdata);
        // An empty serialisation leaves the extData key out of the request entirely.
        if (!TextUtils.isEmpty(extData)) {
            // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
            reqMap.put("extData", Base64.encodeToString(extData.getBytes(), Base64.NO_WRAP));
        }
        //算签名
        String sign = CommonUtils.getMd5EncryptionStr(getGUID() + gid + sid + pid + time + "YOUR_SIGN_KEY");
        // The signature is the MD5 of GUID, gid, sid, pid, time and a fixed key, joined with no
        // separators, so the server can rebuild it from the same sent fields. Changing any of
        // those map values after this point would make them disagree with the signature.
        reqMap.put("sign", sign);

        // Called after the sign entry is added, so anything placed in the map here is not among
        // the six signature inputs.
        GameUChannel.wrapperChannelData(reqMap);

        SDKNetworkApi networkApi = new SDKNetworkApi(context, false);
        // All three callbacks only log, so a failed game data report is neither retried nor
        // reported to the caller.
        networkApi.postRequest("https://api.gamesdk.example/index.php?c=android_sdk", reqMap, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int resultCode, String msg, String data) {
                LoggerU.i(" GAMEU reportGameData type:" + sid + " ,callbackSuccess:" + msg);
            }

            @Override
            public void onError(int resultCode, String msg, String data) {
                LoggerU.e(" GAMEU reportGameData type:" + sid + " ,callbackError: " + msg);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e(" GAMEU reportGameData type:" + sid + " ,callbackError: " + errorMsg);
            }

        });

    }

    /**
     * 透传 游戏浮标注册 登录窗游戏公告配置的 activityId，点击的时候上传给后台
     * 可以统计点击量
     *
     * @param eventStr 点击位置（SHOWLOGIN，DASHBOARD，NOTICELIST）、 SHOWLOGIN(注册登录)、DASHBOARD(游戏面板)、 NOTICELIST(游戏登录公告)
     */
    public void reportActivityFloatClickEvent(Context context, String eventStr, String activityId) {
        LoggerU.i("reportActivityFloatClickEvent(), event:" + eventStr);

        //参数检测
        if (TextUtils.isEmpty(eventStr)) {
            // An empty or null event string ends the call before any request is made.
            return;
        }

        HashMap<String, String> reportData = new HashMap<>();
        reportData.put("la", GameUSDK.getInstance().getGameUser().getUname());
        // serverId and serverName hold empty strings until reportGameData has accepted at least
        // one report.
        reportData.put("sid", serverId);//当前登录区服ID，从reportGameData函数获取
        reportData.put("sname", serverName);//当前登录区服名称，从reportGameData函数获取
        reportData.put("client_type", "demo-sdk");//客户端类型
        reportData.put("e3", activityId);//游戏公告ID
        reportData.put("e4", "1");//默认1
        reportData.put("e5", eventStr);//点击位置（SHOWLOGIN，DASHBOARD，NOTICELIST）
        reportData.put("e9", GameUSDK.getInstance().getCynoNoId());//平台所分配的游戏标识
        reportData.put("e10", "" + System.currentTimeMillis() / 1000);//当前时间戳（秒）
        reportData.put("e11", "sdk");//固定sdk
        // Reads the channel, so setGameChannel must already have run.
        reportData.put("e12", (getGameChannel().c_game_id));//子游戏标识

        SDKNetworkApi networkApi = new SDKNetworkApi(context, false);
        // Outcomes are only logged; a failed click report is not retried.
        networkApi.postRequest("https://datain.report.example/api/v1/gn/sdk/platform/activity/click?apikey=YOUR_API_KEY&id=17", reportData, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int resultCode, String msg, String data) {
                LoggerU.i("reportActivityFloatClickEvent success!" + msg);
            }

            @Override
            public void onError(int resultCode, String msg, String data) {
                LoggerU.e("reportActivityFloatClickEvent onError! code:" + resultCode + ",msg:" + msg);

            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("reportActivityFloatClickEvent onNetError! msg:" + errorMsg);
            }
        });
    }

    /**
     * 根据角色数据上报埋点事件（选服 1001、创角 1002、进入游戏 1003）
     *
     * @param gameData 角色数据
     */
    private void reportGameDataTrackEvent(GameUGameData gameData){
        //错误情况检测
        if(gameData == null){
            // This method does its own checks, independent of the caller's checks.
            LoggerU.e("reportGameDataTrackEvent() error!  gameData is NULL!" );
            return;
        }
        int dType = gameData.getDataType();
        // This is a narrower set than reportGameData accepts; accepted types outside it, such as
        // 1000, reach this branch and are logged as invalid.
        if( dType != 1001 &&
            dType!= 1002 &&
            dType!= 1003){
            LoggerU.e("reportGameDataTrackEvent error! invalid data type!" + dType);
            return;
        }

        //上报统计数据
        try {
            // Only the zone and role identity go into the event payload; the other role fields are
            // left out.
            JSONObject extInfoObj = new JSONObject();
            extInfoObj.put("sever_id",gameData.getZoneId());
            extInfoObj.put("sever_name",gameData.getZoneName());
            extInfoObj.put("role_id",gameData.getRoleId());
            extInfoObj.put("role_name",gameData.getRoleName());

            String extStr = ""+extInfoObj.toString();
            
            // dType holds one value, so at most one of these three branches runs.
            if(dType == 1001){
                reportEvent(TrackEventEnum.GAME_SELECT_SERVER, extStr);
            }
            
            if(dType == 1002){
                reportEvent(TrackEventEnum.GAME_CREATE_ROLE, extStr);
            }
            
            if(dType == 1003){
                reportEvent(TrackEventEnum.GAME_ENTER_GAME, extStr);
            }
        }catch (Exception e){
            // JSONObject.put declares JSONException; any exception here is printed and the event
            // is skipped, while reportGameData still goes on to send its request.
            e.printStackTrace();
        }
    }

    /**
     * 上报激活数据
     */
    public synchronized void reportDeviceInfo(final Context context) {
        // These reads only feed the log line; the map below reads the same values again.
        String imei = UserInformation.getInstance().getData_imei();
        String oaid = DataReportManager.getInstance().getOAID();

        LoggerU.i("=> reportDeviceInfo，IMEI="+imei+", OAID="+oaid);
        // A sent or in-flight activation blocks repeat calls. Because the method is synchronized,
        // two concurrent callers cannot both pass this check before the flag is set.
        if (isReportActive) {
            LoggerU.w("激活数据已发送过，不再发送！");
            return;
        }
        activeDataMap = new HashMap();
        activeDataMap.put("deviceform", DataReportManager.getInstance().getDevicePlatform());
        activeDataMap.put("imei", UserInformation.getInstance().getData_imei());
        activeDataMap.put("oaid", DataReportManager.getInstance().getOAID());
        activeDataMap.put("androidid", UserInformation.getInstance().getData_androidid());
        activeDataMap.put("ueandroidid", UserInformation.getInstance().getData_ueandroidid());
        activeDataMap.put("language", UserInformation.getInstance().getData_language());
        // mac, and idfa further down, are always sent as empty strings.
        activeDataMap.put("mac", "");
        activeDataMap.put("net_type", NetworkUtil.getNetworkName(context));
        activeDataMap.put("package_name", context.getPackageName());
        activeDataMap.put("os_version", UserInformation.getInstance().getData_os_version());
        activeDataMap.put("package_version", UserInformation.getInstance().getData_package_version());
        // Null or empty Build values become "". The model also loses its spaces, so "Pixel 7" is
        // sent as "Pixel7".
        activeDataMap.put("phone_brand", TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND);  // null或空值过滤
        activeDataMap.put("phone_mf", TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER);
        activeDataMap.put("phone_model", TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", ""));
        activeDataMap.put("sdk_version", GameUSDKCheckList.SDK_VERSION);
        activeDataMap.put("gid", GameUSDK.getInstance().getAppId());
        activeDataMap.put("game_id", GameUSDK.getInstance().getAppId());
        activeDataMap.put("sq_game_id", GameUSDK.getInstance().getCynoNoId());
        activeDataMap.put("sub_game_id", (getGameChannel().c_game_id));

        //激活类型时候特有的参数
        boolean isFirst = DBUtil.getBoolean(context, "db_usdk_game", "key_is_first", true);
        // Both values come from the "db_usdk_game" store. isFirst defaults to true when the key is
        // absent, which sends is_firstlaunch as "1"; this method only reads these keys and never
        // writes them.
        String activeTime = DBUtil.getString(context, "db_usdk_game", "key_first_launch_time");
        String activeCode = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        activeDataMap.put("is_firstlaunch", isFirst ? "1" : "0");
        activeDataMap.put("activation_code", activeCode);//激活码
        activeDataMap.put("device_code", UserInformation.getInstance().getData_device_code());
        activeDataMap.put("activation_time", activeTime);
        activeDataMap.put("resolution", UserInformation.getInstance().getData_screen_resolution());  // 分辨率
        // launch_time and the time used for signing are computed separately, both in seconds, so
        // they can differ by one if a second boundary passes between them.
        activeDataMap.put("launch_time", "" + System.currentTimeMillis() / 1000);
        activeDataMap.put("launch_game", GameUSDK.getInstance().getCynoNoId());

        //渠道相关
        activeDataMap.put("pt_code", getGameChannel().pt_code);
        activeDataMap.put("third_platform", getGameChannel().third_platform);
        activeDataMap.put("plat_form", getGameChannel().plat_form);
        activeDataMap.put("browser", getGameChannel().browser);
        activeDataMap.put("referer_type", getGameChannel().referer_type);
        activeDataMap.put("referer", getGameChannel().referer);
        activeDataMap.put("referer_param", getGameChannel().referer_param);
        activeDataMap.put("ad_param", getGameChannel().ad_param);
        activeDataMap.put("ad_type", getGameChannel().ad_type);
        activeDataMap.put("bid", getGameChannel().bid);
        activeDataMap.put("lid", getGameChannel().lid);
        activeDataMap.put("idfa", "");
        activeDataMap.put("pt_type", (getGameChannel().pt_type));

        //基础数据
        String time = "" + (System.currentTimeMillis() / 1000);
        String gid = "" + GameUSDK.getInstance().getAppId();
        String pid = "" + GameUSDK.getInstance().getPlatformId();
        String uid = "" + GameUSDK.getInstance().getGameUser().getUid();
        String login_account = "" + GameUSDK.getInstance().getGameUser().getUname();
        String deviceInfo = new GameUDeviceInfo(context).getDeviceInfo();

        activeDataMap.put("guid", getGUID());
        activeDataMap.put("pid", pid);
        // Activation uses the fixed sid "2000" instead of a game data type, and the signature
        // below repeats the same literal.
        activeDataMap.put("sid", "2000");
        activeDataMap.put("time", time);
        activeDataMap.put("uid", uid);
        activeDataMap.put("login_account", login_account);
        activeDataMap.put("device_info", deviceInfo);
        // Sent as an empty string, whereas game reports send Base64 JSON or leave the key out.
        activeDataMap.put("extData", "");//激活用空字符串

        // Same signature scheme as reportGameData, with "2000" in the sid position.
        String sign = CommonUtils.getMd5EncryptionStr(getGUID() + gid + "2000" + pid + time + "YOUR_SIGN_KEY");
        activeDataMap.put("sign", sign);

        // The flag is set before posting, so repeat calls during the request are refused. onError
        // and onNetError clear it so that the next call sends again, while onSuccess keeps it set
        // for the life of the instance.
        isReportActive = true;
        SDKNetworkApi networkApi = new SDKNetworkApi(context, false);
        networkApi.postRequest("https://api.gamesdk.example/index.php?c=android_sdk", activeDataMap, new SDKNetworkCallback() {

            @Override
            public void onSuccess(int resultCode, String msg, String data) {
                LoggerU.i("active data report success!" + msg);
                isReportActive = true;
            }

            @Override
            public void onError(int resultCode, String msg, String data) {
                LoggerU.e("active data report onError! code:" + resultCode + ",msg:" + msg);
                isReportActive = false;
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("active data report onNetError! msg:" + errorMsg);
                isReportActive = false;

            }
        });

    }

    /**
     * 事件上报（目前只输出日志）
     *
     * @param extInfo
     */
    public void reportEvent(TrackEventEnum eventEnum, String extInfo) {
        //提取参数
        if(eventEnum == null){
            return;
        }
        // Returns silently when the SDK has no context; otherwise it only logs the event name and
        // extInfo, and nothing is sent.
        Context context = GameUSDK.getInstance().getContext();
        if(context == null){
            return;
        }
        LoggerU.i("=> Event :" + eventEnum.toString() + " , extInfo=" + extInfo);
    }



}
