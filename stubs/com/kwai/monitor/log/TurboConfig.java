// Stand-in for the Kuaishou Turbo attribution SDK's TurboConfig (com.kwai.monitor.log.TurboConfig): not the real
// SDK; it only holds the settings given to its builder, for the TurboAgent stand-in to log and record.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    private final String appId;
    private final String appName;
    private final boolean enableDebug;

    private TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        enableDebug = builder.enableDebug;
    }

    @Override
    public String toString() {
        return "{appId=" + appId + ", appName=" + appName + ", enableDebug=" + enableDebug + "}";
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private boolean enableDebug;

        private TurboConfigBuilder() {
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
