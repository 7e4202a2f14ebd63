/*
 * Holds image share content as a URL, a description and an optional in-memory bitmap; all three
 * start as null until their setters are called.
 */
package com.game.usdk.plugin.share.config;

import android.graphics.Bitmap;

/**
 * 图片分享：bitmap 优先，没有时按 imageUrl 下载
 */
public class ImageShareConfig extends BaseShareConfig {

    private String imageUrl;
    private String imageDesc;
    private Bitmap bitmap;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
