/*
 * Holds the server endpoints the SDK calls: app init, login token check, order creation, real-name
 * and anti-addiction requests, activity push and click reports, share settings, the agreement
 * page, analytics and first-launch reports. Each value is a full URL string, and some already
 * carry query parameters that callers add to.
 */
package com.game.usdk;

public class UrlConfig {
    /**
     * This report URL's query string already holds the apikey parameter.
     */
    public static final String URL_REPORT_EVENT = "https://collect-c.example/api/v1/gn/app/platform/event?apikey=YOUR_API_KEY";

    //游戏初始化接口
    public static final String URL_U_INIT = "https://gameapi.example/index.php?c=app-pakageinfo";

    //登陆接口
    public static final String URL_U_VERIFY_TOKEN = "https://account.example/index.php?c=sdk-login&a=act_login";

    //创建订单
    public static final String URL_U_ORDER_V2 = "https://pay.example/index.php?c=order_android_sdk&a=create_order_v2";

    /**
     * Real-name status check, separate from URL_AUTH_REALNAME, which submits real-name data.
     */
    public static final String URL_CHECK_AUTH = "https://account.example/index.php?c=api-check_realname&a=check";

    //活动信息推送
    public static final String URL_ACTIVITIES_PUSH = "https://activity.example/?c=c_entrance&a=ys_icon&f=clientsdk&system=android";
    //活动上报链接
    public static final String URL_ACTIVITIES_REPORT = "https://collect-a.example/api/v1/gn/app/platform/activity/click?apikey=YOUR_API_KEY&id=17";
    //分享接口获取分享参数
    public static final String URL_SHARE_PARAMS = "https://activity.example/?c=c_wxshare&a=conf_info&f=clientsdk";

    //用户协议
    public static final String URL_AGREEMENT = "https://web.example/sdk_agreement.html?from=sdk";

    /**
     * Analytics events, separate from URL_REPORT_EVENT, which carries its key in the query string.
     */
    public static final String URL_DATA_STATISTICS = "https://collect-b.example/api/v1/gn/app/app_event_analytics";

    public static final String URL_FIRST_REPORT = "https://click.example/controller/pt.php";

    /**
     * Second first-launch report, sent to a different host and path than URL_FIRST_REPORT.
     */
    public static final String URL_FIRST_REPORT_V2 = "https://outer.example/index.php?c=android_sdk";


    //实名验证
    public static final String URL_AUTH_REALNAME = "https://account.example/index.php?c=api-realname&a=set_realname";
    //防沉迷
    public static final String URL_AUTH_ANTI_ADDICTION = "https://account.example/index.php?c=api-push&a=send";
    /**
     * Holds the same string as URL_FIRST_REPORT_V2, so both constants point to one endpoint.
     */
    public static final String URL_DATA_REPORT = "https://outer.example/index.php?c=android_sdk";
}
