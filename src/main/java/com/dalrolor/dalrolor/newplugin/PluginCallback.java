/*
 * Static senders that forward events from the Android side to Unity. Each public method pairs a
 * fixed Unity method name with a string payload and hands both to Sendunitydata. Sendunitydata
 * posts UnitySendMessage, aimed at the object named "Game", to the UI thread of
 * UnityPlayer.currentActivity. Two senders first check that currentActivity is set and drop the
 * message otherwise; the rest rely on it being set.
 */
package com.dalrolor.dalrolor.newplugin;

import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

public class PluginCallback {
    public static void Sendunity3dWebUrl(String data) {
        Sendunitydata("OnWebUrl", data);
    }

    //发送Cid数据
    public static void Sendunity3dCid(String data) {
        if (UnityPlayer.currentActivity != null) {
            Sendunitydata("OnReceiveGeTuiCid", data);
        }
    }

    //发送个推透传数据
    public static void Sendunity3dTransmis(String data) {
        if (UnityPlayer.currentActivity != null) {
            Sendunitydata("OnReceiveTransmis", data);
        }
    }

    //发送输入框字符串
    public static void Sendunity3dInputString(String data) {
        Sendunitydata("OnInputString", data);
    }

    //发送登录数据
    public static void Sendunity3dLoginData(String data) {
        Sendunitydata("OnReceiveLoginData", data);
    }

    //发送更换账号数据
    public static void Sendunity3dChangeAccount(String data) {
        Sendunitydata("OnReceiveChangeAccount", data);
    }

    //发送切换账号数据
    public static void Sendunity3dSwitchAccount(String data) {
        Sendunitydata("OnReceiveSwitchAccount", data);
    }

    //发送取消登录消息
    public static void Sendunity3dCancelLogin() {
        // The payload is an empty string because the event carries no data.
        Sendunitydata("OnReceiveCancelLogin", "");
    }

    //  发送支付返回消息
    public static void Sendunity3dPayResult(String result) {
        Logger.d("send message to Unity3D, OnPayResult");
        // The Unity method called is OnKeResult, not the OnPayResult the log line names, so the
        // Unity side must listen for OnKeResult.
        Sendunitydata("OnKeResult", result);
    }

    // 发送网络状态改变消息
    public static void Sendunity3dNetChange(String result) {
        Sendunitydata("OnReceiveNetChange", result);
    }


    public static void GetCameraPermissionResult(String result) {
        Sendunitydata("OnReceiveCameraPermission", result);
    }

    public static void GetAudioPermissionResult(String result) {
        Sendunitydata("OnReceiveAudioPermission", result);
    }

    public static void GetBrightnessPermissionResult(String result) {
        Sendunitydata("OnReceiveBrightnessPermission", result);
    }

    //分享到微信的回调
    public static void Sendunity3dShareToWX(String result) {
        Sendunitydata("OnReceiveShareToWXCallBack", result);
    }

    //sdk初始化完成消息
    public static void Sendunity3dSdkInitStatus(String result) {
        Sendunitydata("OnReceiveSdkInitStatus", result);
    }

    public static void Sendunity3dOnReceiveCommonCallBack(String func, String result) {
        // Both values travel in one string joined by a single space, e.g. func "share" and result
        // "ok" become "share ok", so the Unity side has to split on that space.
        Sendunitydata("OnReceiveCommonCallBack", func + " " + result);
    }

    public static void Sendunity3dConfigurationChanged(String data) {
        Sendunitydata("OnConfigurationChanged", data);
    }


    /**
     * Errors from the native call are caught and only logged inside the runnable, so a failed send
     * never reaches the caller, which has already returned by then.
     */
    static void Sendunitydata(final String method, final String data) {
        Logger.d("send message to Unity3D, method:" + method + " data:" + data);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage("Game", method, data);
                } catch (UnsatisfiedLinkError e) {
                    Logger.d("xxxxxxxxxxxxxx Sendunitydata UnsatisfiedLinkError:" + e.toString());
                } catch (Exception e) {
                    Logger.d("send message to Unity3D error:" + method);
                }
            }
        });
    }
}
