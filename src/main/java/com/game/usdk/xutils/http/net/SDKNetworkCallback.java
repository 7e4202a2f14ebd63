package com.game.usdk.xutils.http.net;

/**
 * SDKNetworkApi 请求回调，均在主线程回调
 */
public interface SDKNetworkCallback {

    /**
     * 服务端返回成功
     *
     * @param resultCode 服务端 code
     * @param msg        服务端 msg
     * @param data       服务端 data 的 JSON 文本（无 data 时为 ""）
     */
    void onSuccess(int resultCode, String msg, String data);

    /**
     * 服务端返回非成功 code，或返回内容不是预期的 JSON
     */
    void onError(int resultCode, String msg, String data);

    /**
     * 网络异常（连接失败、超时、HTTP 状态非 200 等）
     */
    void onNetError(String errorMsg);
}
