/*
 * Static entry points that Unity calls on the Android side. Most methods pass straight through to
 * the shared UnityInterfaceImp.instance or to SqwanHelper and return its value. Those that start
 * SDK flows, reports or ads post the work with runOnUiThread on UnityPlayer.currentActivity and
 * return before it runs. Compound arguments arrive as one string whose fields are separated by
 * "__" (or "*" for sharing), and are split here into positional parameters. Results of the OPPO
 * VIP query come back later through PluginCallback, not as return values.
 */
package com.dalrolor.dalrolor.newplugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.game.usdk.platform.plugin.OnGameVipStateCallback;
import com.game.usdk.platform.plugin.OppoPlugin;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

public class UnityInterface {

    //--------------------------------主动调用接口----------------------------------------------------//


    public static void ThrowException() {
        UnityInterfaceImp.instance.ThrowException();
    }


    //获取电池电量
    public static int GetCurBattery() {
        return UnityInterfaceImp.instance.getCurBattery();
    }

    public static int GetRYSDKInitStatus() {
        // Reads SqwanHelper's static status field at call time and triggers no initialisation, so
        // polling before initRYSDK has run returns whatever that field holds then.
        int ret = SqwanHelper.SDK_INIT_STATUS;
        Logger.d("call GetRYSDKInitStatus:" + ret);
        return ret;
    }


    //重启APP
    public static void RestartApplication() {
        UnityInterfaceImp.instance.restartApplication();
    }


    // 浏览器打开URL
    public static void showSQWebDialog(String url) {
        // showSQWebDialog, openWebView and openDeepLink all pass the url unchanged and run on the
        // calling thread.
        UnityInterfaceImp.instance.showSQWebDialog(url);
    }

    // 内置网络打开URL
    public static void openWebView(String url) {
        UnityInterfaceImp.instance.openWebView(url);
    }

    // 打开DeepLink
    public static void openDeepLink(String url) {
        UnityInterfaceImp.instance.openDeepLink(url);
    }

    // 通用Intent跳转
    public static void openIntent(final String action, String url, int flag) {
        // Calls a static method of UnityInterfaceImp and does not dereference its instance field
        // here.
        UnityInterfaceImp.openIntent(action, url, flag);
    }

    // 拷贝字符串到剪切板
    public static void CopyTextToClipboard(String text) {
        // Both clipboard calls run on the calling thread, with no runOnUiThread.
        UnityInterfaceImp.instance.CopyTextToClipboard(text);
    }

    // 从剪切板获取字符串
    public static String GetTextFromClipboard() {
        return UnityInterfaceImp.instance.GetTextFromClipboard();
    }

    public static int GetCameraNum() {
        return UnityInterfaceImp.instance.GetCameraNum();
    }

    public static boolean IsCameraCanUse() {
        return UnityInterfaceImp.instance.IsCameraCanUse();
    }


    public static void RequestCameraPermission() {
        UnityInterfaceImp.instance.RequestCameraPermission();
    }

    public static void RequestRecordPermission() {
        UnityInterfaceImp.instance.RequestRecordPermission();
    }

    public static boolean IsHasSomePermission(String permission) {
        return UnityInterfaceImp.instance.IsHasSomePermission(permission);
    }

    public static boolean IsHasWriteSettingsPermission() {
        return UnityInterfaceImp.instance.IsHasWriteSettingsPermission();
    }

    public static String GetPhoneMsg() {
        return UnityInterfaceImp.instance.GetPhoneMsg();
    }

    //安装APK
    public static void InstallApk(String apkPath) {
        UnityInterfaceImp.instance.InstallApk(apkPath);
    }

    //获取VersionName(如:V1.0.0)
    public static String GetVersion() {
        return UnityInterfaceImp.instance.GetVersion();
    }

    //获取当前网络类型(WIFI,Mobile)
    public static String GetCurrentNetType() {
        return UnityInterfaceImp.instance.GetCurrentNetType();
    }

    //获取当前网络信号强度
    public static int GetSignalStr() {
        return UnityInterfaceImp.instance.GetSignalStr();
    }

    //返回IMEI
    public static String GetIMEI() {
        return UnityInterfaceImp.instance.GetIMEI();
    }

    // 获取可用内存大小
    public static long GetSubMemoryLine() {
        return UnityInterfaceImp.instance.GetSubMemoryLine();
    }

    // 获取App占用内存大小
    public static long GetCurUseMemorySize() {
        return UnityInterfaceImp.instance.GetCurUseMemorySize();
    }

    public static long GetFreeDiskSpace() {
        return UnityInterfaceImp.instance.GetFreeDiskSpace();
    }

