/*
 * Coordinates shares through one lazily created instance. A caller sets a context with with, then
 * calls oneKeyShare. If the options carry an app id, realShare runs at once. Otherwise a loading
 * dialog shows and the options go to the registered inner-params callback, with realShare as the
 * public entry to finish. realShare picks a scene object from the options' scene id, initialises
 * it and asks it to share. The context, scene, options and caller callback sit in fields, so each
 * share replaces the previous one's state, and errorCallback is the failure path used here and by
 * the scenes.
 */
package com.game.usdk.plugin.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.game.usdk.plugin.share.config.BaseShareConfig;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;
import com.game.usdk.plugin.share.scene.BaseShareScene;
import com.game.usdk.plugin.share.scene.DefaultShare;
import com.game.usdk.plugin.share.scene.IShareScene;
import com.game.usdk.plugin.share.scene.QQShareScene;
import com.game.usdk.plugin.share.scene.WxShareScene;
import com.game.usdk.plugin.share.type.IShareType;
import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ToastUtil;
import com.tencent.mm.opensdk.utils.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ShareCore {

    /**
     * Created by the first instance() call and returned on every later call.
     */
    private static ShareCore INSTANCE;

    /**
     * Weak, so the share core does not keep the caller's context alive; getContext yields null
     * once it has been collected.
     */
    private WeakReference<Context> refContext;
    /**
     * Rebuilt by init on every realShare; errorCallback uses it to close the scene's own loading
     * dialog.
     */
    private BaseShareScene shareScene;
    private ShareOptions shareOptions;

    /**
     * Replaced by each oneKeyShare, so a failure reaches the caller of the most recent share.
     */
    private IShareCallback shareCallback;

    private IShareInnerParamsCallback shareInnerParamsCallback;

    /**
     * loading 框
     */
    private Dialog loadingDialog;

    private ShareCore(){

    }

    public static ShareCore instance(){
        if (INSTANCE == null){
            INSTANCE = new ShareCore();
        }

        return INSTANCE;
    }

    public ShareCore with(Context context){
        if (context != null){
            refContext = new WeakReference<>(context);
        }

        return this;
    }

    /**
     * Never returns null: with no callback stored, a no-op DefaultShareCallback is created and
     * kept.
     */
    public IShareCallback getShareCallback() {
        if (shareCallback == null){
            shareCallback = new DefaultShareCallback();
        }
        return shareCallback;
    }

    /**
     * Must be registered before a oneKeyShare whose options lack an app id, because that path
     * calls it.
     */
    public void setShareInnerParamsCallback(IShareInnerParamsCallback shareInnerParamsCallback) {
        this.shareInnerParamsCallback = shareInnerParamsCallback;
    }

    public IShareInnerParamsCallback getShareInnerParamsCallback() {
        return shareInnerParamsCallback;
    }

    public ShareOptions getShareOptions() {
        return shareOptions;
    }

    /**
     * Null when with was never given a context or the context has been collected.
     */
    public Context getContext(){
        if (refContext != null){
            return refContext.get();
        }
        return null;
    }


    /**
     * Scene ids 1 and 2 (WeChat session and timeline) map to WxShareScene, 3 maps to QQShareScene,
     * and any other id, including 4 and 5, maps to DefaultShare. Example: scene 2 builds a
     * WxShareScene, whose init registers the app id with WeChat.
     */
    private void init(Context context, ShareOptions shareOptions){
        this.shareOptions = shareOptions;
        int scene = shareOptions.getScene();
        switch (scene){
            case IShareScene.SHARE_SCENE_WX_SESSION:    // 微信会话界面
            case IShareScene.SHARE_SCENE_WX_TIMELINE:   // 微信朋友圈界面
                shareScene = new WxShareScene();
                break;
            case IShareScene.SHARE_SCENE_QQ:    // QQ 界面
                shareScene = new QQShareScene();
                break;
            default:
                shareScene = new DefaultShare();
                break;

        }

        shareScene.init(context, shareOptions);

    }

    /**
     * Finishes a share once the options hold an app id; oneKeyShare calls it directly when one is
     * already set. An empty app id fails with CODE_ERR_PARAMS_NULL (-1). Any throwable out of the
     * scene's share is reported as CODE_ERR_SHARE_TYPE_UNKNOWN (-2) with its message.
     */
    public void realShare(ShareOptions shareOptions){
        // 关闭加载框
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }

        if (shareOptions == null || TextUtils.isEmpty(shareOptions.getAppId())){
            errorCallback(IShareCallback.CODE_ERR_PARAMS_NULL, "AppID等必要参数不能为空！");
            return;
        }

        // Uses the context stored by with.
        init(refContext.get(), shareOptions);
        if (shareScene != null){
            try {
                shareScene.share(shareOptions);
            } catch (Throwable t) {
                t.printStackTrace();
                errorCallback(IShareCallback.CODE_ERR_SHARE_TYPE_UNKNOWN, t.getMessage());
            }
        }

    }

    /**
     * The callback is stored first, so the early failures for a missing context or options reach
     * this share's caller.
     */
    public void oneKeyShare(ShareOptions shareOptions, IShareCallback shareCallback){
        this.shareCallback = shareCallback;

        if (getContext() == null){
            errorCallback(IShareCallback.CODE_ERR_PARAMS_NULL, "分享的Context不能为空，请先设置");
            return;
        }

        if (shareOptions == null){
            errorCallback(IShareCallback.CODE_ERR_PARAMS_NULL, "分享参数不能为空，请先设置");
            return;
        }

        // Built for both paths. It can be cancelled with back, but not by a touch outside it.
        loadingDialog = LoadingBuilder.createDialog(getContext(), "分享中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);

        // Example: options with an empty app id show the dialog and go to requestShareParams;
        // options with an app id go straight to realShare, which dismisses the dialog that was
        // never shown.
        if (TextUtils.isEmpty(shareOptions.getAppId())){
            if (loadingDialog != null){
                loadingDialog.show();
            }
            getShareInnerParamsCallback().requestShareParams(shareOptions);
        }else {
            realShare(shareOptions);
        }

    }

    /**
     * 来自 js 的分享
     * @param jsonParams
     */
    public void shareFromJS(final Context context, String jsonParams){

        // An empty string stops here with no callback and no toast.
        if (TextUtils.isEmpty(jsonParams)) return;

        // The context is stored first so oneKeyShare's context check passes; options that fail to
        // parse arrive as null and fail with CODE_ERR_PARAMS_NULL (-1).
        with(context).oneKeyShare(
            parseShareJsonConfig(jsonParams),
            new DefaultShareCallback(){

                @Override
                public void shareFail(int err_code, String msg) {
                    super.shareFail(err_code, msg);
                    // Example: a type whose config block is missing or of the wrong class reports
                    // -3 and shows 分享失败（错误码-3）.
                    ToastUtil.toast(context, "分享失败（错误码" + err_code + "）");
                }
            });

    }

    /**
     * Missing "scene" defaults to WeChat session, missing "type" to 0; with no "config" object an
     * empty TextShareConfig is used. On a parse error, or a config without the block for its
     * type, this returns null, which oneKeyShare reports as a failure.
     */
    private ShareOptions parseShareJsonConfig(String configJson){
        try {

            JSONObject shareConfigJson = new JSONObject(configJson);

            int scene = shareConfigJson.optInt("scene", IShareScene.SHARE_SCENE_WX_SESSION);
            int type = shareConfigJson.optInt("type", 0);
            String appId = shareConfigJson.optString("appId", "");

            // Only the block named after the type is read. getString throws on a missing key, and
            // the catch below turns that into a null result.
            JSONObject configJsonObj = shareConfigJson.optJSONObject("config");

            // A non-text type with no config object keeps this TextShareConfig, so BaseShareScene
            // later fails it with CODE_ERR_SHARE_TYPE_NOT_MAPPING (-3).
            BaseShareConfig baseShareConfig = new TextShareConfig();

            if (configJsonObj != null){
                // 1: 文本, 2: 图片, 3: 链接
                if (type == IShareType.SHARE_TYPE_TEXT){
                    JSONObject textJsonObj = configJsonObj.optJSONObject("text");

                    baseShareConfig = new TextShareConfig();
                    ((TextShareConfig)baseShareConfig).setContent(textJsonObj.getString("content"));
                    ((TextShareConfig) baseShareConfig).setDesc(textJsonObj.getString("desc"));

                }else if (type == IShareType.SHARE_TYPE_IMAGE){
                    JSONObject imageJsonObj = configJsonObj.optJSONObject("image");

                    baseShareConfig = new ImageShareConfig();
                    ((ImageShareConfig)baseShareConfig).setImageUrl(imageJsonObj.getString("imageUrl"));
                    ((ImageShareConfig) baseShareConfig).setImageDesc(imageJsonObj.getString("imageDesc"));

                }else if (type == IShareType.SHARE_TYPE_URL){
                    JSONObject urlJsonObj = configJsonObj.optJSONObject("url");

                    baseShareConfig = new UrlShareConfig();
                    ((UrlShareConfig)baseShareConfig).setShareUrl(urlJsonObj.getString("shareUrl"));
                    ((UrlShareConfig)baseShareConfig).setThumbUrl(urlJsonObj.getString("thumbUrl"));
                    ((UrlShareConfig)baseShareConfig).setTitle(urlJsonObj.getString("title"));
                    ((UrlShareConfig)baseShareConfig).setDesc(urlJsonObj.getString("desc"));
                }

            }

            LoggerU.i("shareFromJS appId:" + appId);
            return new ShareOptions.Builder()
                .appId(appId)
                .scene(scene)
                .type(type, baseShareConfig)
                .build();

        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Logs the failure, closes this class's dialog and the current scene's dialog, then passes
     * code and message to the stored callback. Closing the dialogs first keeps them off screen
     * behind any UI the callback shows. Nothing is reported if no callback has been stored.
     */
    public void errorCallback(int code, String msg){
        Log.e("GameUSDK", "code: "+code + " ,msg: " + msg);

        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (shareScene != null){
            shareScene.dismissLoading();
        }

        if (shareCallback != null){
            shareCallback.shareFail(code, msg);
        }

    }
}
