/*
 * Plain holder for update settings, with string fields starting as "" and no checks on any value
 * set.
 */
package com.lanrato.h5gamessdk.model;

/**
 * 更新配置（初始化配置中的 update）：更新方式（1 应用内下载，其他为浏览器打开）、下载地址、版本与更新说明。
 */
public class UpdateConfig {

    /**
     * Defaults to 0, which is not 1 and so falls under the non-download update mode described
     * above.
     */
    private int updateType;
    private String updateUrl = "";
    private String updateVersion = "";
    private String updateMsg = "";

    public UpdateConfig() {
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }
}
