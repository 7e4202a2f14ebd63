// Stand-in for the Ocean Engine (Toutiao) AppLog SDK's InitConfig (com.bytedance.applog.InitConfig): not the real
// SDK; it only holds the settings given to it, for the AppLog stand-in to log and record.
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;
    private ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    ILogger getLogger() {
        return logger;
    }

    @Override
    public String toString() {
        return "{appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig + ", enablePlay=" + enablePlay
                + ", abEnable=" + abEnable + ", autoStart=" + autoStart + "}";
    }
}
