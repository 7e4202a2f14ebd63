/*
 * Process-wide store of one result callback per feature key. SDK entry points register a callback
 * before opening a screen, and the later flow fetches it by key. Registering again under a key
 * replaces the earlier callback, and getCallback does not remove it.
 */
package com.lanrato.h5gamessdk.callback;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按功能键保存游戏登记的回调，供登录、支付、注销等流程结束时取用。
 */
public class CallbackManager {

    public static final int KEY_LOGIN = 1;
    public static final int KEY_PAY = 2;
    public static final int KEY_BIND_PHONE = 5;
    /** 返回登录界面（切换账号）回调 */
    public static final int KEY_BACK_LOGIN_VIEW = 6;

    private static volatile CallbackManager instance;

    /**
     * ConcurrentHashMap rejects null values, which is why setCallback turns null into a removal.
     */
    private final ConcurrentHashMap<Integer, BaseGameSDKCallback> callbacks = new ConcurrentHashMap<>();

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 登记回调，传 null 时移除该键的回调。
     */
    public void setCallback(int key, BaseGameSDKCallback callback) {
        if (callback == null) {
            callbacks.remove(key);
        } else {
            callbacks.put(key, callback);
        }
    }

    public BaseGameSDKCallback getCallback(int key) {
        return callbacks.get(key);
    }
}
