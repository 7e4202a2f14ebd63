/*
 * Builds an insertion-ordered map of short keys to device, app and channel values and turns it
 * into a single Base64 string for reporting. The constructor fills every key up front from
 * UserInformation, DataReportManager, the stored first-launch time, the screen size and, when
 * available, a channel from the HumeSDK class read by reflection. getDeviceInfo joins the entries
 * as key=value pairs separated by '|' and encodes the bytes. Since LinkedHashMap iterates in
 * insertion order, the order of the put calls fixes the order in the output, with CHANNEL_ID last.
 */
package com.game.usdk.model;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.game.usdk.xutils.tools.utils.ScreenUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GameUDeviceInfo extends LinkedHashMap<String,Object> implements Serializable {
    public static final long serialVersionUID = 1L;
    public static final String KEY_IDFA = "IDFA";//苹果的参数
    public static final String KEY_DEVICEFORM = "DF";//设备来源
    public static final String KEY_OS_VERSION = "OS";//系统版本号
    public static final String KEY_ANDROIDID = "ADID";//ADID
    public static final String KEY_UEANDROIDID = "UEADID";//UEADID
    public static final String KEY_IMEI = "IMEI";//IMEI
    public static final String KEY_ACTIVATION_CODE = "AC";//激活码
    public static final String KEY_ACTIVATION_TIME = "AT";//激活时间
    public static final String KEY_DEVICE_CODE = "DC";//设备标识码,区分设备
    public static final String KEY_PHONE_MODEL = "PM";//手机型号
    public static final String KEY_CHANNEL_ID = "CHANNEL_ID";//渠道ID
    public static final String KEY_IS_CLIENT = "IC";//是否是客户端
    public static final String KEY_RESOLUTION = "RL";//屏幕分辨率
    public static final String KEY_PACKAGE_NAME = "PN";
    public static final String KEY_PACKAGE_VERSION = "PV";
    public static final String KEY_SDK_VERSION = "SDKV";
    public static final String KEY_BROWSER = "BW";
    public static final String KEY_OAID = "OAID";

    public GameUDeviceInfo(Context context) {
        super();
        /*是否是客户端参与SDK*/
        put(KEY_IS_CLIENT, "1");
        put(KEY_DEVICEFORM, DataReportManager.getInstance().getDevicePlatform());
        put(KEY_OS_VERSION, UserInformation.getInstance().getData_os_version());
        put(KEY_ACTIVATION_TIME, DBUtil.getString(context, "db_usdk_game", "key_first_launch_time"));
        put(KEY_DEVICE_CODE, UserInformation.getInstance().getData_device_code());
        put(KEY_PHONE_MODEL, android.os.Build.MODEL);
        put(KEY_BROWSER, "");
        put(KEY_ACTIVATION_CODE, DeviceUUIDFactory.getInstance(context).getDeviceUUID());
        // Width and height are joined with '*', so 1080 and 2400 give "1080*2400".
        put(KEY_RESOLUTION, ScreenUtil.getInstance(context).getPxWidth() + "*" + ScreenUtil.getInstance(context).getPxHeight());
        put(KEY_PACKAGE_NAME, context.getPackageName());
        put(KEY_PACKAGE_VERSION, UserInformation.getInstance().getData_package_version());
        put(KEY_SDK_VERSION, GameUSDKCheckList.SDK_VERSION);
        put(KEY_IDFA, "");
        put(KEY_UEANDROIDID, UserInformation.getInstance().getData_ueandroidid());
        put(KEY_ANDROIDID, UserInformation.getInstance().getData_androidid());
        put(KEY_IMEI, UserInformation.getInstance().getData_imei());
        put(KEY_OAID, DataReportManager.getInstance().getOAID());
        // The class is loaded by name so no compile-time dependency is needed; invoking with a
        // null receiver works only for a static getChannel, and any Throwable, such as a missing
        // class or method or a non-String result, ends in the catch with an empty channel.
        try {
            Class<?> humeSDKClass = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            Method getChannelMethod = humeSDKClass.getMethod("getChannel", Context.class);
            String channel = (String)getChannelMethod.invoke(null, context);
            // A null channel is stored as null and later written as an empty value by
            // getDeviceInfo.
            put(KEY_CHANNEL_ID, channel);
        }catch (Throwable e) {
            LoggerU.w("KEY_CHANNEL_ID read exception, set NULL!");
            put(KEY_CHANNEL_ID, "");
        }
    }

    /**
     * 把存储的key-value 用key=value以|串成一串，再整体进行Base64编码
     * @return Base64编码后的设备信息
     */
    public String getDeviceInfo() {
        StringBuilder deviceString = new StringBuilder();
        Set<Map.Entry<String,Object>> set  = entrySet();
        Iterator<Map.Entry<String,Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,Object> entry = iterator.next();
            String key = entry.getKey();
            Object object = entry.getValue();
            // Null values are written as empty text, so a key is never dropped from the joined
            // string.
            if (object == null) {
                object = "";
            }
            deviceString.append(key);
            deviceString.append("=");
            deviceString.append(object);
            deviceString.append("|");
        }
        // Removes the '|' appended after the last pair; for example "IC=1|DF=a|" becomes
        // "IC=1|DF=a". The map must hold at least one entry, because an empty builder gives end
        // index -1 and substring throws StringIndexOutOfBoundsException.
        String destination = deviceString.toString().substring(0, deviceString.toString().length() - 1);

        // NO_WRAP keeps the encoded text on one line without newline characters; getBytes uses the
        // platform default charset.
        return Base64.encodeToString(destination.getBytes(), Base64.NO_WRAP);
    }
}
