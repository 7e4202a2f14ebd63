package com.lanrato.h5gamessdk.manager;

/**
 * h5 SDK 的接口与页面地址，由 UrlManager 按字段名读取（SDKAppManager.init 注册本类）。
 */
public class H5UrlConfig {

    //初始化配置
    public static final String URL_H5_INIT = "https://h5sdk.example/api/init";
    //发送短信验证码
    public static final String URL_H5_SMS_CODE = "https://h5sdk.example/api/sms/send";
    //手机号验证码登录
    public static final String URL_H5_PHONE_LOGIN = "https://h5sdk.example/api/login/phone";
    //检查账号是否可注册
    public static final String URL_H5_CHECK_ACCOUNT = "https://h5sdk.example/api/account/check";
    //生成快速注册账号
    public static final String URL_H5_AUTO_ACCOUNT = "https://h5sdk.example/api/account/generate";
    //注册
    public static final String URL_H5_REGISTER = "https://h5sdk.example/api/account/register";
    //账号密码登录
    public static final String URL_H5_ACCOUNT_LOGIN = "https://h5sdk.example/api/login/account";
    //已保存会话自动登录
    public static final String URL_H5_AUTO_LOGIN = "https://h5sdk.example/api/login/auto";
    //一键登录令牌换取登录
    public static final String URL_H5_ONE_KEY_LOGIN = "https://h5sdk.example/api/login/onekey";
    //注销
    public static final String URL_H5_LOGOUT = "https://h5sdk.example/api/logout";
    //支付结果查询
    public static final String URL_H5_PAY_RESULT = "https://h5sdk.example/api/pay/result";
    //监控上报
    public static final String URL_H5_MONITOR = "https://h5sdk.example/api/monitor";
    //悬浮窗点击上报
    public static final String URL_H5_FLOAT_CLICK = "https://h5sdk.example/api/float/click";
    //实名状态查询
    public static final String URL_H5_REALNAME_STATE = "https://h5sdk.example/api/realname/state";
    //实名认证提交
    public static final String URL_H5_REALNAME_AUTH = "https://h5sdk.example/api/realname/auth";
    //防沉迷状态查询
    public static final String URL_H5_ANTI_ADDICTION = "https://h5sdk.example/api/antiaddiction/check";
    //人脸识别：以实名信息换取 certifyId
    public static final String URL_H5_FACE_CERTIFY_ID = "https://h5sdk.example/api/face/certify";
    //人脸识别：查询认证结果
    public static final String URL_H5_FACE_RESULT = "https://h5sdk.example/api/face/result";
    //人脸识别：帮助中心内容
    public static final String URL_H5_FACE_HELP = "https://h5sdk.example/api/face/help";

    //用户协议（已带 ?，调用方追加 &参数）
    public static final String USER_AGREEMENT = "https://h5sdk.example/page/agreement?from=sdk";
    //支付页前缀：前缀 + "payData=" + URL 编码后的 payData
    public static final String URL_PAY = "https://h5sdk.example/page/pay?";
    //绑定手机
    public static final String URL_BIND_PHONE = "https://h5sdk.example/page/bindphone?from=sdk";

    //悬浮窗菜单页面：1 用户中心
    public static final String FLOAT_URL_1 = "https://h5sdk.example/page/float/1?from=sdk";
    //2 礼包
    public static final String FLOAT_URL_2 = "https://h5sdk.example/page/float/2?from=sdk";
    //3 客服
    public static final String FLOAT_URL_3 = "https://h5sdk.example/page/float/3?from=sdk";
    //4 公告
    public static final String FLOAT_URL_4 = "https://h5sdk.example/page/float/4?from=sdk";
    //5 活动
    public static final String FLOAT_URL_5 = "https://h5sdk.example/page/float/5?from=sdk";
    //6 福利
    public static final String FLOAT_URL_6 = "https://h5sdk.example/page/float/6?from=sdk";
    //7 论坛
    public static final String FLOAT_URL_7 = "https://h5sdk.example/page/float/7?from=sdk";
    //8 公众号
    public static final String FLOAT_URL_8 = "https://h5sdk.example/page/float/8?from=sdk";
    //9 分享
    public static final String FLOAT_URL_9 = "https://h5sdk.example/page/float/9?from=sdk";
    //10 下载
    public static final String FLOAT_URL_10 = "https://h5sdk.example/page/float/10?from=sdk";
}
