/*
 * Captures a one-time snapshot of user, device, network, app, SDK and channel values in public
 * fields as parameters for initialization. It follows the same pattern as the activity parameters
 * class but also reads an IP address from IpUtils and a channel id from ChannelUtil. Every read
 * happens in the constructor, so GameUSDK's user and DataReportManager's game channel must already
 * exist, and a later request needs a new instance for a current timestamp.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.ChannelUtil;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

/**
 * 初始化的参数：时间戳、包名、渠道code等信息
 */
public class GameUInitParams {

    public int deviceType;
    public static int DEVICE_TYPE_ANDROID = 1;//android
    public static int DEVICE_TYPE_IOS = 2;//ios

    public String os;//移动平台的系统类型，1-Android
    public String uid;//用户id
    public String puid;//用户参数
    public String token;//登录令牌，用于验证用户登录状态
    public String deviceNum;//设备ID

    public String network;//网络类型
    public String ip;//IP地址

    public String timestamp;//请求时间，单位：秒
    public String packageName;//包名
    public String versionCode;//当前应用版本号
    public String versionName;//当前应用版本名
    public String channel;//渠道ID
    public String gameId;
    public String pid;//平台id

    public String sdkVersion;//当前sdk版本号

    public String referer;//应用分发渠道
    public String referParams;//广告落地页中的refer_param参数
    public String adParams;//广告链接中的ad_param参数
    public String c_game_id;//应用分发商渠道
    public String fx_c_game_id;//推广子渠道

    public GameUInitParams(Context context) {
        os = "1";
        uid = GameUSDK.getInstance().getGameUser().getUid();
        puid = GameUSDK.getInstance().getGameUser().getPuid();
        token = GameUSDK.getInstance().getGameUser().getToken();
        deviceNum = UserInformation.getInstance().getData_device_code();
        deviceType = DEVICE_TYPE_ANDROID;

        network = NetworkUtil.getNetworkName(context);
        // Integer division turns milliseconds into whole seconds; 1234567 ms gives "1234".
        timestamp = (new Date().getTime() / 1000) + "";
        ip = IpUtils.getIpAddressString();
        packageName = context.getPackageName();
        versionCode = LocalUtil.getPackageVersion(context);
        versionName = LocalUtil.getPackageVersionName(context);
        // gameId takes the app id from getAppId. GameUActivitiesParams uses getCynoNoId for its
        // game_id instead.
        gameId = GameUSDK.getInstance().getAppId();
        pid = GameUSDK.getInstance().getPlatformId();
        // This channel comes from ChannelUtil, a different source from GameUDeviceInfo's
        // CHANNEL_ID, which is read from the HumeSDK class by reflection.
        channel = ChannelUtil.getChannel(context);


        sdkVersion = GameUSDKCheckList.SDK_VERSION;
        c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;
        referer = DataReportManager.getInstance().getGameChannel().referer;
        // referParams and adParams are copies of the channel's referer_param and ad_param fields
        // under different names.
        referParams = DataReportManager.getInstance().getGameChannel().referer_param;
        adParams = DataReportManager.getInstance().getGameChannel().ad_param;
    }
}
