/*
 * Connects a Unity game to the GameUSDK Android SDK. Unity calls methods on the shared instance,
 * which pass each request to GameUSDK along with UnityPlayer.currentActivity. Results come back
 * through SDK listeners and are sent to Unity via PluginCallback as strings joined with "_". Login
 * and account-switch callbacks fill curUser and token, and SetGameUGameData stores a role snapshot
 * that the Report methods copy into each data report, so it must be called before them for reports
 * to carry role details. The lifecycle methods pass the host activity's callbacks straight through
 * to GameUSDK.
 */
package com.dalrolor.dalrolor.sqwanhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class SqwanHelper {

    /**
     * Created eagerly. Unity-side calls reach the per-object state (curUser, uGameData) through
     * it, while token and SDK_INIT_STATUS are static and shared no matter which instance is used.
     */
    public static SqwanHelper instance = new SqwanHelper();

    //APPKEY
    private static String appkey = "";


    /**
     * 1 only after initSuccess has fired. It is 0 before init, while init is pending and after
     * initFail, so isInitOk is false in all of those cases and init may run again.
     */
    public static int SDK_INIT_STATUS = 0;
    //登录玩家信息
    public GameUser curUser = new GameUser();

    /**
     * Role snapshot written only by SetGameUGameData. getReportGameData copies it into a fresh
     * object for each report, so the report type set there never changes the stored fields.
     */
    public GameUGameData uGameData = new GameUGameData();

    public boolean isInitOk() {
        return SDK_INIT_STATUS == 1;
    }

    /**
     * Token of the latest login or account switch. Logout does not clear it.
     */
    public static String token = "";

    /**
     * Returns at once when already initialized. Otherwise it registers the account-switch listener
     * and then starts SDK init, whose outcome reaches Unity as "1" or "0".
     */
    public void init() {
        if (isInitOk()) {
            return;
        }
        SDK_INIT_STATUS = 0;
        Logger.d("init UnityPlayer.currentActivity:" + UnityPlayer.currentActivity);


        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {

            @Override
            public void logoutSuccess() {
                Logger.d("悬浮窗切换账号成功");
                curUser = GameUSDK.getInstance().getGameUser();
                token = GameUSDK.getInstance().getGameUser().getToken();
                // Uses the same five-field layout as a successful login
                // (token_cynoNoId_platformId_childGameId_clientId), so Unity can parse a switch
                // and a login the same way.
                PluginCallback.Sendunity3dChangeAccount(token + "_" + GameUSDK.getInstance().getCynoNoId() + "_" + GameUSDK.getInstance().getPlatformId() + "_" + GameUSDK.getInstance().getChildGameId() + "_" + GameUSDK.getInstance().getClientId());
            }

            @Override
            public void logoutFail(int code, String msg) {
                Logger.d("悬浮窗切换账号失败:\n code:" + code + "  msg:" + msg);
            }


        });


        Logger.d("GameUSDK.getInstance().init");
        GameUSDK.getInstance().init(UnityPlayer.currentActivity, new GameUInitListener() {
            @Override
            public void initSuccess() {
                // The status is updated before Unity is told "1", so isInitOk already reports true
                // by the time that message is sent.
                SDK_INIT_STATUS = 1;
                Logger.d("SDK初始化完成");
                Logger.d(GetSDKID());
                PluginCallback.Sendunity3dSdkInitStatus("1");
            }

            @Override
            public void initFail(int code, String msg) {
                SDK_INIT_STATUS = 0;
                Logger.d("SDK初始化失败" + msg);
                PluginCallback.Sendunity3dSdkInitStatus("0");
            }
        });


    }

    /**
     * Joins eight SDK values with "_": appKey, childGameId, platformId, cynoNoId, appId,
     * interceptorPid, params via toString, and game channel as JSON. A null value becomes "null",
     * either by string concatenation or through the Safe helpers.
     */
    public String GetSDKID() {
        String text = GameUSDK.getInstance().getAppKey() + "_" + GameUSDK.getInstance().getChildGameId() + "_" + GameUSDK.getInstance().getPlatformId() + "_" + GameUSDK.getInstance().getCynoNoId() + "_" + GameUSDK.getInstance().getAppId() + "_" + GameUSDK.getInstance().getInterceptorPid() + "_" + SafeToStr(GameUSDK.getInstance().getParams()) + "_" + SafeToJsonStr(GameUSDK.getInstance().getGameChannel());
        Logger.d("GetSDKID " + text);
        return text;
    }

    /**
     * Returns "null" for null input. If toString throws, the error is logged and "" is returned
     * instead, so GetSDKID always gets a string.
     */
    public String SafeToStr(Object obj) {
        try {
            if (obj == null) {
                return "null";
            }
            return obj.toString();
        } catch (Exception e) {
            Logger.d("SafeToStr err " + e.getMessage());
        }
        return "";
    }

    /**
     * Same contract as SafeToStr, but serializes with fastjson: "null" for null input, "" if
     * serialization throws.
     */
    public String SafeToJsonStr(Object obj) {
        try {
            if (obj == null) {
                return "null";
            }
            return JSON.toJSONString(obj);
        } catch (Exception e) {
            Logger.d("SafeToJsonStr err " + e.getMessage());
        }
        return "";
    }

    /**
     * Null or empty text returns null rather than an empty map, and that null reaches reportEvent
     * as is. Malformed JSON is not caught here and the parse error propagates to the caller.
     */
    public HashMap<String, String> JsonToMap(String text) {

        if (text == null || text.isEmpty()) {
            return null;
        }
        return JSON.parseObject(text, HashMap.class);
    }

    /**
     * Null or empty gives 0, so ReportEvent("", ...) reports type 0. Text such as "12" gives 12,
     * while non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public int SafeToInt(String text) {

        if (text == null || text.isEmpty()) {
            return 0;
        }

        return Integer.parseInt(text);
    }

    /**
     * Returns "" only when curUser is null. Before any login it still holds the initial empty
     * GameUser, so the result is built from that object's fields.
     */
    public String GetSDKUserData() {

        if (curUser == null) {
            return "";
        }
        //返回游戏用户UID,用户名称,原始渠道用户ID,登陆TOKEN(用_连接)
        return curUser.getUid() + "_" + curUser.getUname() + "_" + curUser.getPuid() + "_" + curUser.getToken();
    }

    /**
     * Success stores the user and token and sends the five-field login string. Failure sends
     * "null_code_msg", for example code 5 with msg "x" gives "null_5_x", so Unity can recognise
     * failure by the leading "null".
     */
    public void Login() {
        Logger.d("------Login------");
        GameUSDK.getInstance().login(UnityPlayer.currentActivity, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser user) {
                SqwanHelper.this.curUser = user;
                Logger.d("登录成功:\n uid:" + user.getUid() + "\n uname:" + user.getUname() + "\n puid:" + user.getPuid());

                token = user.getToken();
                PluginCallback.Sendunity3dLoginData(token + "_" + GameUSDK.getInstance().getCynoNoId() + "_" + GameUSDK.getInstance().getPlatformId() + "_" + GameUSDK.getInstance().getChildGameId() + "_" + GameUSDK.getInstance().getClientId());
            }

            @Override
            public void loginFail(int code, String msg) {
                Logger.d("登录失败 msg:" + msg + " \n code:" + code);
                PluginCallback.Sendunity3dLoginData("null" + "_" + code + "_" + msg);
            }
        });
    }

    /**
     * On success Unity receives a cancel-login notice. On failure the result is only logged and
     * Unity hears nothing. curUser and token are left untouched either way.
     */
    public void Logout() {
        Logger.d("------Logout------");
        GameUSDK.getInstance().logout(UnityPlayer.currentActivity, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                Logger.d("ListenerBackToGameLogin onSuccess");
                PluginCallback.Sendunity3dCancelLogin();
            }

            @Override
            public void logoutFail(int code, String msg) {
                Logger.d("setBackToGameLoginListener fail code: " + code + "  msg:" + msg);
            }
        });
    }


    /**
     * All arguments arrive as strings. realPayMoney, radio and serverId are parsed here, so bad
     * numeric text throws before pay is ever called and no pay result reaches Unity.
     */
    public void Pay(String cpOrderId, String productId, String productName, String realPayMoney, String radio, String serverId, String serverName, String roleId, String roleName, String orderTime, String sign, String ext, String childGameId) {
        Logger.d("------Pay------");
        GameUOrder order = new GameUOrder();
        order.setCpOrderId(cpOrderId); //游戏订单号
        order.setProductId(productId);// 游戏商品ID
        order.setProductName(productName);//游戏商品名称
        order.setRealPayMoney(Float.parseFloat(realPayMoney));//实际支付金额
        order.setRadio(Integer.parseInt(radio));//充值比例
        order.setServerId(Integer.parseInt(serverId));//支付角色所在区服ID
        order.setServerName(serverName); //支付角色所在区服名称
        order.setRoleId(roleId); //角色ID
        order.setRoleName(roleName); //角色名称
        order.setOrderTime(orderTime); //订单创建时间
        order.setSign(sign); //签名字段
        order.setChildGameId(childGameId);//子游戏ID
        order.setExt(ext); //扩展字段

        GameUSDK.getInstance().pay(UnityPlayer.currentActivity, order, new GameUPayListener() {
            @Override
            public void paySuccess() {
                Logger.d("充值成功");
                // Result format is status_productId_detail, for example productId "p1" gives
                // "1_p1_finish" on success and "0_p1_<msg>" on failure.
                PluginCallback.Sendunity3dPayResult("1" + "_" + productId + "_" + "finish");
            }

            @Override
            public void payFail(int code, String msg) {
                Logger.d("充值失败" + msg);
                PluginCallback.Sendunity3dPayResult("0" + "_" + productId + "_" + msg);
            }
        });
    }

    /**
     * Switching accounts here is just a logout. Unity learns the outcome through the same
     * cancel-login callback as Logout.
     */
    public void ChangeAccount() {
        Logger.d("主动切换账号");
        Logout();
    }

    /**
     * Shows the SDK exit flow. Only exitSuccess is handled, and it finishes the Unity activity and
     * then ends the process with System.exit(0). Exit below does the same thing.
     */
    public void ShowExit() {
        Logger.d("------ShowExit------");
        GameUSDK.getInstance().exit(UnityPlayer.currentActivity, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                Logger.d("------ShowExit2------");
                UnityPlayer.currentActivity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Behaves identically to ShowExit, including the log text.
     */
    public void Exit() {
        Logger.d("------Exit------");
        GameUSDK.getInstance().exit(UnityPlayer.currentActivity, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                Logger.d("------ShowExit2------");
                UnityPlayer.currentActivity.finish();
                System.exit(0);
            }
        });
    }

    public void ReportEvent(String eventType, String eventId, String desc, String text) {
        // Empty eventType or eventId becomes 0, and empty text becomes a null map, so optional
        // fields can be left blank from Unity.
        GameUSDK.getInstance().reportEvent(SafeToInt(eventType), SafeToInt(eventId), desc, JsonToMap(text));
    }

    /**
     * Parses balance and roleLevel as int and power as long. If a parse throws, the fields set
     * before it keep their new values while later fields keep their old ones.
     */
    public void SetGameUGameData(String zoneId, String zoneName, String roleId,
                                 String roleName, String partyName, String vipLevel,
                                 String balance, String roleLevel, String power,
                                 String roleCTime, String roleLevelMTime) {
        uGameData.setZoneId(zoneId);
        uGameData.setZoneName(zoneName);
        uGameData.setRoleId(roleId);
        uGameData.setRoleName(roleName);
        uGameData.setPartyName(partyName);
        uGameData.setVipLevel(vipLevel);
        uGameData.setBalance(Integer.parseInt(balance));
        uGameData.setRoleLevel(Integer.parseInt(roleLevel));
        uGameData.setPower(Long.parseLong(power));
        uGameData.setRoleCTime(roleCTime);
        uGameData.setRoleLevelMTime(roleLevelMTime);
    }

    private GameUGameData getReportGameData(int dataType) {
        // The local copy shadows the field, so the stored snapshot is read through this and never
        // modified.
        GameUGameData uGameData = new GameUGameData();
        uGameData.setDataType(dataType);
        uGameData.setZoneId(this.uGameData.getZoneId());
        uGameData.setZoneName(this.uGameData.getZoneName());
        uGameData.setRoleId(this.uGameData.getRoleId());
        uGameData.setRoleName(this.uGameData.getRoleName());
        uGameData.setPartyName(this.uGameData.getPartyName());
        uGameData.setVipLevel(this.uGameData.getVipLevel());
        uGameData.setBalance(this.uGameData.getBalance());
        uGameData.setRoleLevel(this.uGameData.getRoleLevel());
        uGameData.setPower(this.uGameData.getPower());
        uGameData.setRoleCTime(this.uGameData.getRoleCTime());
        // 选服、创角、进入游戏时不上报升级时间
        if (dataType == 1001 || dataType == 1002 || dataType == 1003) {
            uGameData.setRoleLevelMTime("-1");
        } else {
            uGameData.setRoleLevelMTime(this.uGameData.getRoleLevelMTime());
        }
        return uGameData;
    }

    //上报选服
    public void ReportSelectServer() {
        // Each report builds its data with getReportGameData and a fixed type, then logs the full
        // object after handing it to the SDK.
        GameUGameData uGameDataTemp = getReportGameData(1001);
        GameUSDK.getInstance().reportData(uGameDataTemp);
        Logger.d("选服成功(到达创角页) --> " + uGameDataTemp.toString());
    }

    //角色创建
    public void ReportCreateRole() {
        GameUGameData uGameDataTemp = getReportGameData(1002);
        GameUSDK.getInstance().reportData(uGameDataTemp);
        Logger.d("创建角色 --> " + uGameDataTemp.toString());
    }

    //上报进入游戏
    public void ReportEnterGame() {
        GameUGameData uGameDataTemp = getReportGameData(1003);
        GameUSDK.getInstance().reportData(uGameDataTemp);
        Logger.d("进入游戏 --> " + uGameDataTemp.toString());
    }

    //角色升级
    public void ReportRoleUpdate() {
        // The only report that carries the stored roleLevelMTime.
        GameUGameData uGameDataTemp = getReportGameData(1004);
        GameUSDK.getInstance().reportData(uGameDataTemp);
        Logger.d("角色升级 --> " + uGameDataTemp.toString());
    }

    /**
     * Same path as Logout, differing only in its log line.
     */
    public void SDKLogout() {
        Logger.d("------SDKLogout------");
        Logout();
    }
    // -------------------------------------------------Activity Life Start-------------------------------------------------

    public void onCreate(Activity activity, Bundle bundle) {
        // Each lifecycle method passes the host activity's callback on to GameUSDK unchanged. Only
        // onCreate receives the activity itself.
        GameUSDK.getInstance().onCreate(activity, bundle);
    }

    public void onStart() {
        GameUSDK.getInstance().onStart();
    }

    public void onRestart() {
        GameUSDK.getInstance().onRestart();
    }

    public void onResume() {
        GameUSDK.getInstance().onResume();
    }

    public void onPause() {
        GameUSDK.getInstance().onPause();
    }

    public void onStop() {
        GameUSDK.getInstance().onStop();
    }

    public void onDestroy() {
        GameUSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        GameUSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
        // Also notifies Unity, with an empty payload, after the SDK has handled the change.
        PluginCallback.Sendunity3dConfigurationChanged("");
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Passes the permission result on to the SDK's onRequestPermissionResult method.
        GameUSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    // -------------------------------------------------Activity Life End-------------------------------------------------

    public void sendLog(String eventId) {
    }

    public void performFeature() {
        // Results of this feature request are only logged. Unity is not notified of success or
        // failure.
        GameUSDK.getInstance().performFeature(7, new GameUGoPageListener() {
            @Override
            public void performSuccess(int code) {
                Logger.d("已成功绑定手机，研发处理领取礼包事宜，");
            }

            @Override
            public void performFail(int code, String msg) {
                Logger.d("绑定手机失败 [" + msg + "]");
            }
        });
    }


    public void setDebug(boolean debug) {
        // One flag controls both debug and sandbox mode in the SDK check list, plus SDK logging.
        // The log level is set to DEBUG whether debug is true or false.
        GameUSDKCheckList.isDebug = debug;
        GameUSDKCheckList.isSandbox = debug;

        LoggerU.setDebug(debug);
        LoggerU.setDebugLevel(Log.DEBUG);
    }
    // -------------------------------------------------- 广告 start -----------------------------------------------------------------------

    public void initAdModule(String adAppId) {
        // Reports to Unity through the common callback under the key " initAdModule", which
        // includes a leading space that Unity-side matching must reproduce, with "success" or
        // "fail".
        Logger.d("initAdModule begin");
        GameUSDK.getInstance().getAdPlugin()
                .initAd(UnityPlayer.currentActivity, adAppId, new GameUInitListener() {
                    @Override
                    public void initSuccess() {
                        Logger.d("initAdModule 广告初始化成功");
                        PluginCallback.Sendunity3dOnReceiveCommonCallBack(" initAdModule", "success");
                    }

                    @Override
                    public void initFail(int code, String msg) {
                        Logger.d("initAdModule 广告初始化失败, i:" + code + ", msg:" + msg);
                        PluginCallback.Sendunity3dOnReceiveCommonCallBack(" initAdModule", "fail");
                    }
                });
    }

    public void loadAndPlayAd(String adCode, String ext) {
        Logger.d("loadAndPlayAd begin, adCode:" + adCode + " ext:" + ext);
        // The ad is configured to auto-play a cached ad in horizontal orientation. ext travels as
        // media extra and comes back in onAdComplete.
        GameUADConfig adConfig = new GameUADConfig.Builder()
                .setAdCode(adCode)
                .setAutoPlayCachedAd(true)
                .setHorizontal(true)
                .setMediaExtra(ext)
                .build();

        GameUSDK.getInstance().getAdPlugin().loadAd(UnityPlayer.currentActivity, adConfig,
                new GameULoadAdListener() {
                    @Override
                    public void onAdComplete(String mediaExtra) {
                        Logger.d("loadAndPlayAd 广告看完了，发奖吧, ext:" + mediaExtra);
                        // Unity receives "begin" when the ad shows, "success_<ext>" on completion
                        // (the point the log marks for granting a reward), and "fail_code_msg" on
                        // error.
                        PluginCallback.Sendunity3dOnReceiveCommonCallBack(" loadAndPlayAd", "success" + "_" + mediaExtra);
                    }

                    @Override
                    public void onAdShow() {
                        Logger.d("loadAndPlayAd 广告开始播放了");
                        PluginCallback.Sendunity3dOnReceiveCommonCallBack(" loadAndPlayAd", "begin");
                    }

                    @Override
                    public void onAdError(int code, String msg) {
                        Logger.d("loadAndPlayAd 观看广告失败，错误码是：" + code);
                        PluginCallback.Sendunity3dOnReceiveCommonCallBack(" loadAndPlayAd", "fail" + "_" + code + "_" + msg);

                    }
                });
    }

    //通过图片网络链接进行分享
    public static void ShareImageByUrl(String imageUrl, int shareScene, int shareType) {
        // Share results are shown only as a Toast and never sent to Unity. A failure with code 2
        // and errMsg "denied" shows "[2]denied".
        ImageShareConfig config = new ImageShareConfig();
        config.setImageUrl(imageUrl);
        ShareOptions options = new ShareOptions.Builder()
                .scene(shareScene) // 分享到渠道
                .type(shareType, config) //分享平台和配置
                .build();

        GameUSDK.getInstance().getSharePlugin().share(UnityPlayer.currentActivity, options, new IShareCallback() {
            @Override
            public void shareSuccess() {
                Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail(int code, String errMsg) {
                Toast.makeText(UnityPlayer.currentActivity, "[" + code + "]" + errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //通过图片bitmap进行分享
    public static void ShareImageByBitMap(Bitmap bitmap, int shareScene, int shareType) {
        // Same flow as ShareImageByUrl, but the image comes from an in-memory bitmap instead of a
        // URL.
        ImageShareConfig config = new ImageShareConfig();
        config.setBitmap(bitmap);
        //分享选项的构造
        ShareOptions options = new ShareOptions.Builder()
                .scene(shareScene) // 分享到渠道
                .type(shareType, config) //分享平台和配置
                .build();

        GameUSDK.getInstance().getSharePlugin().share(UnityPlayer.currentActivity, options, new IShareCallback() {
            @Override
            public void shareSuccess() {
                Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail(int code, String errMsg) {
                Toast.makeText(UnityPlayer.currentActivity, "[" + code + "]" + errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    // -------------------------------------------------- 广告 end -----------------------------------------------------------------------

}
