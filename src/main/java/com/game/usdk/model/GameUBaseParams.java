/*
 * Gathers a snapshot of phone model, OS version, network, package, SDK identifiers and
 * distribution-channel values into public fields used as common request parameters. Values come
 * from Android's Build and Context, the GameUSDK singleton, DataReportManager and UserInformation,
 * each read once in the constructor. Because nothing updates the fields later, the timestamp and
 * network type reflect the moment of construction.
 */
package com.game.usdk.model;

import android.content.Context;
import android.os.Build;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

/**
 * 请求的参数：时间戳、包名、渠道code等信息
 */
public class GameUBaseParams {

    public int deviceType;
    public static int DEVICE_TYPE_ANDROID = 1;//android
    public static int DEVICE_TYPE_IOS = 2;//ios

    public String phone_model;//手机型号
    public String os_sdk_code;//系统sdk版本号
    public String os_version;//系统版本名

    public String sdkVersion;//当前sdk版本号
    public String nettype;//网络类型
    public String ip;//ip地址
    public String timestamp;//时间戳
    public String pkgVersionName;//当前应用版本名
    public String pkgVersionCode;//当前应用版本号
    public String pkgName;//包名

    public String gid;//同game_id字段
    public String game_id;
    public String sq_game_id;
    public String pid;//平台id

    public String guid;
    public String device_plate;

    public String pt_code;//应用分发渠道-新渠道系统
    public String referer;//应用分发渠道
    public String referer_type;//应用分发商渠道;
    public String referer_param;//广告落地页中的refer_param参数
    public String ad_type;//广告链接中的ad_type参数
    public String ad_param;//广告链接中的ad_param参数
    public String bid;//广告链接中的bid参数
    public String lid;//广告链接中的lid参数
    public String app_param;//应用参数
    public String browser;//浏览器类型
    public String pt_type;//游戏功能优化id
    public String c_game_id;
    public String fx_c_game_id;
    public String sub_game_id;

    public String dev;//设备ID

    /**
     * Each channel field calls getGameChannel() again, so it must not return null during
     * construction; the values are copied once and do not follow later changes to the channel
     * object.
     */
    public GameUBaseParams(Context context) {
        phone_model = android.os.Build.MODEL;
        // SDK_INT is an int, so concatenating it with an empty string turns, for example, 30 into
        // "30".
        os_sdk_code = android.os.Build.VERSION.SDK_INT + "";
        os_version = android.os.Build.VERSION.RELEASE;
        nettype = NetworkUtil.getNetworkName(context);
        // Whole seconds since the epoch: integer division drops the millisecond part, so 9876543
        // ms gives "9876".
        timestamp = (new Date().getTime() / 1000) + "";
        ip = IpUtils.getIpAddressString();
        pkgName = context.getPackageName();
        pkgVersionCode = LocalUtil.getPackageVersion(context);
        pkgVersionName = LocalUtil.getPackageVersionName(context);
        // gid and game_id both carry the app id. sq_game_id is a separate value from getCynoNoId.
        gid = GameUSDK.getInstance().getAppId();
        game_id = GameUSDK.getInstance().getAppId();
        sq_game_id=GameUSDK.getInstance().getCynoNoId();
        pid = GameUSDK.getInstance().getPlatformId();

        sdkVersion = GameUSDKCheckList.SDK_VERSION;
        guid = DataReportManager.getInstance().getGUID();
        device_plate = DataReportManager.getInstance().getDevicePlatform();
        pt_code = DataReportManager.getInstance().getGameChannel().pt_code;
        referer = DataReportManager.getInstance().getGameChannel().referer;
        referer_type = DataReportManager.getInstance().getGameChannel().referer_type;
        referer_param = DataReportManager.getInstance().getGameChannel().referer_param;
        ad_type = DataReportManager.getInstance().getGameChannel().ad_type;
        ad_param = DataReportManager.getInstance().getGameChannel().ad_param;
        bid = DataReportManager.getInstance().getGameChannel().bid;
        lid = DataReportManager.getInstance().getGameChannel().lid;
        // app_param is a fixed literal and browser is always empty in this class, whatever the
        // channel holds.
        app_param = "jhsdk";
        browser = "";
        pt_type = DataReportManager.getInstance().getGameChannel().pt_type;
        c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        // sub_game_id reads the same c_game_id channel field as c_game_id, so the two fields
        // always end up equal.
        sub_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;

        // dev holds the same device code that GameUDeviceInfo stores under its DC key.
        dev = UserInformation.getInstance().getData_device_code();
        deviceType = DEVICE_TYPE_ANDROID;
    }
}
