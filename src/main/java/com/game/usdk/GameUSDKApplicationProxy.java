/*
 * Keeps one process-wide reference to the host Application, recorded by both the attach and create
 * lifecycle hooks and read back through getApplication; the configuration and terminate hooks do
 * nothing.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * application生命周期代理：保存宿主Application，供按名称查找资源等使用
 */
public class GameUSDKApplicationProxy {

    private static final GameUSDKApplicationProxy instance = new GameUSDKApplicationProxy();

    private Application application;

    private GameUSDKApplicationProxy() {
    }

    public static GameUSDKApplicationProxy getInstance() {
        return instance;
    }

    /**
     * Returns null until onAppAttachBaseContext or onAppCreate has run.
     */
    public Application getApplication() {
        return application;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        application = app;
    }

    public void onAppCreate(Application app) {
        application = app;
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
    }

    public void onTerminate() {
    }
}
