/*
 * Opens the customer-service page by passing the URL, title and extras straight to UrlManager's
 * in-SDK web view.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.os.Bundle;

/**
 * 客服中心：在 SDK 网页中打开客服页面。
 */
public class CustomerServiceManager {

    public static void gotoCustomerService(Context context, String url, String title, Bundle bundle) {
        UrlManager.getInstance().startWebView(context, url, title, bundle);
    }
}
