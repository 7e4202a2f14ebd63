/*
 * Immutable ad request settings: a Builder collects values and build copies them into final
 * fields, so later Builder changes leave configs already built untouched. Unset ad code and media
 * extra default to empty strings, and both flags default to false.
 */
package com.game.usdk.model;

/**
 * 激励视频广告配置，通过 Builder 创建
 */
public class GameUADConfig {

    private final String adCode;//广告位ID
    private final String mediaExtra;//透传参数，奖励验证通过后原样返回
    private final boolean horizontal;//横屏播放
    private final boolean autoPlayCachedAd;//缓存完成后再播放

    private GameUADConfig(Builder builder) {
        this.adCode = builder.adCode;
        this.mediaExtra = builder.mediaExtra;
        this.horizontal = builder.horizontal;
        this.autoPlayCachedAd = builder.autoPlayCachedAd;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isAutoPlayCachedAd() {
        return autoPlayCachedAd;
    }

    public static class Builder {

        private String adCode = "";
        private String mediaExtra = "";
        private boolean horizontal;
        private boolean autoPlayCachedAd;

        /**
         * Stores whatever is passed, so setAdCode(null) replaces the empty default with null; the
         * same holds for setMediaExtra.
         */
        public Builder setAdCode(String adCode) {
            this.adCode = adCode;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Builder setAutoPlayCachedAd(boolean autoPlayCachedAd) {
            this.autoPlayCachedAd = autoPlayCachedAd;
            return this;
        }

        /**
         * Each call returns a new instance, so one Builder can produce several configs.
         */
        public GameUADConfig build() {
            return new GameUADConfig(this);
        }
    }
}
