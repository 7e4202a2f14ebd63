/*
 * Reports the outcome of an image save: a failure toast when no path is given, otherwise a toast
 * with the path and, when asked, a media scan of that path as a PNG so the media store picks it
 * up.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.File;

public class ImageDownLoaderFinishUtils {

    /**
     * A null context returns silently; an empty url is treated as a failed save.
     */
    public static void finish(Context context, String url, boolean isNeedFresh) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            CommonUtils.showToast(context, "图片保存失败，请开启[存储权限]后重试!");
            return;
        }
        LoggerU.i("onImageLoaded ，url：" + url);
        try {
            CommonUtils.showToast(context, "图片已保存:\n" + url);
            String suffix;
            // Takes the last separator onward, so "/sdcard/a.png" gives "/a.png", which is only
            // logged; a url with no separator makes lastIndexOf return -1, substring throws, and
            // the catch below skips the scan after the toast was already shown.
            suffix = url.substring(url.lastIndexOf(File.separator));
            LoggerU.i("onImageLoaded ，fileName：" + suffix);
            if (isNeedFresh) {
                MediaScannerConnection.scanFile(context, new String[]{url}, new String[]{"image/png"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                LoggerU.d("onScanCompleted ，fileName：" + path);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
