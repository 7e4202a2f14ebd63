/*
 * Requests camera or microphone permission on behalf of the Unity game and reports the answer to
 * Unity as "1" or "0"; it also passes the channel id to Unity. Below API 23 the permission state
 * is checked and sent at once. From API 23 the system request is started on the UI thread, and the
 * answer arrives later in UnityActivity.onRequestPermissionsResult, which maps these two request
 * codes to the matching PluginCallback method. Channel ids come from the GameUSDK singleton and
 * are never returned as null.
 */
package com.dalrolor.dalrolor.getuihelper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.dalrolor.dalrolor.util.Logger;
import com.game.usdk.GameUSDK;
import com.unity3d.player.UnityPlayer;

/**
 * 相机、录音权限申请（结果由 UnityActivity 按请求码回传 Unity）与渠道号查询
 */
public class GetUIHelper {

    /**
     * UnityActivity routes permission results by these values alone, so they must stay distinct
     * from any other request code that activity receives.
     */
    public static final int REQUEST_CODE_CAMERA = 1101;
    public static final int REQUEST_CODE_RECORD_AUDIO = 1102;

    public static GetUIHelper instance = new GetUIHelper();

    /**
     * 把渠道号发给 Unity（OnReceiveGeTuiCid）
     */
    public void Initial() {
        // getCid never returns null, so Unity always receives a string.
        PluginCallback.Sendunity3dCid(getCid());
    }

    /**
     * 渠道号：配置的分发渠道 c_game_id，初始化前为空串
     */
    public String getCid() {
        String cid = GameUSDK.getInstance().getGameChannel().c_game_id;
        // Null becomes "", so callers passing this to Unity never send null.
        return cid == null ? "" : cid;
    }

    /**
     * 当前使用的渠道号（子游戏ID），初始化前为空串
     */
    public String getCurCid() {
        String cid = GameUSDK.getInstance().getChildGameId();
        return cid == null ? "" : cid;
    }

    public void requestCameraPermission() {
        requestPermission(Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
    }

    public void requestRecordPermission() {
        requestPermission(Manifest.permission.RECORD_AUDIO, REQUEST_CODE_RECORD_AUDIO);
    }

    private void requestPermission(final String permission, final int requestCode) {
        final Activity activity = UnityPlayer.currentActivity;
        // With no current Unity activity, the request is dropped and Unity gets no result callback
        // at all.
        if (activity == null) {
            Logger.d("requestPermission " + permission + ": no activity");
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            // 6.0 以下安装时授予，直接回传结果
            boolean granted = activity.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
            String result = granted ? "1" : "0";
            // Any code other than the camera code is reported as audio. This holds because only
            // the two public request methods call this one.
            if (requestCode == REQUEST_CODE_CAMERA) {
                PluginCallback.GetCameraPermissionResult(result);
            } else {
                PluginCallback.GetAudioPermissionResult(result);
            }
            return;
        }
        // Posted to the UI thread. The result is not returned here; the system delivers it to
        // UnityActivity.onRequestPermissionsResult with this requestCode.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.requestPermissions(new String[]{permission}, requestCode);
            }
        });
    }
}
