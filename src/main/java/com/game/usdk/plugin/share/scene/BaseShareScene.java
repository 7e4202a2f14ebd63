/*
 * Base for the share scenes. share stores the options and their config, then calls whichever of
 * the four type methods fits the options' type, provided the config is of the matching class. A
 * config of the wrong class fails with CODE_ERR_SHARE_TYPE_NOT_MAPPING, and a type outside the
 * four fails with CODE_ERR_SHARE_TYPE_UNKNOWN, both through ShareCore.errorCallback. The type
 * methods here only log, so a subclass actually shares only the types it overrides. Subclasses own
 * loadingDialog, which ShareCore closes through dismissLoading on failure, and can encode
 * thumbnails to PNG bytes with bmpToByteArray.
 */
package com.game.usdk.plugin.share.scene;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.plugin.share.config.BaseShareConfig;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.MiniProgramShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;
import com.game.usdk.plugin.share.type.IShareType;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.ByteArrayOutputStream;

public abstract class BaseShareScene implements IShareScene, IShareType {

    /**
     * Set by share before any type method runs, so subclasses can read the scene and app id from
     * shareOptions while sending.
     */
    protected BaseShareConfig shareConfig;
    protected ShareOptions shareOptions;

    /**
     * loading 框
     */
    protected Dialog loadingDialog;


    @Override
    public void share(ShareOptions shareOptions) {
        this.shareOptions = shareOptions;
        // Each cast below is guarded by instanceof, so a mismatched config ends in an error
        // callback rather than a ClassCastException.
        this.shareConfig = shareOptions.getBaseShareConfig();

        int type = shareOptions.getType();

        LoggerU.i("share appId:" + shareOptions.getAppId());

        // 1: 文本, 2: 图片, 3: 链接, 4: 小程序
        if (type == SHARE_TYPE_TEXT){
            if (shareConfig instanceof TextShareConfig){
                textShare((TextShareConfig) shareConfig);
            }else {
                ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_TYPE_NOT_MAPPING, "分享类型错误，TEXT 分享类型未设置 TextShareConfig");
            }
        }else if (type == SHARE_TYPE_IMAGE){
            if (shareConfig instanceof ImageShareConfig){
                imageShare((ImageShareConfig) shareConfig);
            }else {
                ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_TYPE_NOT_MAPPING, "分享类型错误，IMAGE 分享类型未设置 ImageShareConfig");
            }
        }else if (type == SHARE_TYPE_URL){
            if (shareConfig instanceof UrlShareConfig){
                urlShare((UrlShareConfig) shareConfig);
            }else {
                ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_TYPE_NOT_MAPPING, "分享类型错误，URL 分享类型未设置 UrlShareConfig");
            }
        }else if (type == SHARE_TYPE_MINI_PROGRAM){
            if (shareConfig instanceof MiniProgramShareConfig){
                miniProgramShare((MiniProgramShareConfig) shareConfig);
            }else {
                ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_TYPE_NOT_MAPPING, "分享类型错误，MINI PROGRAM 分享类型未设置 MiniProgramShareConfig");
            }
        }else {
            ShareCore.instance().errorCallback(IShareCallback.CODE_ERR_SHARE_TYPE_UNKNOWN, "未知的分享类型");
        }
    }

    /**
     * Log-only defaults: a subclass that does not override one of these ends that share type with
     * no callback at all.
     */
    @Override
    public void textShare(TextShareConfig shareConfig) {
        wLog("textShare()");
    }

    @Override
    public void imageShare(ImageShareConfig shareConfig) {
        wLog("imageShare()");
    }

    @Override
    public void urlShare(UrlShareConfig shareConfig) {
        wLog("urlShare()");
    }

    @Override
    public void miniProgramShare(MiniProgramShareConfig shareConfig) {
        wLog("miniProgramShare()");
    }

    /**
     * Subclasses override this to log under their own tag.
     */
    protected void wLog(String msg){
        LoggerU.i("[BaseShareScene] " + msg);
    }

    /**
     * 关闭本场景的加载框（分享失败时由 ShareCore 调用）
     */
    public void dismissLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * 将 bitmap 转为 PNG 字节数组
     * @param bmp           bitmap
     * @param needRecycle   转换后是否回收 bitmap
     * @return byte[]
     */
    protected byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // 32 * 1024 = 32768 bytes; it only feeds the log line below, which reports whether the
        // result is under that size.
        long MAX_SIZE = 32 * 1024;

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, output); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到output中
        // Recycling comes after compress, so the pixels are already encoded into output; the array
        // returned is taken from output, not from the bitmap.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        LoggerU.i("result size:" + result.length + "less :" + (result.length < MAX_SIZE));
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 压缩图像
     * @param bitmap    bitmap
     * @param maxSize   大小 字节
     * @param quality   压缩质量 1~100
     * @return
     */
    private byte[] compress(final Bitmap bitmap, final long maxSize, final int quality){
        /**
         * 将bitmap中的数据打包成字节数组，然后存放在ByteArrayOutputStream output中，
         * quality表示压缩质量
         */
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, output);
        byte[] result = output.toByteArray();
        if (result.length > maxSize){
            compress(bitmap, maxSize, quality - 10);
        }else {
            bitmap.recycle();
        }
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
