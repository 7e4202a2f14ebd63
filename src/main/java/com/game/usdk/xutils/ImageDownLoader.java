/*
 * Downloads an image over HTTP on a new background thread for each request and decodes it with
 * BitmapFactory. It then hands the bitmap, or null on any failure, to the listener on the main
 * thread. The URL goes through DoRequestUtils.resolveUrl before connecting, but the listener gets
 * back the URL as passed in, so callers can match replies to requests.
 */
package com.game.usdk.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.gamesdk.baselibs.network.DoRequestUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载：子线程下载并解码，主线程回调（失败时 bitmap 为 null）
 */
public class ImageDownLoader {

    private static final int TIMEOUT_MS = 15000;

    /**
     * volatile so that the double-checked getInstance never exposes a half-built instance to
     * another thread.
     */
    private static volatile ImageDownLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnImageLoaderListener {
        /**
         * @param bitmap 解码后的图片，失败时为 null
         * @param url    请求的图片地址
         */
        void onImageLoaded(Bitmap bitmap, String url);
    }

    private ImageDownLoader() {
    }

    public static ImageDownLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageDownLoader.class) {
                if (instance == null) {
                    instance = new ImageDownLoader();
                }
            }
        }
        return instance;
    }

    /**
     * There is no queue or limit: each call starts its own thread, and a null listener just
     * discards the result.
     */
    public void downloadImage(final String url, final OnImageLoaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onImageLoaded(bitmap, url);
                        }
                    }
                });
            }
        }, "ImageDownLoader").start();
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(DoRequestUtils.resolveUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            // Redirects are followed first; any final status other than 200 is then treated as
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LoggerU.e("ImageDownLoader HTTP " + conn.getResponseCode() + " : " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and that null reaches the
                // listener like any other failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LoggerU.e("ImageDownLoader error: " + e + " : " + url);
            return null;
        } finally {
            // Disconnect runs on every path, including the early return for a bad status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
