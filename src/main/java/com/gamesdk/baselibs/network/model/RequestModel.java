/*
 * Holds one form request: its URL, its parameter map and whether a progress dialog should show
 * while it runs.
 */
package com.gamesdk.baselibs.network.model;

import android.content.Context;

import java.util.HashMap;

/**
 * 一次表单请求的描述：地址、参数，以及请求期间是否显示加载框。
 */
public class RequestModel {

    private final String url;
    private final HashMap params;
    private final boolean showProgress;

    /**
     * Fields are final, but the params map is stored by reference, so changes the caller makes
     * later show through getParams().
     */
    public RequestModel(String url, Context context, HashMap params, boolean showProgress) {
        this.url = url;
        this.params = params;
        this.showProgress = showProgress;
    }

    public String getUrl() {
        return url;
    }

    public HashMap getParams() {
        return params;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}
