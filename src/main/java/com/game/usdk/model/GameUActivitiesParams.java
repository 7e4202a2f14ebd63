/*
 * Collects a one-time snapshot of user, device, app and distribution-channel values into public
 * fields for an activity request. The constructor reads the logged-in user from the GameUSDK
 * singleton, the device code from UserInformation and channel values from DataReportManager's game
 * channel, so all three must be ready before it runs. Nothing refreshes the fields afterwards, so
 * a fresh timestamp or user needs a new instance.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.Date;

/**
 * 活动的参数：时间戳、包名、渠道code等信息
 */
public class GameUActivitiesParams {

    public int deviceType;
    public static int DEVICE_TYPE_ANDROID = 1;//android
    public static int DEVICE_TYPE_IOS = 2;//ios

    public String os;//移动平台的系统类型，1-Android
    public String user_token;//用户登录令牌，用于验证用户登录状态
    public String uid;//用户id
    public String puid;//用户参数
    public String login_account;//登录账号
    public String device_num;//设备ID

    public String network;//网络类型
    public String ip;//IP地址

    public String time_stamp;//请求时间，单位：秒
    public String package_name;//应用包名
    public String version_code;//当前版本号
    public String version_name;//当前版本名
    public String game_id;
    public String pid;//平台id
    public String sid;//服务器id
    public String sname;//服务器名
    public String role_id;//角色id
    public String role_name;//角色名
    public String sdk_version;//SDK版本号;
    public String refer;//应用分发渠道
    public String refer_params;//广告落地页中的refer_param参数
    public String ad_param;//广告链接中的ad_param参数
    public String c_game_id;//应用分发商渠道;
    public String fx_c_game_id;//推广子渠道


    /**
     * getGameUser() and getGameChannel() must return non-null objects here, because every user and
     * channel field dereferences them directly; a null throws NullPointerException before the
     * object exists.
     */
    public GameUActivitiesParams(Context context) {
        this.os = "1";
        this.uid = GameUSDK.getInstance().getGameUser().getUid();
        this.puid = GameUSDK.getInstance().getGameUser().getPuid();
        this.user_token = GameUSDK.getInstance().getGameUser().getToken();
        this.login_account = GameUSDK.getInstance().getGameUser().getUname();
        this.device_num = UserInformation.getInstance().getData_device_code();
        deviceType = DEVICE_TYPE_ANDROID;
        network = NetworkUtil.getNetworkName(context);
        // Integer division of the millisecond clock by 1000 keeps whole seconds only; for example
        // 1234567 ms becomes "1234".
        time_stamp = (new Date().getTime() / 1000) + "";
        package_name = context.getPackageName();
        version_code = LocalUtil.getPackageVersion(context);
        version_name = LocalUtil.getPackageVersionName(context);
        game_id = GameUSDK.getInstance().getCynoNoId();
        pid = GameUSDK.getInstance().getPlatformId();
        // Server and role fields start as empty strings rather than null; nothing in this
        // constructor fills them.
        sid = "";
        sname = "";
        role_id = "";
        role_name = "";
        sdk_version = GameUSDKCheckList.SDK_VERSION;
        c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;
        refer = DataReportManager.getInstance().getGameChannel().referer;
        refer_params = DataReportManager.getInstance().getGameChannel().referer_param;
        ad_param = DataReportManager.getInstance().getGameChannel().ad_param;
    }

}
