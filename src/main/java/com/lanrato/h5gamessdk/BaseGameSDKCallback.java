/*
 * Subclasses implement both methods; SQGamesSDK wraps instances so that either method runs on the
 * main thread.
 */
package com.lanrato.h5gamessdk;

import android.os.Bundle;

/**
 * SDK 结果回调：成功带结果码和数据，失败带结果码和原因。
 */
public abstract class BaseGameSDKCallback {

    public abstract void onSuccess(int code, Bundle bundle);

    public abstract void onFailure(int code, String msg);
}
