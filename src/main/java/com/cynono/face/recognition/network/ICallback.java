package com.cynono.face.recognition.network;

/**
 * 回调回调接口
 */
public interface ICallback<T> {

    /**
     * 回调成功
     *
     * @param data 返回数据
     */
    void onSuccess(T data);

    /**
     * 回调失败
     *
     * @param errorMessage 失败信息
     */
    void onFail(String errorMessage);
}
