/*
 * Shows a web page in a full-screen activity on a dsbridge DWebView, loading the "url" extra and
 * setting orientation from the "pagestyle" extra. Each navigation goes through processUrlLoading.
 * Non-http schemes are handed to external apps. Http(s) URLs with the w_dialog, sq_new or sq_out
 * markers go to the shared SQWebviewDialog, a new web view activity or an outside app, and other
 * URLs load in place. Flags set while loading later decide what onResume and onBackPressed do. On
 * destroy, a pay page asks PayManager for the result and an agreement page posts close events.
 */
package com.lanrato.h5gamessdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.network.SDKProgressDialog;
import com.gamesdk.baselibs.utils.AndroidBug5497Workaround;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class WebViewActivity extends Activity implements IWebUrl, View.OnClickListener {
    public static final String TAG = "WebViewActivity";

    /**
     * Set up in onCreate with a JsApi bridge, a WebViewClient that routes navigation and a
     * WebChromeClient that tracks progress.
     */
    private DWebView webView;
    /**
     * Shown at the start of onCreate and dismissed once load progress reaches 80, or in close().
     */
    private SDKProgressDialog sdkProgressDialog;
    private String url = "";
    private String title = "";
    /**
     * True when the launch URL starts with UrlManager's pay URL. It adds a Referer header to loads
     * and makes onDestroy query the pay result.
     */
    public boolean isForPay = false;
    // 已跳转到外部应用（如支付），回到本页面时关闭
    private boolean isGoOutPay = false;

    // 1：竖屏，0：横屏
    private int pagestyle;

    private boolean isLandScreen = true;

    /**
     * Defaults to true and can be overridden by the "name_web_dialog" extra. While true, http(s)
     * links containing w_dialog=1 open in the shared dialog instead of this page.
     */
    private boolean isProcessWebToDialog = true;

    /**
     * Static and mutable, so a value assigned elsewhere applies to every later pay load in any
     * instance.
     */
    public static String configReferer = "http://game.example";

    /**
     * Comes from the "isForce" extra or setForce. While true, back only shows a toast.
     */
    private boolean isForce = false;
    /**
     * Set when a loaded URL carries support_exit_conform=1 and never cleared, so from then on back
     * asks for confirmation.
     */
    private boolean isExitConform = false;
    /**
     * Set by support_back=1 and never cleared. Back then walks the web history before closing.
     */
    private boolean isSupportWebViewBack = false;

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView, so the layout is inflated into a window already set to full
        // screen.
        initWindow();
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is absent, which leaves orientation alone. A value of 1
        // requests portrait and 0 requests landscape, and only when that differs from the current
        // request.
        pagestyle = getIntent().getIntExtra("pagestyle", -1);
        if (pagestyle == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (pagestyle == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW_LAYOUT")));
        AndroidBug5497Workaround.assistActivity(this);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        Logger.d("WebViewActivity init(), url:" + url + ",title:" + title);

        // Sets the font scale of the resources' configuration object to 1 in place, so the system
        // font-size setting does not enlarge the UI.
        getResources().getConfiguration().fontScale = 1;
        getResources().updateConfiguration(null, null);

        // The extras bundle can be null. isForce then stays false and isProcessWebToDialog stays
        // true.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isForce = bundle.getBoolean("isForce", false);
            isProcessWebToDialog = bundle.getBoolean("name_web_dialog", true);
        }
        Logger.i("WebViewActivity init(), isProcessWebToDialog:" + isProcessWebToDialog);

        webView = findViewById(ResourceMan.getResourceId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW")));
        // Must follow findViewById, because the bar is attached to the web view's parent.
        inflateNavBar();
        // A prefix match: the pay URL followed by ?payData=abc counts as a pay page, while a null
        // or empty url never does.
        if (!TextUtils.isEmpty(url) && url.startsWith(UrlManager.getInstance().getUrlOfPay())) {
            Logger.i("go pay url");
            isForPay = true;
        } else {
            isForPay = false;
        }

        sdkProgressDialog = new SDKProgressDialog(this);
        // Cancelable, so the user can dismiss the spinner with back before the load reaches 80.
        sdkProgressDialog.setCancelable(true);
        sdkProgressDialog.show();
        webView.setJavascriptInterface(new JsApi(this, webView));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e("[webview] onReceivedSslError");
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 从 API 23 起由下面的新方法处理
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    handleWebError(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    handleWebError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }

            }

            // If the failing URL uses an app scheme, it tries to open it with an ACTION_VIEW
            // intent. Below API 23 the activity then finishes. On 23 and above it stays open
            // unless the intent throws.
            public void handleWebError(int errorCode, String description, String url){
                Logger.e("[webview] onReceivedError, errorCode: " + errorCode + ",description: " + description + ",url: " + url);

                // These prefixes include "//", unlike the bare scheme checks in processUrlLoading,
                // so "weixin:pay" would not match here.
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay://")
                        || url.startsWith("mailto://") || url.startsWith("tel://") || url.startsWith("mqqopensdkapi://")) {

                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    } catch (Exception e) {
                        CommonUtils.showToast(WebViewActivity.this,"请检查相关应用是否已经安装");
                        Logger.e("url不能处理，" + url);
                        finish();
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
                finish();
            }

            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                Logger.i("shouldOverrideUrlLoading url=" + url);
                return processUrlLoading(wv, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.i("shouldOverrideUrlLoading2 be call!");
            	// Always true here, because this overload is only called from API 21 on. The
            	// fallback true would block the load.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url_req = request.getUrl().toString();
                    Logger.i("shouldOverrideUrlLoading2 url=" + url_req);
                    return processUrlLoading(view, url_req);
                }
                return true;
            }
            
            // Returns true when the URL was handled here and the WebView should not load it
            // itself. Returns false for an empty URL or after an exception.
            private boolean processUrlLoading(WebView wv, String url) {
                if (TextUtils.isEmpty(url))
                    return false;
                try {
                    // Non-http(s) schemes never load in the page. WeChat and Alipay mark the page
                    // to close on return, and any other scheme is opened externally and keeps the
                    // page.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        if (url.startsWith("weixin:")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                startActivity(intent);
                                // Lets onResume close this page when the user comes back from
                                // WeChat.
                                isGoOutPay = true;
                            } catch (Exception e) {
                                // 未安装微信
                                CommonUtils.showToast(WebViewActivity.this,"请先安装微信");
                                isGoOutPay = false;
                                // Without a WeChat handler the page closes at once, after a toast.
                                finish();
                            }
                            return true;
                            // 支付宝
                        } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                startActivity(intent);
                                isGoOutPay = true;
                            } catch (Exception e) {
                                // A failed Alipay launch is only logged, and the page stays open.
                                e.printStackTrace();
                            }
                            return true;
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(intent);
                            // Other schemes leave isGoOutPay false, so the page survives the
                            // return from the outside app.
                            isGoOutPay = false;
                        } catch (Exception e) {
                            CommonUtils.showToast(WebViewActivity.this,"请安装相关应用 [" + Uri.parse(url).getScheme() + "]");
                            Logger.e("url不能处理，" + url);
                            isGoOutPay = false;
                            finish();
                        }
                        return true;
                    } else {

                        // Markers are checked in a fixed order: w_dialog, then sq_new, then
                        // sq_out, then a plain load. A URL with both w_dialog=1 and sq_new=1 goes
                        // to the dialog when isProcessWebToDialog is true.
                        if (url.contains("w_dialog=1") && isProcessWebToDialog) {

                            Logger.i("processUrlLoading(), process w_dialog style:" + FloatViewManager.webviewDialog);
                            // Markers are removed by plain substring replacement and separators
                            // are kept, so "a?w_dialog=1&x=2" becomes "a?&x=2".
                            url = url.replace("sq_new=1", "");
                            url = url.replace("pagestyle=1", "").replace("pagestyle=0", "");
                            url = url.replace("backclose=1", "");
                            url = url.replace("w_dialog=1", "");

                            // 游戏界面重建后，旧弹窗仍属于已销毁的界面，须重新创建
                            if (FloatViewManager.webviewDialog == null || FloatViewManager.webviewDialog.getOwnerActivity() != SDKAppManager.getInstance().getContext()) {
                                FloatViewManager.webviewDialog = new SQWebviewDialog(SDKAppManager.getInstance().getContext());
                                // The SDK context must be an Activity, or this cast throws into
                                // the outer catch, which closes the page.
                                FloatViewManager.webviewDialog.setOwnerActivity((Activity) SDKAppManager.getInstance().getContext());
                                FloatViewManager.webviewDialog.setTitle(getTitle() + "");

                                FloatViewManager.webviewDialog.setForce(false);
                                FloatViewManager.webviewDialog.show();
                            }
                            // Called for an existing dialog as well, so a hidden one reappears
                            // before the URL loads into it and this activity finishes.
                            FloatViewManager.webviewDialog.show();
                            FloatViewManager.webviewDialog.loadUrl(url);
                            finish();
                        } else if (url.contains("sq_new=1")) {
                            // 打开下一个webview
                            isGoOutPay = url.contains("backclose=1");
                            // The pagestyle marker is passed on in the bundle so the new activity
                            // sets its orientation in onCreate. With backclose=1 this page closes
                            // in onResume once the user returns to it.
                            Bundle bundle = new Bundle();
                            if(url.contains("pagestyle=1")){
                                bundle.putInt("pagestyle",1);
                            }else if(url.contains("pagestyle=0")){
                                bundle.putInt("pagestyle",0);
                            }
                            url = url.replace("sq_new=1", "");
                            url = url.replace("pagestyle=1", "").replace("pagestyle=0", "");
                            url = url.replace("backclose=1", "");
                            // Launched from the SDK's activity context, not from this activity.
                            UrlManager.getInstance().startWebView((Activity) SDKAppManager.getInstance().getContext(), url, "",bundle);
                        } else if (url.contains("sq_out=1")) {
                            Logger.i("[webview] has sq_out=1 , out open,url:" + url);
                            // 用外部应用打开
                            isGoOutPay = url.contains("backclose=1");
                            // Only sq_out and backclose are stripped. Any pagestyle marker stays
                            // in the URL passed to the outside app.
                            url = url.replace("sq_out=1", "");
                            url = url.replace("backclose=1", "");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Not wrapped in its own try. If no app can handle the URL, the outer
                            // catch shows a toast and finishes the page.
                            startActivity(intent);

                        } else {
                            // For an in-place load the pagestyle marker reorients this activity,
                            // and all markers stay in the loaded URL.
                            if (url.contains("pagestyle=1")) {
                                Logger.i("检测到url包含竖屏：" + url);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else if (url.contains("pagestyle=0")) {
                                Logger.i("检测到url包含横屏：" + url);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }

                            if (url.contains("support_exit_conform=1")) {
                                isExitConform = true;
                            }
                            if (url.contains("support_back=1")) {
                                isSupportWebViewBack = true;
                            }

                            isGoOutPay = false;
                            // isForPay reflects the launch URL, so once this is a pay page every
                            // in-page load carries the Referer header.
                            if (isForPay) {
                                Logger.i("isForPay , referer:" + configReferer);
                                Map<String, String> extraHeaders = new HashMap<String, String>();
                                // On release 4.4.3 or 4.4.4 the header key has a trailing space
                                // ("Referer "). On every other release it is "Referer".
                                if (isKitkat()) {
                                    extraHeaders.put("Referer ", configReferer);
                                } else {
                                    extraHeaders.put("Referer", configReferer);
                                }
                                wv.loadUrl(url, extraHeaders);
                            } else {
                                wv.loadUrl(url);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception during routing shows a toast, closes the page and returns
                    // false.
                    e.printStackTrace();
                    CommonUtils.showToast(WebViewActivity.this,"请检查相关应用是否已经安装");
                    Logger.e("url不能处理，" + url);
                    isGoOutPay = false;
                    finish();
                    return false;
                }

                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The threshold is 80 rather than 100, so the spinner is removed before the load
                // completes.
                if (sdkProgressDialog != null && progress >= 80) {
                    sdkProgressDialog.dismiss();
                }
                super.onProgressChanged(view, progress);
            }
        });
        webView.setBackgroundColor(Color.TRANSPARENT);
        // With a null or empty url nothing is loaded, and the listeners stay attached.
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        Logger.d("startWebView url=" + url);
        // The initial pay load always uses the "Referer" key without the isKitkat check, unlike
        // in-page pay loads.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", configReferer);
        if (isForPay) {
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }

    }

    /**
     * Inserts a black strip as tall as the status bar above the web view and pins the view below
     * it. The parent must be a RelativeLayout, and this cast sits outside the try.
     */
    private void inflateNavBar() {
        if (webView == null) {
            return;
        }
        RelativeLayout webViewBaseLayout = (RelativeLayout) webView.getParent();
        View navbarView = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusHeight(this));
        navbarView.setLayoutParams(layoutParams);
        navbarView.setBackgroundColor(Color.BLACK);
        try {
            // Below API 17 generateViewId is missing, so the fixed id 1 is used.
            int id = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                id = View.generateViewId();
            }
            navbarView.setId(id);
            webViewBaseLayout.addView(navbarView);
            RelativeLayout.LayoutParams layoutParamsWebView = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // Changes the web view's existing layout params in place. The rule only works because
            // the strip was added to the same RelativeLayout first.
            layoutParamsWebView.addRule(RelativeLayout.BELOW, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.P)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    private boolean isKitkat(){
        // Matches only the exact release strings 4.4.3 and 4.4.4. Other 4.4.x releases return
        // false.
        if("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)){
            return true;
        }
        return false;
    }

    /**
     * Checked in order: forced mode blocks back, then in-page history when support_back=1, then
     * the exit confirmation, then a plain close.
     */
    public void onBackPressed() {
        if (isForce) {
            CommonUtils.showToast(this, "请先完成实名认证");
            return;
        }

        if (isSupportWebViewBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }

        if (isExitConform) {
            // The negative button, labelled exit, closes the page. The positive button, labelled
            // cancel, only dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出吗？")
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            close();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        } else {
            close();
        }
    }

    /**
     * On API 21 and above it clears history, stops and destroys the view before finishing. Below
     * that it only finishes. onDestroy then stops and destroys the view in either case.
     */
    public void close() {
        if (sdkProgressDialog != null) {
            sdkProgressDialog.dismiss();
        }
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.clearHistory();
            webView.stopLoading();
            webView.destroy();
        }
        finish();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();

        // isGoOutPay is true only after an outside app was launched with close-on-return. It
        // starts false, so the first resume after onCreate keeps the page.
        if (isGoOutPay) {
            // 从外部应用返回后关闭页面
            close();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // 经 finish() 直接结束（未经 close()）时也释放 webview
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        if (isForPay) {
            // Reads payData from the launch URL. It is null when the parameter is missing and is
            // passed to PayManager either way.
            String payData = Uri.parse(url).getQueryParameter("payData");
            PayManager.getInstance().getPayResult(payData);
        }else if (TextUtils.equals(url, AgreementManager.getInstance().getUserAgreementUrl(AgreementManager.AGREEMENT_URL_FLAG_DEFAULT))) {
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLOSE_USER_AGREEMENT);
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLOSE_PRIVACY_POLICY);
        } else if(TextUtils.equals(url, AgreementManager.getInstance().getUserAgreementUrl(AgreementManager.AGREEMENT_URL_FLAG_YSZC))) {
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLOSE_PRIVACY_POLICY);
        } else if(TextUtils.equals(url, AgreementManager.getInstance().getUserAgreementUrl(AgreementManager.AGREEMENT_URL_FLAG_ZCXY))) {
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLOSE_USER_AGREEMENT);
        }
        Logger.i("webview onDestroy");
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * Read on every back press, so a change after launch applies to the next one.
     */
    public void setForce(boolean force) {
        isForce = force;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("webview onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to ActivityResultManager, which handles results for calls
        // started from this page.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i("webview onRequestPermissionsResult");
        invokeOnRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Looks up the SQGamesSDK singleton through its static getInstance and calls its
     * onRequestPermissionsResult. If the class or a method is missing, or the call throws, the
     * error is only printed.
     */
    private void invokeOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        try {
            Class<?> clazz = Class.forName("com.lanrato.h5gamessdk.SQGamesSDK");
            Method getInstanceMethod = clazz.getMethod("getInstance");
            Object handler = getInstanceMethod.invoke(clazz);
            Method method = clazz.getMethod("onRequestPermissionsResult",int.class, String[].class, int[].class);
            method.invoke(handler,requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
