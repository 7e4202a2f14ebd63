/*
 * Bridges the H5 games SDK into this SDK's own login-type tracking and statistics reporting.
 * handleLoginType copies the login type recorded by the H5 SDK's LoginTypeManager into this SDK's
 * manager of the same simple name, for a fixed set of known values. listenEventCallback registers
 * a callback on an SQGamesSDK instance; each event it delivers goes to postStatisticsEvent, which
 * translates the numeric event code into a pid and cid pair and posts it through EventManager as a
 * "data_statistics" custom event. Codes without a mapping produce no report.
 */
package com.game.usdk.platform;

import android.text.TextUtils;

import com.game.usdk.manager.EventManager;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.LoginTypeManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;

import java.util.HashMap;

final class SQEventHandler {
    /**
     * Switching on a String requires getLoginType() to return non-null, since a switch on a null
     * String throws NullPointerException. A value outside the listed cases leaves this SDK's
     * stored login type unchanged.
     */
    static void handleLoginType () {
        //账号密码登录方式
        switch (LoginTypeManager.getLoginType()) {
            case "account":
                // The fully qualified name is required because the imported LoginTypeManager is
                // the H5 SDK's class with the same simple name.
                com.game.usdk.manager.LoginTypeManager.setLoginType("account");
                break;
            //手机号登录方式
            case "phone":
                com.game.usdk.manager.LoginTypeManager.setLoginType("phone");
                break;
            //游客登录方式
            case "quickLogin":
                com.game.usdk.manager.LoginTypeManager.setLoginType("quickLogin");
                break;
            //闪验快捷登录方式
            case "shanyan":
                com.game.usdk.manager.LoginTypeManager.setLoginType("shanyan");
                break;
            //微信登录
            case "wechat":
                com.game.usdk.manager.LoginTypeManager.setLoginType("wechat");
                break;
            //QQ登录
            case "qq":
                com.game.usdk.manager.LoginTypeManager.setLoginType("qq");
                break;
            //自动登录
            case "autoLogin":
                com.game.usdk.manager.LoginTypeManager.setLoginType("autoLogin");
                break;
            // "none" is copied like every other listed type, so it also overwrites whatever type
            // this SDK held before.
            case "none":
                com.game.usdk.manager.LoginTypeManager.setLoginType("none");
                break;
        }
    }

