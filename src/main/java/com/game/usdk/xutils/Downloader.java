/*
 * Downloads an update APK through the system DownloadManager and hands the finished file to the
 * package installer. The download id, URL and file name are stored with DBUtil, so a new instance
 * picks up the last download in its constructor and keeps reporting it. Progress goes from a
 * ContentObserver on the downloads provider to updateView, which queries bytes and status and
 * posts them to a main-looper Handler. callbackByStatus then updates the state fields and calls
 * the DownloadListener. A completion broadcast also calls the listener and starts installation.
 */
package com.game.usdk.xutils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.game.usdk.xutils.permission.PermissionManager;
import com.game.usdk.xutils.tools.download.DownloadListener;
import com.game.usdk.xutils.tools.download.DownloadManagerPro;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.NetTipsDialog;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;

import java.io.File;

public class Downloader {
    private Context context;
    private DownloadManager downloadmanager = null;

    private String downloadUrl;
    private DownloadChangeObserver downloadObserver;

    /**
     * Observed with notifyForDescendants set to true, so a change to any download row triggers
     * onChange, not only a change to this instance's download.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    private PermissionManager permissionManager;

    /**
     * One DBUtil store holds the id, URL and file name of the last enqueued download; realDown
     * writes all three together.
     */
    private String DB_DOWNLOAD = "sdk_db_download";
    private String KEY_DOWNLOAD_ID = "sdk_key_downloadId";
    private String KEY_DOWNLOAD_URL = "sdk_key_download_url";
    private String KEY_DOWNLOAD_NAME = "sdk_key_download_name";

    /**
     * 下载id
     */
    private long downloadId = 0;

    /**
     * 是否正在下载
     */
    private boolean isDownloading = false;

    /**
     * 是否下载完成
     */
    private boolean isComplete = false;

    private String download_file_name = "sdk_sq_update_temp.apk";   //下载的文件名称
    /**
     * Starts as PENDING, so down() takes the download branch until a SUCCESSFUL status has been
     * delivered through the handler.
     */
    private int downloadStatus = DownloadManager.STATUS_PENDING;
    /**
     * Last reported byte count, kept only so repeated RUNNING updates with no new bytes can be
     * skipped.
     */
    private long downloadSize;
    private long totalSize;
    private Handler handler;
    private DownloadListener downloadListener;

    private DownloadManagerPro downloadManagerPro;