    // 获取AndroidId
    public static String GetAndroidID() {
        return UnityInterfaceImp.instance.GetAndroidID();
    }

    // 是否自动亮度
    public static boolean isAutoBrightness() {
        return UnityInterfaceImp.instance.isAutoBrightness();
    }

    // 当前屏幕亮度
    public static int getScreenBrightness() {
        return UnityInterfaceImp.instance.getScreenBrightness();
    }

    // 设置亮度
    public static void setBrightness(int value) {
        UnityInterfaceImp.instance.setBrightness(value);
    }

    // 停止自动亮度
    public static void stopAutoBrightness() {
        UnityInterfaceImp.instance.stopAutoBrightness();
    }

    // 开始自动亮度
    public static void startAutoBrightness() {
        UnityInterfaceImp.instance.startAutoBrightness();
    }

    // 保存亮度
    public static void saveBrightness(int brightness) {
        UnityInterfaceImp.instance.saveBrightness(brightness);
    }

    //渠道号
    public static String SDKGetUICurCid() {
        // SDKGetUICurCid maps to SDKGetCurCid and SDKGetUICid maps to SDKGetCid; the exported
        // names differ from the implementation's names.
        return UnityInterfaceImp.instance.SDKGetCurCid();
    }

    public static String SDKGetUICid() {
        return UnityInterfaceImp.instance.SDKGetCid();
    }

    public static String getGid() {
        Logger.d("-------------------------getgid and pid-------------------------");
        // Returns the constant "0" and never consults the SDK.
        return "0";
    }


    public static String getSdkId() {
        Logger.d("-------------------------getSdkId-------------------------");
        return UnityInterfaceImp.instance.getSdkId();
    }

    public static String getSdkUser() {
        Logger.d("-------------------------getSdkUser-------------------------");
        return UnityInterfaceImp.instance.getSdkUser();
    }


    //关闭
    public static void ShowExit() {
        // Exit prompts go to SqwanHelper, while ExitGame below hands over to
        // UnityExitGameInterface; neither is wrapped in runOnUiThread here.
        SqwanHelper.instance.ShowExit();
    }

    public static void ExitGame() {
        UnityExitGameInterface.ExitGame();
    }

