/*
 * Shows a web page in a full-window, transparent dialog over the game, with a toolbar whose
 * navigation button closes it unless force mode is on. Title, force flag and URL may all be set
 * before onCreate. setTitle keeps the title and setForce keeps isForce, and onCreate pushes both
 * to the toolbar once it exists. loadUrl parks the URL in pendingUrl while the web view is still
 * null, and onCreate loads it after finding the view. Every SSL error cancels the page load.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import wendu.dsbridge.DWebView;

/**
 * 在游戏画面上以弹窗显示网页；强制模式下不能关闭。
 */
public class SQWebviewDialog extends BaseDialog {

    private View rootView;
    private SQToolbar toolbar;
    private DWebView webView;

    private String title = "";
    private boolean isForce;
    private String pendingUrl;

    public SQWebviewDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the content view is set, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout is found by name at runtime: SDKAppManager maps the logical name to a
        // resource name, and ResourceMan turns that into an id.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(),
                SDKAppManager.getInstance().getResName("SDK_DIALOG_WEBVIEW")), null, false);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The transparent background and MATCH_PARENT size let the page cover the whole screen
            // while the game shows through wherever the page is clear.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        toolbar = (SQToolbar) findView("toolbar");
        webView = (DWebView) findView("sq_h5_sdk_webview");

        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setNavigationListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In force mode the navigation click does nothing; applyForce also blocks the
                    // back key through setCancelable.
                    if (!isForce) {
                        dismiss();
                    }
                }
            });
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e("[webview dialog] onReceivedSslError");
                // cancel() stops the load instead of going on past the certificate error, so the
                // page stays unloaded.
                handler.cancel();
            }
        });
        // Repeated here because a setForce call made before onCreate found no toolbar, so the
        // navigation state could not be applied then.
        applyForce();
        if (!TextUtils.isEmpty(pendingUrl)) {
            String url = pendingUrl;
            // Cleared before loading so the parked URL is loaded exactly once.
            pendingUrl = null;
            loadUrl(url);
        }
    }

    private View findView(String name) {
        return rootView.findViewById(ResourceMan.getResourceId(getContext(), name));
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        if (toolbar != null) {
            toolbar.setTitle(this.title);
        }
    }

    /**
     * 强制显示：不可取消，且隐藏返回按钮。
     */
    public void setForce(boolean force) {
        this.isForce = force;
        applyForce();
    }

    private void applyForce() {
        setCancelable(!isForce);
        // Touches outside never close the dialog, even when it is not forced.
        setCanceledOnTouchOutside(false);
        if (toolbar != null) {
            toolbar.setNavigationEnabled(!isForce);
        }
    }

    /**
     * 加载网页；弹窗尚未创建时，在创建后加载。
     */
    public void loadUrl(String url) {
        Logger.i("SQWebviewDialog loadUrl:" + url);
        // Before onCreate only the latest URL is kept, because a second call overwrites
        // pendingUrl.
        if (webView == null) {
            pendingUrl = url;
            return;
        }
        webView.loadUrl(url);
    }
}
