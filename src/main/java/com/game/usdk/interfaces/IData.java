/*
 * Contract for a reporter that keeps a device platform string and sends role data held in
 * GameUGameData.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.model.GameUGameData;

/**
 * 数据上报接口
 */
public interface IData {

    void setDevicePlatform(String devicePlatform);

    String getDevicePlatform();

    void reportGameData(Context context, GameUGameData gameData);
}
