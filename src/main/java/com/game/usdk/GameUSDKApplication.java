/*
 * Starts the SDK from the application lifecycle and forwards lifecycle callbacks to
 * GameUSDKApplicationProxy. attachBaseContext installs MultiDex, starts the statistics and
 * self-check managers, posts event 1001 and reads the ALLOW_MULTIPLE_PROCESSES meta-data flag.
 * Later callbacks use that flag, so it is set before onCreate runs. Events 1001, 1002 and 1003 are
 * posted in every process. Proxy calls happen in the main process, or in any process when the flag
 * is set, while OAID setup runs only in the main process.
 */
package com.game.usdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.game.usdk.manager.DataStatisticsManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.SelfCheckManager;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.lanrato.gamessdk.modules.third.OAIDManager;
import com.tencent.tpshell.TPShellApplication;

/**
 * application生命周期事件
 */
public class GameUSDKApplication extends TPShellApplication {

    /**
     * Set once in attachBaseContext; until then it is false.
     */
    private boolean allowMultipleProcesses;

    @Override
    public void onCreate() {
        super.onCreate();
        EventManager.postEvent(1002, null);
        // Proxy work is skipped in secondary processes unless the meta-data flag allowed it.
        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onAppCreate(this);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex goes first so later classes can load from secondary dex files; a failure is
        // only logged and startup continues.
        try { //处理方法数超过65535问题
            MultiDex.install(this);
        } catch (Exception e) {
            Log.e("GameUSDK", "MultiDex error! please check MultiDex jar");
        }
        DataStatisticsManager.init(this);
        SelfCheckManager.init(this);
        EventManager.postEvent(1001, null);

        allowMultipleProcesses = SDKTools.getMetaData(this).getBoolean("ALLOW_MULTIPLE_PROCESSES");
        // The main process gets OAID setup plus the proxy call; other processes get only the proxy
        // call, and only when the flag is set.
        if (isMainApplication()) {
            //初始化oaid
            OAIDManager.getInstance(base).init(base);
            GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
        } else if (allowMultipleProcesses) {
            GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onAppConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventManager.postEvent(1003, null);
        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onTerminate();
        }
    }

    private boolean isMainApplication() {
        // On Android the main process is named after the package, so a secondary process such as
        // "pkg:remote" gives false. This runs and logs on each lifecycle callback.
        boolean isMainApp = getPackageName().equals(SDKTools.getProcessName(android.os.Process.myPid()));
        LoggerU.i("isMainApp:" + isMainApp);
        return isMainApp;
    }
}
