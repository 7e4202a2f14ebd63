/*
 * Keeps one process-wide set of device details, which init fills from CommonUtils and the getters
 * then read. The instance is created eagerly, so getInstance never returns null, and every field
 * reads as an empty string until init runs with a context. Calling init again overwrites every
 * field with freshly collected values.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.xutils.tools.utils.CommonUtils;

/**
 * 设备信息（IMEI、ANDROID_ID、语言、系统与应用版本、设备码、分辨率），init 时采集一次；采集前各项为空串
 */
public class UserInformation {

    /**
     * Created when the class loads, so every caller shares this one instance.
     */
    private static final UserInformation instance = new UserInformation();

    private String data_imei = "";
    private String data_androidid = "";//md5(ANDROID_ID)
    private String data_ueandroidid = "";//ANDROID_ID 原值
    private String data_language = "";
    private String data_os_version = "";
    private String data_package_version = "";
    private String data_device_code = "";
    private String data_screen_resolution = "";

    private UserInformation() {
    }

    public static UserInformation getInstance() {
        return instance;
    }

    /**
     * 采集设备信息
     */
    public synchronized void init(Context context) {
        // A null context leaves any earlier values untouched rather than clearing them.
        if (context == null) {
            return;
        }
        String androidId = CommonUtils.getAndroidID(context);
        data_imei = CommonUtils.getDeviceId(context);
        // An empty ANDROID_ID stays empty instead of being hashed, so an empty ID gives an empty
        // value in both ID fields.
        data_androidid = androidId.length() == 0 ? "" : CommonUtils.getMd5EncryptionStr(androidId);
        data_ueandroidid = androidId;
        data_language = CommonUtils.getSystemLanguage();
        data_os_version = CommonUtils.getOSVersion();
        data_package_version = CommonUtils.getVersionName(context);
        data_device_code = CommonUtils.getUnionDeviceId(context);
        data_screen_resolution = CommonUtils.getScreenResolution(context);
    }

    public String getData_imei() {
        return data_imei;
    }

    public String getData_androidid() {
        return data_androidid;
    }

    public String getData_ueandroidid() {
        return data_ueandroidid;
    }

    public String getData_language() {
        return data_language;
    }

    public String getData_os_version() {
        return data_os_version;
    }

    public String getData_package_version() {
        return data_package_version;
    }

    public String getData_device_code() {
        return data_device_code;
    }

    public String getData_screen_resolution() {
        return data_screen_resolution;
    }
}
