/*
 * Holds a lazily created singleton built with double-checked locking. Its process method logs the
 * request and result codes and reports every result as unhandled.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Intent;

import com.gamesdk.baselibs.utils.Logger;

/**
 * SDK 页面收到的 onActivityResult 的分发处；目前没有功能需要页面结果，一律返回 false（未处理）。
 */
public class ActivityResultManager {

    /**
     * volatile lets the double-checked lock in getInstance publish the fully constructed instance
     * safely to other threads.
     */
    private static volatile ActivityResultManager instance;

    public static ActivityResultManager getInstance() {
        if (instance == null) {
            synchronized (ActivityResultManager.class) {
                if (instance == null) {
                    instance = new ActivityResultManager();
                }
            }
        }
        return instance;
    }

    private ActivityResultManager() {
    }

    /**
     * @return 结果被处理时为 true
     */
    public boolean process(int requestCode, int resultCode, Intent data) {
        Logger.i("ActivityResultManager process, requestCode:" + requestCode + ", resultCode:" + resultCode);
        return false;
    }
}
