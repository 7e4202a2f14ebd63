package com.lanrato.h5gamessdk.manager;

/**
 * 管理类请求结果回调（主线程）：onFinished 为成功（info 的含义见各方法），onFailure 为失败。
 */
public interface SDKCallback {

    /**
     * LoginManager never passes null as info; it passes "" when there is nothing to return.
     */
    void onFinished(String info);

    /**
     * Carries no reason. Callers needing one get it through onFinished, as shanyanLogin does.
     */
    void onFailure();
}
