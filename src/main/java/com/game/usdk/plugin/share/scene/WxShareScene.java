/*
 * Shares to WeChat through the WeChat open SDK. init keeps the context weakly, registers the app
 * id with an IWXAPI, listens for WeChat's refresh broadcast and shows a loading dialog. The base
 * share then routes text, image and URL configs to the overrides here; mini-program configs reach
 * only the base's log. Each override builds a WXMediaMessage, tags the transaction, picks the
 * session or timeline scene, sends through api.sendReq and closes the dialog. Images may first be
 * downloaded, and thumbnails may come from the app icon; thumbnails are scaled to 150 by 150 and
 * PNG-encoded by bmpToByteArray. Failures go to ShareCore.errorCallback.
 */
package com.game.usdk.plugin.share.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;
import com.game.usdk.xutils.ImageDownLoader;
import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WxShareScene extends BaseShareScene {

    /**
     * Read from the options in init and registered with WeChat there and again on each refresh
     * broadcast.
     */
    public String appId;
    /**
     * Created only when init receives a context and a non-empty app id, so init must get that far
     * before any share method runs.
     */
    private IWXAPI api;
    /**
     * Side length in pixels of every thumbnail sent: 150 x 150.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Weak, so the scene does not keep the context alive; imageShare and the app-icon path stop
     * when it has been collected.
     */
    private WeakReference<Context> refContext;

    @Override
    public void init(Context context, ShareOptions shareOptions) {
        // A null context leaves api, appId and the dialog unset.
        if (context == null) return;
        refContext = new WeakReference<>(context);
        appId = shareOptions.getAppId();

        if (TextUtils.isEmpty(appId)){
            Log.e("GameUSDK", "Share AppId必须设置，不能为空");
            return;
        }

        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        // Registers the app again when WeChat broadcasts a refresh. A new receiver is registered
        // on every init and is never unregistered. The broadcast comes from the WeChat app, so from
        // Android 13 on the receiver is registered as exported (Android 14 refuses it unflagged).
        BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(appId);
            }
        };
        IntentFilter refreshFilter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(refreshReceiver, refreshFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(refreshReceiver, refreshFilter);
        }

        // 加载框
        loadingDialog = LoadingBuilder.createDialog(context, "加载中...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

    }




    /**
     * Scene id 1 gives WXSceneSession; any other id, such as 2, gives WXSceneTimeline.
     */
    private int getWxScene(){
        return shareOptions.getScene() == SHARE_SCENE_WX_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
    }

    @Override
    public void textShare(TextShareConfig textShareConfig) {
        super.textShare(textShareConfig);
        WXTextObject textObject = new WXTextObject();
        textObject.text = textShareConfig.getContent();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = textShareConfig.getDesc();

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = getWxScene();

        // Uses the api created in init.
        api.sendReq(req);

        // 关闭加载框
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void imageShare(ImageShareConfig imageShareConfig) {
        super.imageShare(imageShareConfig);

        // With the context collected, nothing is sent and no callback fires.
        if (refContext.get() == null) return;

        // A bitmap on the config takes precedence over the URL. The URL is fetched by
        // ImageDownLoader with ShareCore's context, and the result, which may be null, goes to
        // internalImageShare.
        if (imageShareConfig.getBitmap() != null){
            internalImageShare(imageShareConfig.getBitmap());
        }else if (!TextUtils.isEmpty(imageShareConfig.getImageUrl())){
            ImageDownLoader.getInstance(ShareCore.instance().getContext())
                .downloadImage(imageShareConfig.getImageUrl(), new ImageDownLoader.OnImageLoaderListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String url) {
                        internalImageShare(bitmap);
                    }

                });
        }else {
            ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_PARAMS_NULL, "图片分享必须设置图片的bitmap或者url");
        }
    }

    /**
     * A null bitmap, such as from a failed download, reports CODE_ERR_SHARE_FAIL (-5) before
     * anything is sent.
     */
    private void internalImageShare(Bitmap bmp){
        if (bmp == null) {
            ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_FAIL, "分享图片下载失败");
            return;
        }

        // The full bitmap goes into the image object, and the scaled copy goes into thumbData.
        WXImageObject imageObject = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // 生成缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bmp) {  // a bitmap already THUMB_SIZE may come back as it is
            bmp.recycle();
        }
        // bmpToByteArray encodes the 150 x 150 thumbnail as PNG and recycles it.
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "img" followed by the current milliseconds, so each request gets its
        // own tag.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getWxScene();

        api.sendReq(req);

        // 关闭加载框
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Shared by every thumbnail source. A null thumbnail returns before anything is sent, and no
     * callback fires.
     */
    private void internalUrlShare(UrlShareConfig urlShareConfig, Bitmap thumbBmp){
        LoggerU.i("internalUrlShare:" + urlShareConfig.toString());
        if (thumbBmp == null) return;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlShareConfig.getShareUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = urlShareConfig.getTitle();
        msg.description = urlShareConfig.getDesc();

        // Scaled to 150 x 150 whatever the source size, for example a 512 x 512 icon down to 150 x
        // 150.
        Bitmap _compressBmp = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
        if (_compressBmp != thumbBmp) {  // a bitmap already THUMB_SIZE may come back as it is
            thumbBmp.recycle();
        }
        msg.thumbData = bmpToByteArray(_compressBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getWxScene();

        api.sendReq(req);

        // 关闭加载框
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }

    }

    @Override
    public void urlShare(final UrlShareConfig urlShareConfig) {
        super.urlShare(urlShareConfig);

        // A thumbnail bitmap already set on the config goes straight to internalUrlShare in the
        // else branch below; otherwise the thumbnail must come from a download or from the app
        // icon.
        final Bitmap thumbBmp = urlShareConfig.getThumbBmp();
        urlShareConfig.setThumbUrl("");
        if (thumbBmp == null){
            if (!TextUtils.isEmpty(urlShareConfig.getThumbUrl())){
                ImageDownLoader.getInstance(ShareCore.instance().getContext())
                    .downloadImage(urlShareConfig.getThumbUrl(), new ImageDownLoader.OnImageLoaderListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String url) {
                            internalUrlShare(urlShareConfig, bitmap);
                        }

                    });
            }else {
                // With the context collected, nothing is sent and no callback fires.
                if (refContext.get() == null) return;
                try {
                    LoggerU.i("使用默认icon作为thumb");
                    // The app icon, a bitmap or any other drawable (such as an adaptive icon), is
                    // drawn into a THUMB_SIZE square; a null icon throws and the share fails.
                    Drawable appIcon = this.getAppIcon(refContext.get(), refContext.get().getPackageName());
                    // ARGB_8888 takes 4 bytes per pixel, so this canvas holds 150 * 150 * 4 =
                    // 90000 bytes.
                    Bitmap _compressBmp = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
                    appIcon.setBounds(0, 0, THUMB_SIZE, THUMB_SIZE);
                    appIcon.draw(new Canvas(_compressBmp));
                    // This bitmap is already 150 x 150, so the scaling in internalUrlShare may
                    // return the same object.
                    internalUrlShare(urlShareConfig, _compressBmp);

                }catch (Exception e){
                    // Any exception while looking up or drawing the icon reports
                    // CODE_ERR_SHARE_FAIL (-5).
                    e.printStackTrace();
                    ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_FAIL, "分享缩略图生成失败");
                }
            }
        }else {
            internalUrlShare(urlShareConfig, thumbBmp);
        }




    }


    /**
     * Returns null for a null context, or when the package lookup or the icon load throws.
     */
    private Drawable getAppIcon(Context context, String packageName){
        if (context == null) return null;
        try {
            PackageManager manager=context.getPackageManager();
            ApplicationInfo appInfo=manager.getApplicationInfo(packageName,0);
            return appInfo.loadIcon(manager);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null type gives just the milliseconds; otherwise the type is a prefix, e.g. "webpage" with
     * 1234 ms gives "webpage1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    protected void wLog(String msg){
        LoggerU.i("[WXShareScene] " + msg);
    }

}