    // SDK初始化接口
    public static void initRYSDK() {
        Logger.d("-------------------------initRYSDK-------------------------");
        // Posted to the UI thread, so this method returns before initialisation has run.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityInterfaceImp.instance.initRYSDK();
            }
        });
    }

    //SDK登录接口
    public static void SDKLogin() {
        Logger.d("-------------------------SDKLogin-------------------------");
        // As with initRYSDK, login runs later on the UI thread and nothing is returned to Unity
        // here.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityInterfaceImp.instance.SDKLogin();
            }
        });
    }

    //SDK更换账号接口
    public static void SDKChangeAccount() {
        Logger.d("-------------------------SDKChangeAccount-------------------------");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityInterfaceImp.instance.SDKChangeAccount();
            }
        });
    }

    public static void SDKPay(String parm) {
        // Expects at least 13 "__"-separated fields. The split happens on the caller's thread, but
        // a shorter string only throws later, inside the UI-thread runnable. Empty trailing fields
        // (no ext or child game id) are kept by the limit -1.
        final String[] parms = parm.split("__", -1);
        Logger.d("-------------------------SDKPay-------------------------\n" + parm);
        // parms is final so the runnable can still read it after this method has returned.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fields map by position only, so reordering them on the Unity side changes which
                // argument each value lands in.
                UnityInterfaceImp.instance.SDKPay(parms[0], parms[1], parms[2], parms[3], parms[4],
                        parms[5], parms[6], parms[7], parms[8], parms[9], parms[10], parms[11], parms[12]);
            }
        });
    }

    public static void SetGameUGameData(String parm) {
        // Expects at least 11 "__"-separated fields. The limit -1 keeps trailing empty fields, so
        // empty last values still take their positions.
        final String[] parms = parm.split("__", -1);
        Logger.d("-------------------------SetGameUGameData-------------------------\n" + parm);
        // Unlike SDKPay, this runs on the calling thread. The Report* methods below call it from
        // inside their own UI-thread runnables, so there it runs on the UI thread.
        UnityInterfaceImp.instance.SetGameUGameData(parms[0], parms[1], parms[2], parms[3], parms[4],
                parms[5], parms[6], parms[7], parms[8], parms[9], parms[10]);
    }
    // 事件上报
    public static void ReportEvent(String content) {

        // Split without a limit, so trailing empty fields are dropped: "evt__name____" yields two
        // parts, and value and extra then fall back to "". With fewer than two parts, parms[1]
        // throws inside the runnable.
        final String[] parms = content.split("__");
        Logger.d("-------------------------ReportEvent-------------------------\n");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String value = parms.length < 3 ? "" : parms[2];
                String extra = parms.length < 4 ? "" : parms[3];
                UnityInterfaceImp.instance.ReportEvent(parms[0], parms[1], value, extra);
            }
        });
    }

    public static void ReportSelectServer(final String parm) {
        // parm is captured as final and only parsed when the runnable runs, so any split error
        // shows up on the UI thread.
        Logger.d("-------------------------ReportSelectServer-------------------------\n");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SetGameUGameData runs before the report call, which takes no arguments of its
                // own; ReportCreateRole, ReportEnterGame and ReportRoleUpdate keep the same order.
                UnityInterface.SetGameUGameData(parm);
                UnityInterfaceImp.instance.ReportSelectServer();
            }
        });
    }

    public static void ReportCreateRole(final String parm) {
        Logger.d("-------------------------ReportCreateRole-------------------------\n");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityInterface.SetGameUGameData(parm);
                UnityInterfaceImp.instance.ReportCreateRole();
            }
        });

    }

    public static void ReportEnterGame(final String parm) {
        Logger.d("-------------------------ReportEnterGame-------------------------\n");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityInterface.SetGameUGameData(parm);
                UnityInterfaceImp.instance.ReportEnterGame();
            }
        });
    }

    public static void ReportRoleUpdate(final String parm) {
        Logger.d("-------------------------ReportRoleUpdate-------------------------\n");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityInterface.SetGameUGameData(parm);
                UnityInterfaceImp.instance.ReportRoleUpdate();
            }
        });
    }

    public static void SDKLogout() {
        Logger.d("-------------------------SDKLogout-------------------------1");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityInterfaceImp.instance.SDKLogout();
            }
        });
    }

    //获取分辨率的适配高度
    public static int GetScreenAdapationHeight() {
        return UnityInterfaceImp.instance.GetScreenAdaptationHeight();
    }

    // 先调GetScreenAdapationHeight再调本接口
    public static int GetScreenAdapationHeightFromSDK() {
        return UnityInterfaceImp.instance.GetScreenAdaptationHeightFromSDK();
    }

    //获取刘海区域的高度
    public static int GetSafeAreaBottom() {
        return UnityInterfaceImp.instance.GetSafeAreaBottom();
    }

    public static int GetScreenHeight() {
        return UnityInterfaceImp.instance.GetScreenHeight();
    }

    public static int GetScreenWidth() {
        return UnityInterfaceImp.instance.GetScreenWidth();
    }


    //是否折叠屏
    public static boolean IsFoldDisplay() {
        return UnityInterfaceImp.instance.IsFoldDisplay();
    }

    //Android 获取OAID（串号）
    public static String GetMSAInfo() {
        // Returns the same value as GetOAID below, since both delegate to
        // UnityInterfaceImp.GetOAID.
        return UnityInterfaceImp.instance.GetOAID();
    }

    //Android 获取Android ID（标识码）
    public static String GetAndroidIDSDK() {
        return UnityInterfaceImp.instance.GetAndroidIDSDK();
    }


    //Android 获取OAID（标识码）
    public static String GetOAID() {
        return UnityInterfaceImp.instance.GetOAID();
    }

    //Android 获取Android系统版本号
    public static String GetDevicePlatform() {
        return UnityInterfaceImp.instance.GetDevicePlatform();
    }

    //Android 获取MAC地址
    public static String GetMac() {
        return UnityInterfaceImp.instance.GetMac();
    }

    //Android 获取Android SDK版本号
    public String GetOSVersion() {
        // An instance method, unlike almost all the rest of this class, so it can only be reached
        // through a UnityInterface object.
        return UnityInterfaceImp.instance.GetOSVersion();
    }


    //Android 获取游戏版本号
    public static String GetVersionName() {
        return UnityInterfaceImp.instance.GetVersionName();
    }

    //Android 获取手机品牌
    public static String GetPhoneBrand() {
        return UnityInterfaceImp.instance.GetPhoneBrand();
    }

    // 获取Android手机制造商标识
    public String GetPhoneMF() {
        // Also an instance method, like GetOSVersion.
        return UnityInterfaceImp.instance.GetPhoneMF();
    }

    //Android 获取手机型号
    public static String GetPhoneModel() {
        return UnityInterfaceImp.instance.GetPhoneModel();
    }

    //Android 获取一些的参数值
    public static String GetDeviceInfo() {
        return UnityInterfaceImp.instance.GetDeviceInfo();
    }


    public static void setDebug(boolean result) {
        // Passes straight to SqwanHelper and bypasses UnityInterfaceImp.
        SqwanHelper.instance.setDebug(result);
    }

    public static void GetNotification(){
        // Returns at once and does nothing.
        return ;
    }

    public static String oppo_getGameVIPState() {
        // The result arrives asynchronously through OnReceiveCommonCallBack, with "1_" prefixed on
        // success and "0_" on failure plus the code. The empty return value carries nothing.
        // The query shows a dialog, so it runs on the UI thread (Unity calls from its own thread).
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // UnityPlayer.currentActivity is read when the runnable runs, not when this method
                // was called.
                OppoPlugin.getGameVIPState(UnityPlayer.currentActivity, new OnGameVipStateCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.d("oppo_getGameVIPState result " + result);
                        // The function name starts with a space, so after PluginCallback joins it
                        // with the result, Unity receives e.g. " oppo_getGameVIPState 1_abc".
                        PluginCallback.Sendunity3dOnReceiveCommonCallBack(" oppo_getGameVIPState", "1" + "_" + result);
                    }


                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        Logger.d("oppo_getGameVIPState result " + resultMsg);
                        // For example, message "err" with code 2 gives the payload "0_err_2".
                        PluginCallback.Sendunity3dOnReceiveCommonCallBack(" oppo_getGameVIPState", "0" + "_" + resultMsg + "_" + resultCode);
                    }
                });
            }
        });

        return "";
    }

    public static String oppo_isLaunchFromGameCenter() {
        // Reports "1" or "0" as a string rather than a boolean, and the check reads the intent
        // that started the current activity.
        if(OppoPlugin.isLaunchFromGameCenter(UnityPlayer.currentActivity,UnityPlayer.currentActivity.getIntent())){
            return "1";
        }else{
            return "0";
        }
    }

    public static String oppo_launcheGameCenter(){
        // Runs on the calling thread and returns "" whatever happens.
        OppoPlugin.launchGameCenter(UnityPlayer.currentActivity);
        return "";
    }

    // 初始化广告模块
    public static void initAdModule(final String adAppId)
    {
        Logger.d("-------------------------initAdModule-------------------------\n");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            @Override public void run()
            {
                UnityInterfaceImp.instance.initAdModule(adAppId);
            }
        });
    }

    // 加载并播放广告
    public static void loadAndPlayAd(String data)
    {
        Logger.d("-------------------------loadAndPlayAd-------------------------\n");
        // Split without a limit; a missing second field gives a reward count of "0". For example,
        // "adX" yields id "adX" with moneyCount "0", while "adX__5" yields "5".
        final String[] content = data.split("__");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            @Override public void run()
            {
                String id = content[0];
                String moneyCount = content.length > 1 ? content[1] : "0";
                UnityInterfaceImp.instance.loadAndPlayAd(id, moneyCount);
            }});
    }

    // 通过Url方式分享
    public static void ShareImageByUrl(String data) {
        Logger.d("ShareImageByUrl "+data);
        // Uses the pattern "[*]" because a bare "*" is not a valid regex. Expects url*scene*type, and
        // a non-numeric scene or type throws NumberFormatException.
        final String[] content = data.split("[*]");
        final String url=content[0];
        // For example, "img*1*2" gives url "img", scene 1 and type 2. With fewer than three parts,
        // an ArrayIndexOutOfBoundsException is thrown here on the caller's thread.
        final int shareScene=Integer.parseInt(content[1]);
        final int shareType=Integer.parseInt(content[2]);
        // Unlike most calls here, the share runs on the caller's thread, not through
        // runOnUiThread.
        UnityInterfaceImp.instance.ShareImageByUrl(url,shareScene,shareType);
    }

    public static void ShareImageByBitMap(String data){
        Logger.d("ShareImageByBitMap "+data);
        // Same url*scene*type layout as ShareImageByUrl, with a file path in the first field.
        final String[] content = data.split("[*]");
        final String path=content[0];
        final int shareScene=Integer.parseInt(content[1]);
        final int shareType=Integer.parseInt(content[2]);
        // Decodes the file on the calling thread. A missing or undecodable file gives null, and
        // the share is then skipped with only a log line, so Unity gets no failure message from
        // here.
        Bitmap bitMap = BitmapFactory.decodeFile(path);
        if (bitMap!=null){
            UnityInterfaceImp.instance.ShareImageByBitMap(bitMap,shareScene,shareType);
        }else {
            Logger.d("ShareImageByBitMap Bitmap == null");
        }
    }
}
