// Stand-in for the Pangle ad SDK's init config (com.bytedance.sdk.openadsdk.TTAdConfig): not the SDK. It only
// keeps what the app sets so that TTAdSdk can log it.
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;

/**
 * Unlike Pangle's TTAdConfig, which offers getters for its settings, this stub exposes what it
 * holds only through toString.
 */
public final class TTAdConfig {

    private final String appId;
    private final String appName;
    private final boolean useTextureView;
    private final int titleBarTheme;
    private final boolean allowShowNotify;
    private final boolean debug;
    private final int[] directDownloadNetworkType;
    private final boolean supportMultiProcess;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        useTextureView = b.useTextureView;
        titleBarTheme = b.titleBarTheme;
        allowShowNotify = b.allowShowNotify;
        debug = b.debug;
        directDownloadNetworkType = b.directDownloadNetworkType;
        supportMultiProcess = b.supportMultiProcess;
    }

    @Override
    public String toString() {
        return "TTAdConfig{appId=" + appId + ", appName=" + appName + ", useTextureView=" + useTextureView
                + ", titleBarTheme=" + titleBarTheme + ", allowShowNotify=" + allowShowNotify + ", debug=" + debug
                + ", directDownloadNetworkType=" + Arrays.toString(directDownloadNetworkType)
                + ", supportMultiProcess=" + supportMultiProcess + "}";
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean debug;
        private int[] directDownloadNetworkType = new int[0];
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types == null ? new int[0] : types;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
