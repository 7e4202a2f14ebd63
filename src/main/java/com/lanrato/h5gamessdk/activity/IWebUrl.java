/*
 * Shared string constants: query flags written as whole key=value pairs, a few name keys with a
 * default referer, and URL scheme prefixes.
 */
package com.lanrato.h5gamessdk.activity;

public interface IWebUrl {
    /**
     * Each flag holds both key and value, so pagestyle=0 and pagestyle=1 are separate constants
     * sharing the NAME_PAGESTYLE key.
     */
    String FLAG_PARAMS_BACK_CLOSE = "backclose=1";
    String FLAG_PARAMS_INNER_OPEN = "sq_new=1";
    String FLAG_PARAMS_OUT_OPEN = "sq_out=1";
    String FLAG_PARAMS_WEBVIEW_DIALOG_NONAV = "w_dialog_nonav=1";
    String FLAG_PARAMS_WEBVIEW_DIALOG = "w_dialog=1";
    String FLAG_PARAMS_PAGESTYLE_LAND = "pagestyle=0";
    String FLAG_PARAMS_PAGESTYLE_PORT = "pagestyle=1";

    String FLAG_PARAMS_SUPPORT_BACK = "support_back=1";
    String FLAG_PARAMS_SUPPORT_EXIT_CONFORM = "support_exit_conform=1";

    String NAME_DEFAULT_REFERER_DOMAIN = "http://game.example";//默认的referer
    String NAME_PAGESTYLE = "pagestyle";
    String NAME_WEB_DIALOG = "name_web_dialog";

    /**
     * Scheme prefixes keep their trailing colon, so "alipays:" does not start with SCHEME_ALIPAY.
     */
    String SCHEME_HTTP = "http:";
    String SCHEME_HTTPS = "https:";
    String SCHEME_MAILTO = "mailto:";
    String SCHEME_TEL = "tel:";
    String SCHEME_QQ = "mqqwpa:";//跳转到QQ
    String SCHEME_WEIXIN = "weixin:";//跳转到微信
    String SCHEME_QQ_GROUP = "mqqopensdkapi:";//跳转到QQ群
    String SCHEME_ALIPAY= "alipay:";//跳转到支付宝
    String SCHEME_ALIPAYS ="alipays:";//跳转到支付宝

}
