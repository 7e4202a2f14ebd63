/*
 * Resolves SDK page addresses by reflection: getUrlByName reads a static field of the class named
 * by urlClazzName, and any lookup failure is logged and yields "". getUrlOfPay and getFloatViewURL
 * build on it, the latter appending app and user query parameters with appendQuery. startWebView
 * opens a finished address in WebViewActivity.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.model.UserInformation;

/**
 * 地址管理：按字段名从注册的地址常量类（默认 H5UrlConfig）读取地址，并打开 SDK 网页。
 */
public class UrlManager {

    private static volatile UrlManager instance;

    /**
     * Fully qualified class name used by Class.forName; setUrlClazzName ignores empty values, so
     * it cannot be blanked.
     */
    private volatile String urlClazzName = H5UrlConfig.class.getName();

    public static UrlManager getInstance() {
        if (instance == null) {
            synchronized (UrlManager.class) {
                if (instance == null) {
                    instance = new UrlManager();
                }
            }
        }
        return instance;
    }

    private UrlManager() {
    }

    public void setUrlClazzName(String clazzName) {
        if (!TextUtils.isEmpty(clazzName)) {
            urlClazzName = clazzName;
        }
    }

    /**
     * 地址常量类中名为 name 的静态字段的值；没有该字段时返回 ""。
     */
    public String getUrlByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            // The name is trimmed, so " URL_PAY " finds URL_PAY. A missing, inaccessible or
            // non-static field throws inside this block and ends as "".
            Object value = Class.forName(urlClazzName).getDeclaredField(name.trim()).get(null);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            Logger.e("getUrlByName fail, name:" + name + ", " + e);
            return "";
        }
    }

    /**
     * 支付页前缀，支付页地址为 前缀 + "payData=" + URL 编码的 payData。
     */
    public String getUrlOfPay() {
        return getUrlByName("URL_PAY");
    }

    /**
     * 悬浮窗菜单第 index 项的页面地址（FLOAT_URL_index），附带 appid、c_game_id、uid、token。
     */
    public String getFloatViewURL(Context context, int index) {
        // For example index 2 reads the field FLOAT_URL_2.
        String url = getUrlByName("FLOAT_URL_" + index);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        UserInformation info = UserInformation.getInstance();
        // getmUser never returns null, because setmUser replaces null with an empty User; when
        // logged out, uid and token are appended as empty values.
        UserInformation.User user = info.getmUser();
        // Each value is encoded with Uri.encode so that reserved characters cannot break the
        // query.
        return appendQuery(url, "appid=" + Uri.encode(info.getAppid())
                + "&c_game_id=" + Uri.encode(info.getData_c_game_id())
                + "&uid=" + Uri.encode(user.getUid())
                + "&token=" + Uri.encode(user.getToken()));
    }

    /**
     * 在 WebViewActivity 中打开 url（原样传入），extras 为 url、title 及 bundle 中的内容。
     */
    public void startWebView(Context context, String url, String title, Bundle bundle) {
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.e("startWebView fail, context:" + context + ", url:" + url);
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        if (bundle != null) {
            // The bundle is copied first, so the url and title set below overwrite any entries
            // with the same keys.
            intent.putExtras(bundle);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Picks the joiner from the URL's shape: "a" gives "a?q", "a?x=1" gives "a?x=1&q", and "a?" or
     * "a?x=1&" is used as is.
     */
    private static String appendQuery(String url, String query) {
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
