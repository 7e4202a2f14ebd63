/*
 * Holds the fields of one monitoring record plus a duration: start() records
 * SystemClock.elapsedRealtime() and end() stores the elapsed difference in cost.
 */
package com.lanrato.h5gamessdk.model;

import android.os.SystemClock;

/**
 * 一条监控上报：业务、步骤、结果、说明，以及 start() 到 end() 的耗时（毫秒）。
 */
public class MonitorItem {

    private String bizId = "";
    private String step = "";
    private String result = "";
    private String logInfo = "";
    private long startTime = 0;
    private long cost = 0;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    /**
     * 开始计时，耗时清零。
     */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        cost = 0;
    }

    /**
     * 结束计时；未调用 start() 时耗时为 0。
     */
    public void end() {
        // startTime 0 means start() was never called. For example a start at 5000 and an end at
        // 5300 give 300; calling end() again measures again from the same start.
        cost = startTime > 0 ? SystemClock.elapsedRealtime() - startTime : 0;
    }

    public long getCost() {
        return cost;
    }
}
