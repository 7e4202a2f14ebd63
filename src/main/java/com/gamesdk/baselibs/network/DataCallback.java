/*
 * Receives one request's parsed result or its error text.
 */
package com.gamesdk.baselibs.network;

/**
 * 网络请求结果回调，在主线程回调。
 */
public interface DataCallback<T> {

    void callbackSuccess(T data);

    void callbackError(String error);
}