    public Downloader(Context context, String url) {
        this.context = context;
        // The cast needs an Activity; any other Context throws ClassCastException here, before the
        // later instanceof check in realDown is ever reached.
        permissionManager = PermissionManager.getInstance((Activity) this.context);
        this.downloadUrl = url;

        downloadmanager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadManagerPro = new DownloadManagerPro(downloadmanager);

        // The handler runs on the main looper, so listener callbacks run on the UI thread even
        // though the observer is registered with a null handler.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {                                   //接受信息
                super.handleMessage(msg);
                // arg1 and arg2 are ints filled from getBytesAndStatus indexes 0 and 1; obj is the
                // boxed status from index 2.
                long downloadSize = msg.arg1;
                long totalSize = msg.arg2;
                int status = (int) msg.obj;
                LoggerU.d("downloadSize:" + downloadSize + ",totalSize:" + totalSize + ",status:" + status);

                callbackByStatus(status, downloadSize, totalSize);
            }
        };

        // Restores the id of an earlier enqueue, so updateView can report its state right away;
        // updateView posts nothing if this id is zero or below.
        downloadId = DBUtil.getLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID);
        updateView();   //更新界面
        registerObserver();     //注册监听
    }

    /**
     * The listener is called without a null check, so setDownloadListener must run before any
     * status message is handled.
     */
    private void callbackByStatus(int status, long downloadSize, long totalSize) {
        this.downloadStatus = status;
        switch (status) {
            case DownloadManager.STATUS_PENDING:
                Log.v("downloader", "STATUS_PENDING");
                break;

            case DownloadManager.STATUS_RUNNING:
                Log.v("downloader", "STATUS_RUNNING");
                // The status is already stored, but onUpdate is skipped when bytes are unchanged;
                // two changes that both report 4096 bytes give one onUpdate.
                if (this.downloadSize == downloadSize) {
                    return;
                }
                this.downloadSize = downloadSize;
                this.totalSize = totalSize;
                downloadListener.onUpdate(downloadSize, totalSize);
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                Log.v("downloader", "下载完成");
                isComplete = true;
                isDownloading = false;
                downloadListener.onComplete();
                break;

            case DownloadManager.STATUS_FAILED:
                Log.v("downloader", "STATUS_FAILED");
                // The failed entry is removed and isDownloading is cleared, so a later down() can
                // enqueue again.
                downloadmanager.remove(downloadId);
                isComplete = false;
                isDownloading = false;
                downloadListener.onError();
                break;

            case DownloadManager.STATUS_PAUSED:
                Log.v("downloader", "STATUS_PAUSED");
                downloadListener.onPause();
                break;
        }
    }

    public void down() {

        // Installs only when both the status is SUCCESSFUL and isComplete is set; a SUCCESSFUL
        // status with isComplete false neither downloads nor installs.
        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            if (isComplete) {
                download_file_name = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
                LoggerU.i("download file:" + download_file_name);
                installApk();   //安装apk
                return;
            }
        } else {
            // Any value other than 1 shows a confirmation dialog, and realDown runs only from its
            // confirm callback.
            int netType = NetworkUtil.getSimpleNetWorkType(context);
            // 1 表示 WiFi
            if (netType != 1) {
                NetTipsDialog netTipsDialog = new NetTipsDialog((Activity) context, new NetTipsDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        realDown();
                    }
                });

                netTipsDialog.show();
                netTipsDialog.setMsg("当前处于2G/3G/4G网络，下载将耗费流量" + "\r" + "是否继续下载？");
            } else {
                realDown();
            }
        }
        // Does nothing once the receiver and observer are registered.
        registerObserver();

    }

    private void realDown() {

        // Without storage permission it asks for it with request code 199 and returns, so down()
        // has to be called again after the user grants it.
        boolean lacksStorePermission = permissionManager.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (lacksStorePermission) {
            CommonUtils.showToast(context, "游戏更新需要存储权限，请授权后重试~");
            if (context instanceof Activity) {
                permissionManager.requestStorePermissions((Activity) context, 199);
            } else {
                LoggerU.e("context is not Activity, realDown fail !!!");
            }
            return;
        }

        // This flag is held per instance and is not stored, so it only stops this object from
        // enqueuing a second download.
        if (isDownloading) {
            CommonUtils.showToast(context, "下载更新中，请耐心等待哦~");
            return;
        }

        Uri sendUri = Uri.parse(downloadUrl);
        String urlScheme = sendUri.getScheme();
        if (urlScheme == null) {        //不是标准的uri
            CommonUtils.showToast(context, "文件格式错误，请检查配置！");
            return;
        }
        if (!urlScheme.equals("http") && !urlScheme.equals("https")) {
            CommonUtils.showToast(context, "文件格式错误，请检查配置！");
            return;
        }

        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);  //公共下载目录
        // The result of mkdir is not checked.
        file.mkdir();

        // 自定义保存的文件名称
        download_file_name = context.getPackageName() + "_" + System.currentTimeMillis() + ".apk";
        // The name is the package name plus the current time in milliseconds, for example
        // "com.example.game_123456.apk", so each enqueue writes a new file.
        LoggerU.i("开始下载操作:" + download_file_name);

        // Mobile data and WiFi are both allowed, but roaming is turned off on the next line.
        DownloadManager.Request down = new DownloadManager.Request(sendUri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        down.setAllowedOverRoaming(false);
        //在通知栏中显示

        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, download_file_name);

        // enqueue returns the id that updateView, the receiver and installApk use to query this
        // download.
        downloadId = downloadmanager.enqueue(down);     //加入下载队列

        DBUtil.setLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID, downloadId);
        DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL, downloadUrl);
        DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME, download_file_name);

        downloadListener.onStart();
        isDownloading = true;
    }

    /**
     * Registers the completion receiver and the progress observer once per downloader; the
     * constructor and every down() call come here.
     */
    private void registerObserver() {
        //得到contentResolver
        if (downloadObserver == null) {
            downloadObserver = new DownloadChangeObserver(null);
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {    //广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            long reID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            String action = intent.getAction();
            Log.e("downloader", "下载完成：" + reID + ",action:" + action);


            // The broadcast also comes for a failed download; only a successful one is complete.
            if (downloadListener != null && downloadManagerPro.getBytesAndStatus(reID)[2] == DownloadManager.STATUS_SUCCESSFUL) {
                // Index 2 of getBytesAndStatus is the status, the same value updateView sends as
                // the message object.
                downloadListener.onComplete();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    installApk();
                }

                // isComplete is set after the install intent starts, so a later down() with a
                // SUCCESSFUL status installs again instead of downloading.
                isComplete = true;
            }
        }
    };

    /**
     * onChange calls updateView, which posts to the main-looper handler, so this observer needs no
     * handler of its own.
     */
    class DownloadChangeObserver extends ContentObserver {    //内部类

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        //当检测到数据库的改变操作，进行一次数据库的查询
        public void onChange(boolean selfChange) {
            updateView();                                   //更新界面
        }

    }

    /**
     * The query always uses the current downloadId field, which is the restored id until realDown
     * enqueues a new one.
     */
    private void updateView() {
        if (downloadId <= 0) {
            return;
        }

        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));

    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Compares the given URL with the URL stored at the last enqueue.
     */
    private boolean isDownloadUrlDiff(String nurl) {
        String lastUrl = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL);
        boolean isDiff = !lastUrl.equals(nurl);
        LoggerU.i("Downloader, isDownloadUrlDiff:" + isDiff + ",lastUrl:" + lastUrl + " = nurl:" + nurl);

        return isDiff;
    }

    private boolean isSameDownloadUrl(String nurl) {
        return !isDownloadUrlDiff(nurl);
    }

    /**
     * Changes only the URL read by the next realDown; the stored URL changes only when a download
     * is enqueued.
     */
    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    private void installApk() {
        Log.i("downloader", "start installApk");

        // The name is read from the store, not from the field, so a file enqueued by an earlier
        // instance can still be installed.
        download_file_name = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);

        String installFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + download_file_name;
        File installFile = new File(installFilePath);
        LoggerU.i("[downloader] installApk filePath:" + download_file_name);

        if (installFile.exists()) {
            try {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri localUri = Uri.fromFile(installFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    localUri = downloadmanager.getUriForDownloadedFile(downloadId);

                }
                installIntent.setDataAndType(localUri, "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(context, "更新已完成，请打开下载器安装最新游戏包！");
            }
        } else {
            Log.e("downloader", "file not exit ! download retry! ");
            CommonUtils.showToast(context, "文件不存在，将重新下载");
            // Resetting isComplete and the status makes down() take the download path again, so
            // the network check and realDown run and a new file name is created.
            isComplete = false;
            downloadStatus = DownloadManager.STATUS_PENDING;
            down();//如果下载的apk不存在 则重新下载
        }
    }

}
