/*
 * Supplies share parameters to the share module when it asks for them. init registers a callback
 * with ShareCore; each time ShareCore calls it, the manager posts activity parameters built from
 * the context. It then reads an appId from the response and asks ShareCore to perform the share
 * with it. Failures go back through ShareCore's error callback, with one code for bad parameters
 * and another for network errors.
 */
package com.game.usdk.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.model.GameUActivitiesParams;
import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.IShareInnerParamsCallback;
import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;

import org.json.JSONException;

public class ShareRequestManager {

    private ShareRequestManager() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static final class ShareRequestManagerHolder {
        static final ShareRequestManager instance = new ShareRequestManager();
    }

    public static ShareRequestManager getInstance() {
        return ShareRequestManagerHolder.instance;
    }

    /**
     * Must run before ShareCore requests parameters; the callback keeps this context and uses it
     * for every later request.
     */
    public void init(final Context context) {
        ShareCore.instance().setShareInnerParamsCallback(new IShareInnerParamsCallback() {
            @Override
            public void requestShareParams(final ShareOptions shareOptions) {
                shareParamsRequest(context, shareOptions);
            }
        });
    }

    /**
     * 获取分享参数
     */
    public void shareParamsRequest(Context context, final ShareOptions shareOptions) {
        // A null context returns without any callback, so ShareCore receives neither a share nor
        // an error.
        if (context == null)
            return;

        GameUActivitiesParams activitiesParams = new GameUActivitiesParams(context);
        // Turns the params object into a string map by serialising it to JSON and parsing the
        // result back as HashMap<String,String>.
        String params_json = JSON.toJSONString(activitiesParams);
        HashMap<String,String> params_map = JSONObject.parseObject(params_json,new TypeReference<HashMap<String,String>>(){});

        SDKNetworkApi networkApi = new SDKNetworkApi(context, false);
        networkApi.postRequest("https://hdapi.gamesdk.example/?c=c_wxshare&a=conf_info&f=clientsdk", params_map, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int resultCode, String msg, String data) {
                LoggerU.i("share params request success: " + msg);
                try {
                    org.json.JSONObject json = new org.json.JSONObject(data);
                    // A missing appId becomes "" rather than an exception, so the share still goes
                    // ahead; only unparsable data takes the error path.
                    String appId = json.optString("appId", "");
                    LoggerU.i("share params request success, appId: " + appId);

                    // The same options object ShareCore passed in is updated and then handed back
                    // to realShare.
                    shareOptions.setAppId(appId);
                    ShareCore.instance().realShare(shareOptions);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_FAIL_PARAMS_ERR, "请求分享参数失败");
                }
            }

            @Override
            public void onError(int resultCode, String msg, String data) {
                LoggerU.e("share params onError: code:" + resultCode + ",msg:" + msg);
                ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_FAIL_PARAMS_ERR, "请求分享参数失败");
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("share params onNetError: msg:" + errorMsg);
                // Network failures use a separate error code from rejected or malformed responses.
                ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_FAIL_NET_ERR, "网络请求异常");
            }
        });
    }
}
