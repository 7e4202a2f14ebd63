/*
 * Share request built through Builder, whose build copies the collected fields into a new
 * ShareOptions. After that only appId can still change, through setAppId.
 */
package com.game.usdk.plugin.share.config;

/**
 * 分享选项：AppId、分享场景（IShareScene）、分享类型（IShareType）及对应的内容配置，通过 Builder 创建
 */
public class ShareOptions {

    private String appId;
    private final int scene;
    private final int type;
    private final BaseShareConfig baseShareConfig;

    private ShareOptions(Builder builder) {
        this.appId = builder.appId;
        this.scene = builder.scene;
        this.type = builder.type;
        this.baseShareConfig = builder.baseShareConfig;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getScene() {
        return scene;
    }

    public int getType() {
        return type;
    }

    public BaseShareConfig getBaseShareConfig() {
        return baseShareConfig;
    }

    /**
     * Joins appId, scene, type and the config's own toString into one line, for example
     * ShareOptions{appId='a', scene=1, type=3, config=UrlShareConfig{...}}.
     */
    @Override
    public String toString() {
        return "ShareOptions{appId='" + appId + "', scene=" + scene + ", type=" + type
                + ", config=" + baseShareConfig + "}";
    }

    public static class Builder {

        private String appId;
        private int scene;
        /**
         * An unset type stays 0, which is none of the IShareType codes 1 to 4.
         */
        private int type;
        private BaseShareConfig baseShareConfig;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder scene(int scene) {
            this.scene = scene;
            return this;
        }

        /**
         * Type and content are set in one call so the type code and its config object arrive
         * together, for example type(IShareType.SHARE_TYPE_URL, urlConfig).
         */
        public Builder type(int type, BaseShareConfig baseShareConfig) {
            this.type = type;
            this.baseShareConfig = baseShareConfig;
            return this;
        }

        public ShareOptions build() {
            return new ShareOptions(this);
        }
    }
}
