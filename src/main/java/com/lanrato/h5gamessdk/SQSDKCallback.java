package com.lanrato.h5gamessdk;

/**
 * 游戏调用 SQGamesSDK 接口时传入的回调。
 */
public abstract class SQSDKCallback extends BaseGameSDKCallback {
}
