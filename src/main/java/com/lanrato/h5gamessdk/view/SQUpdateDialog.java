/*
 * Modal update dialog driven by an UpdateConfig. After inflating its layout, it shows the message
 * and shows the update button only when a URL exists. For update type 1 it builds a Downloader
 * whose listener callbacks feed a small state machine through handleState. That method swaps
 * between three panels (ready, downloading, finished) and updates the progress bar and text. Any
 * other type sends the button click to an external browser with the URL.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.gamesdk.baselibs.network.download.DownloadListener;
import com.gamesdk.baselibs.network.download.Downloader;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;

public class SQUpdateDialog extends BaseDialog implements View.OnClickListener {
    /**
     * State codes passed to handleState. STATE_DOWN_UPDATE_OUT marks an update done outside the
     * app and shows the same panel as STATE_DOWN_INIT.
     */
    private static final int STATE_DOWN_UPDATE_OUT = -1;
    // 手动更新状态
    private static final int STATE_DOWN_INIT = 1;
    private static final int STATE_DOWN_START = 2;
    private static final int STATE_DOWN_PAUSE = 3;
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_DOWN_FINISH = 5;

    /**
     * Starts true and no shown code changes it, so the dialog cannot be cancelled by back or
     * outside touch, and the close button is hidden in onCreate.
     */
    private boolean isForce = true;
    private UpdateConfig updateConfig;

    private Downloader downloader;

    private View rootView;
    private TextView title;
    private TextView msgView;
    private View closeBtn;
    private View updateInitView;
    private View updateDownloadingView;
    private View updateFinishView;
    private ProgressBar updateProgress;
    /**
     * Percent complete (0-100), shared between the download callbacks, onClick and handleState.
     */
    private int mProgress = 0;
    private TextView updateProgressText;
    private Button updateBtn;
    private Button updateFinishBtn;
    private Context mContext;
    private DialogDismissCallback dismissListn;

    public SQUpdateDialog(Context context, int themeResId, UpdateConfig config) {
        super(context, themeResId);
        mContext = context;
        updateConfig = config;
    }

    public SQUpdateDialog(Context context, UpdateConfig config) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        mContext = context;
        updateConfig = config;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because setContentView uses rootView and setUpdateConfig
        // dereferences updateBtn without a null check.
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(!isForce);
        closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
        setUpdateConfig(updateConfig);
        // 处理更新布局
        if (updateConfig != null && updateConfig.getUpdateType() == 1) { // 启动下载
            // Type 1 means an in-app download. Any other type, or a null config, uses the
            // external-browser state, whose click handler opens the URL instead.
            handleState(STATE_DOWN_INIT);
            initDownloader();
        } else {
            handleState(STATE_DOWN_UPDATE_OUT);
        }
    }

    private void setUpdateMsg(String updateMsg) {
        if (msgView != null) {
            msgView.setText(updateMsg);
        }
    }

    /**
     * Only visibility depends on the URL here; onClick reads the URL again from updateConfig.
     */
    private void setUpdateUrl(String updateUrl) {
        if (!TextUtils.isEmpty(updateUrl)) {
            updateBtn.setVisibility(View.VISIBLE);
        } else {
            updateBtn.setVisibility(View.GONE);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_UPDATE")), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        updateInitView = findView("sq_sdk_update_view_init");
        updateDownloadingView = findView("sq_sdk_update_view_downloading");
        updateFinishView = findView("sq_sdk_update_view_download_finish");
        updateProgressText = (TextView) findView("sq_sdk_update_text_progress");
        updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
        mProgress = 0;
        updateProgress.setProgress(mProgress);
        updateBtn = (Button) findView("btn_ok");
        updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");
        updateBtn.setOnClickListener(this);
        updateFinishBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    private void initDownloader() {
        // Reached only when updateType is 1, which also means the config is non-null. The setters
        // below repeat the URL and version and add the type.
        downloader = new Downloader(mContext, getUpdateConfig().getUpdateUrl(), getUpdateConfig().getUpdateVersion());
        downloader.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                handleState(STATE_DOWN_START);
            }

            @Override
            public void onUpdate(long completeSize, long apkFileSize) {
                // Computed in double before the cast, so integer division does not truncate to 0.
                // Example: 512 of 2048 bytes gives (int)(0.25 * 100) = 25. With apkFileSize 0, the
                // result is Infinity (cast to Integer.MAX_VALUE), or NaN (cast to 0) when both
                // sizes are 0.
                mProgress = (int) ((double) completeSize / apkFileSize * 100);
                Logger.d("onUpdate, completeSize:" + completeSize
                        + ",apkFileSize:" + apkFileSize
                        + ",progress:" + mProgress);
                handleState(STATE_DOWNLOADING);
            }

            @Override
            public void onPause() {
                Logger.i("Downloader, onPause()");
                handleState(STATE_DOWN_PAUSE);
            }

            @Override
            public void onComplete() {
                mProgress = 100;
                Logger.i("Downloader, onComplete()");
                handleState(STATE_DOWN_FINISH);
            }

            @Override
            public void onError() {
                // An error returns to the ready panel so the update button can be pressed again.
                // mProgress is reset on that click, not here.
                handleState(STATE_DOWN_INIT);
            }
        });
        if (downloader != null) {
            downloader.setDownloadUrl(updateConfig.getUpdateUrl());
            downloader.setDownloadVersion(updateConfig.getUpdateVersion());
            downloader.setDownloadType(updateConfig.getUpdateType());
        }
    }

    /**
     * States INIT and UPDATE_OUT show the ready panel, START/DOWNLOADING/PAUSE the downloading
     * panel, and FINISH the finished panel. Any other value hides all three. At START the progress
     * bar stays hidden and the text is not touched, until the first onUpdate or onPause arrives.
     */
    private void handleState(int state) {
        Logger.i("update handleState(), state:" + state);
        // 可更新
        updateInitView.setVisibility((state == STATE_DOWN_INIT || state == STATE_DOWN_UPDATE_OUT) ? View.VISIBLE : View.GONE);
        // 可更新-下载中...
        updateDownloadingView.setVisibility((state == STATE_DOWN_START || state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE)
                ? View.VISIBLE : View.GONE);
        // 可更新-下载完成...
        updateFinishView.setVisibility(state == STATE_DOWN_FINISH ? View.VISIBLE : View.GONE);
        // 下载状态
        if (state == STATE_DOWN_START
                || state == STATE_DOWN_PAUSE
                || state == STATE_DOWNLOADING) {
            // 进入下载中状态
            updateProgress.setVisibility((state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE) ? View.VISIBLE : View.GONE);
            // 开始下载时不更新进度和文字
            if (state != STATE_DOWN_START && updateProgress != null && mProgress >= 0) {
                updateProgress.setProgress(mProgress);
                if (state == STATE_DOWNLOADING) {
                    updateProgressText.setText("\u66f4\u65b0\u4e2d " + mProgress + "%");
                }
                if (state == STATE_DOWN_PAUSE) {
                    updateProgressText.setText("\u66f4\u65b0\u5df2\u6682\u505c\uff0c\u8bf7\u5728 [\u4e0b\u8f7d\u7ba1\u7406] \u4e2d\u7ee7\u7eed");
                }
            }
        }
    }

    private View findView(String res) {
        // View ids are resolved by resource name at runtime through ResourceMan, so the layout
        // must define these names.
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if (v == updateBtn || v == updateFinishBtn) {
            // Rapid repeat taps are dropped, so down() or the browser intent is not fired twice
            // for one press.
            if (SDKUtil.isFastClick()) return;
            // Re-checked at click time because setUpdateConfig may have replaced the config after
            // the dialog was created.
            if (updateConfig == null || TextUtils.isEmpty(updateConfig.getUpdateUrl())) {
                CommonUtils.showToast(getContext().getApplicationContext(), "\u4e0b\u8f7d\u94fe\u63a5\u914d\u7f6e\u5f02\u5e38");
                return;
            }
            if (updateConfig.getUpdateType() == 1) { // 启动下载
                if (downloader != null) {
                    // Progress is reset before the download restarts, so handleState does not show
                    // the previous percentage.
                    mProgress = 0;
                    downloader.down();
                }
            } else { // 走外部浏览器进行更新
                Logger.e("\u5916\u90e8\u4e0b\u8f7d\u66f4\u65b0\uff1a" + getUpdateConfig().getUpdateUrl());
                downloadByBrowser(getContext(), getUpdateConfig().getUpdateUrl());
            }
        }
    }

    /**
     * 通过外部浏览器打开指定URL进行下载
     *
     * @param context Context对象
     * @param url     apk下载链接
     */
    private void downloadByBrowser(Context context, String url) {
        // ACTION_VIEW with CATEGORY_BROWSABLE lets an installed browser handle the download URL.
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
        launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
        launchBrowser.setData(Uri.parse(url));
        context.startActivity(launchBrowser);
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }

    private void pop() {
        // The callback runs before dismiss(), while the dialog is still showing.
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public void setUpdateConfig(UpdateConfig config) {
        // The given config, possibly null, is stored. A fresh UpdateConfig fills the views
        // instead, so a null config does not throw here. Call this only after onCreate, because
        // updateBtn must already exist.
        updateConfig = config;
        if (config == null) {
            config = new UpdateConfig();
        }
        setUpdateMsg(config.getUpdateMsg());
        setUpdateUrl(config.getUpdateUrl());
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }
}