    static void listenEventCallback(SQGamesSDK sdk) {
        // Each call registers a new callback object with the given sdk instance.
        sdk.addEventCallback(new SQEventManager.EventCallback() {
            @Override
            public void onEventCall(int event, HashMap<String, String> extra) {
                // Exceptions from mapping or posting are caught and printed here, so they do not
                // propagate back into the H5 SDK's event dispatch.
                try {
                    postStatisticsEvent(event, extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 把SDK事件码映射为统计上报用的pid/cid
    private static void postStatisticsEvent(int event, HashMap<String, String> extra) {

        // Both start empty; a code with no case, such as 1012 or 19006, leaves them empty, and the
        // check at the end skips posting.
        String pid = "";
        String cid = "";
        // Each code maps to a pid group and a cid within it, and every cid begins with its pid's
        // digits; for example 1002 gives pid "105" and cid "10502", and 1003 gives pid "125" and
        // cid "12501".
        switch (event) {
            case 1001:
                pid = "105";
                cid = "10501";
                break;
            case 1002:
                pid = "105";
                cid = "10502";
                break;
            case 1003:
                pid = "125";
                cid = "12501";
                break;
            case 1004:
                pid = "106";
                cid = "10601";
                break;
            case 1005:
                pid = "107";
                cid = "10701";
                break;
            case 1006:
                pid = "108";
                cid = "10801";
                break;
            case 1007:
                pid = "109";
                cid = "10901";
                break;
            case 1008:
                pid = "109";
                cid = "10902";
                break;
            // 1009 and 1010 fall through to the same pair, so the report carries the same ids for
            // both.
            case 1009:
            case 1010:
                pid = "111";
                cid = "11101";
                break;
            case 1011:
                pid = "112";
                cid = "11201";
                break;
            case 1013:
                pid = "113";
                cid = "11301";
                break;
            case 1014:
                pid = "114";
                cid = "11401";
                break;
            case 1015:
                pid = "115";
                cid = "11501";
                break;
            case 1016:
                pid = "117";
                cid = "11701";
                break;
            case 1017:
                pid = "118";
                cid = "11802";
                break;
            // 1017 and 1018 share pid "118" and differ only in cid, 11802 versus 11805.
            case 1018:
                pid = "118";
                cid = "11805";
                break;
            case 1021:
                pid = "119";
                cid = "11901";
                break;
            case 1022:
                pid = "120";
                cid = "12001";
                break;
            case 1023:
                pid = "122";
                cid = "12201";
                break;
            case 1024:
                pid = "123";
                cid = "12301";
                break;
            case 1025:
                pid = "124";
                cid = "12401";
                break;
            case 1026:
                pid = "127";
                cid = "12701";
                break;
            case 1027:
                pid = "126";
                cid = "12601";
                break;
            case 1028:
                pid = "128";
                cid = "12801";
                break;

            case 1029:
                pid = "163";
                cid = "16301";
                break;
            // 1030 maps to cid 16203 under pid "162", not a cid ending in 01.
            case 1030:
                pid = "162";
                cid = "16203";
                break;
            case 1031:
                pid = "146";
                cid = "14601";
                break;
            case 1032:
                pid = "147";
                cid = "14701";
                break;
            case 1033:
                pid = "148";
                cid = "14801";
                break;
            case 1034:
                pid = "149";
                cid = "14901";
                break;
            case 1035:
                pid = "150";
                cid = "15002";
                break;
            case 1038:
                pid = "151";
                cid = "15101";
                break;
            // Several codes reuse an earlier pid and differ only in cid; 1024, 1040 and 1041 all
            // report under pid "123" with cids 12301, 12302 and 12303.
            case 1040:
                pid = "123";
                cid = "12302";
                break;
            case 1041:
                pid = "123";
                cid = "12303";
                break;
            case 1042:
                pid = "124";
                cid = "12402";
                break;
            case 1043:
                pid = "124";
                cid = "12403";
                break;
            case 1044:
                pid = "125";
                cid = "12502";
                break;
            case 1046:
                pid = "125";
                cid = "12503";
                break;
            case 1047:
                pid = "128";
                cid = "12802";
                break;
            case 1048:
                pid = "128";
                cid = "12803";
                break;
            case 1049:
                pid = "128";
                cid = "12804";
                break;
            case 1050:
                pid = "128";
                cid = "12805";
                break;
            case 1051:
                pid = "128";
                cid = "12806";
                break;
            // From 18001 on, the cid is the event code itself as a string and the pid is its first
            // three digits; 18203 gives pid "182" and cid "18203".
            case 18001:
                pid = "180";
                cid = "18001";
                break;
            case 18002:
                pid = "180";
                cid = "18002";
                break;
            case 18003:
                pid = "180";
                cid = "18003";
                break;
            case 18101:
                pid = "181";
                cid = "18101";
                break;
            case 18102:
                pid = "181";
                cid = "18102";
                break;
            case 18103:
                pid = "181";
                cid = "18103";
                break;
            case 18104:
                pid = "181";
                cid = "18104";
                break;
            case 18105:
                pid = "181";
                cid = "18105";
                break;
            case 18106:
                pid = "181";
                cid = "18106";
                break;
            case 18107:
                pid = "181";
                cid = "18107";
                break;
            case 18108:
                pid = "181";
                cid = "18108";
                break;
            case 18109:
                pid = "181";
                cid = "18109";
                break;
            case 18201:
                pid = "182";
                cid = "18201";
                break;
            case 18202:
                pid = "182";
                cid = "18202";
                break;
            case 18203:
                pid = "182";
                cid = "18203";
                break;
            case 18204:
                pid = "182";
                cid = "18204";
                break;
            case 18205:
                pid = "182";
                cid = "18205";
                break;
            case 19001:
                pid = "190";
                cid = "19001";
                break;
            case 19002:
                pid = "190";
                cid = "19002";
                break;
            case 19003:
                pid = "190";
                cid = "19003";
                break;
            case 19004:
                pid = "190";
                cid = "19004";
                break;
            case 19005:
                pid = "190";
                cid = "19005";
                break;
            case 19007:
                pid = "190";
                cid = "19007";
                break;
            case 19008:
                pid = "190";
                cid = "19008";
                break;
            case 19009:
                pid = "190";
                cid = "19009";
                break;
            case 19010:
                pid = "190";
                cid = "19010";
                break;
            case 19011:
                pid = "190";
                cid = "19011";
                break;
            case 19012:
                pid = "190";
                cid = "19012";
                break;
        }
        // Both ids must be non-empty; TextUtils.isEmpty treats null and "" alike. The extra map
        // from the H5 SDK's event is handed to the CustomEvent as given.
        if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(cid)) {
            EventManager.postCustomEvent(new EventManager.CustomEvent("data_statistics", pid, cid, extra));
        }
    }
}
