/*
 * Downloads an update package on a background daemon thread into a file named after the app
 * package and version, then opens the system installer on it. down() is the entry point: it
 * returns early while a download runs, and skips the network when the target file already exists.
 * Otherwise download() streams the body into a .tmp file and renames it only after the byte count
 * matches the declared length. Start, progress, error and normal completion reach the listener
 * through a main-looper Handler. The early "already downloaded" completion is the exception and
 * fires on the caller's thread. The volatile isDownloading flag, shared by the caller and the
 * worker, keeps a second down() from starting a parallel download.
 */
package com.gamesdk.baselibs.network.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolor.dalrolor.util.ApkProvider;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新包下载：后台线程用 HttpURLConnection 把 url 下载到应用下载目录（按版本命名），
 * 在主线程回调 DownloadListener；下载完成（或已下载过）时打开安装界面。
 */
public class Downloader {

    private static final String TAG = "Downloader";
    /**
     * Used for both the connect and the read timeout, so a stall longer than this in any single
     * read fails the download.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    /**
     * Every callback raised on the worker thread is posted through this handler to the main
     * looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String downloadUrl;
    private String downloadVersion;
    private int downloadType;
    private DownloadListener downloadListener;
    /**
     * Volatile because down() reads it on the caller's thread while the worker clears it. It is
     * set before the thread starts, so a second down() returns early.
     */
    private volatile boolean isDownloading = false;

    public Downloader(Context context, String url, String version) {
        this.context = context;
        this.downloadUrl = url;
        this.downloadVersion = version;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public void setDownloadVersion(String version) {
        this.downloadVersion = version;
    }

    public void setDownloadType(int type) {
        this.downloadType = type;
    }

    /**
     * 开始下载；正在下载时忽略；该版本已下载完成时直接回调 onComplete 并打开安装界面。
     */
    public void down() {
        if (isDownloading) {
            Logger.printLog(TAG, "downloading, ignore down()");
            return;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.printErrorLog(TAG, "download url is empty");
            notifyError();
            return;
        }
        // The file name is fixed here from the current version and URL, so setters called after
        // this point do not affect the running download.
        final File apkFile = getApkFile();
        Logger.printLog(TAG, "down(), type:" + downloadType + ", url:" + downloadUrl + ", file:" + apkFile);
        // A non-empty file at the final path means an earlier run finished, because download()
        // moves the .tmp file there only after a complete read.
        if (apkFile.exists() && apkFile.length() > 0) {
            if (downloadListener != null) {
                // This call runs directly on whatever thread called down(), unlike the posted
                // callbacks.
                downloadListener.onComplete();
            }
            installApk(apkFile);
            return;
        }
        isDownloading = true;
        // Copied into a final local so the worker keeps using the URL given at call time, even if
        // setDownloadUrl runs meanwhile.
        final String url = downloadUrl;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = download(url, apkFile);
                // The flag is cleared before the result is posted, so a listener's onComplete or
                // onError may start a new down() at once.
                isDownloading = false;
                if (ok) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onComplete();
                            }
                            installApk(apkFile);
                        }
                    });
                } else {
                    notifyError();
                }
            }
        }, "sdk-download");
        // Daemon, so an unfinished download does not by itself keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Runs on the worker thread. Returns true only when the whole body was written and moved to
     * apkFile. On any IOException it removes the partial .tmp file and returns false.
     */
    private boolean download(String url, File apkFile) {
        // Writes go to a sibling .tmp file so apkFile never holds a partial body, which down()
        // would otherwise take as a finished download.
        File tmpFile = new File(apkFile.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            File dir = apkFile.getParentFile();
            // A failed mkdirs() with the directory still missing counts as failure, not as a race
            // with another creator.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create dir " + dir);
            }
            conn = (HttpURLConnection) new URL(DoRequestUtils.resolveUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int status = conn.getResponseCode();
            // Any status outside 200–299 fails, so an error page is never saved as the package.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            // The length is -1 when the server sends none. In that case no progress updates are
            // posted and the completeness check below is skipped.
            final long totalSize = conn.getContentLengthLong();
            // onStart is posted only after a 2xx response, so an early failure produces onError
            // without a preceding onStart.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onStart();
                    }
                }
            });
            long completeSize = 0;
            // Starts at -1 so the first chunk always posts an update, even at 0 percent.
            long lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    completeSize += n;
                    if (totalSize > 0) {
                        // Updates are posted once per whole-percent change. With a total of
                        // 1,000,000 bytes and 8192-byte reads, the first read gives 819200/1000000
                        // = 0 and posts, and the second gives 1 and posts. That makes about 101
                        // posts for 123 reads.
                        long percent = completeSize * 100 / totalSize;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notifyUpdate(completeSize, totalSize);
                        }
                    }
                }
            }
            // This catches a connection closed early: read() returns -1 on a short body, and the
            // loop alone would accept it.
            if (totalSize > 0 && completeSize != totalSize) {
                throw new IOException("incomplete download: " + completeSize + "/" + totalSize);
            }
            // File.renameTo is platform-dependent about existing targets, so any stale file at the
            // final path is removed first.
            if (apkFile.exists() && !apkFile.delete()) {
                throw new IOException("cannot replace " + apkFile);
            }
            if (!tmpFile.renameTo(apkFile)) {
                throw new IOException("cannot rename " + tmpFile);
            }
            return true;
        } catch (IOException e) {
            Logger.printErrorLog(TAG, "download fail, url:" + url + ", " + e);
            // The delete result is ignored. A leftover .tmp file is truncated by the next
            // attempt's FileOutputStream.
            tmpFile.delete();
            return false;
        } finally {
            if (conn != null) {
                // Runs on both success and failure, after try-with-resources has already closed
                // the streams.
                conn.disconnect();
            }
        }
    }

    /**
     * The counts are captured as finals, so each posted runnable reports the values from the
     * moment it was queued.
     */
    private void notifyUpdate(final long completeSize, final long totalSize) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onUpdate(completeSize, totalSize);
                }
            }
        });
    }

    /**
     * Always posted, so onError reaches the main thread both from down() on an empty URL and from
     * the worker after a failed download.
     */
    private void notifyError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onError();
                }
            }
        });
    }

    /**
     * Prefers the app-specific external Download folder and falls back to an internal
     * files/Download folder when external storage is unavailable. The tag is the version with each
     * character outside letters, digits, dot, underscore and hyphen replaced by '_', so "1.2
     * beta/3" becomes "1.2_beta_3". With no version set, the tag is the URL's hash in hex. down()
     * has already rejected an empty URL, so that branch never hashes null.
     */
    private File getApkFile() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        String tag = TextUtils.isEmpty(downloadVersion)
                ? Integer.toHexString(downloadUrl.hashCode())
                : downloadVersion.replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(dir, context.getPackageName() + "_" + tag + ".apk");
    }

    /**
     * NEW_TASK is added because context may not be an Activity. Any failure, for example no
     * activity handling the intent, is logged, and the user is shown a toast with the file path
     * instead.
     */
    private void installApk(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 7.0 起 file:// 不能交给安装器，改用本应用的 ApkProvider 地址加临时读权限
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ApkProvider.getUri(context, apkFile) : Uri.fromFile(apkFile);
            intent.setDataAndType(uri, ApkProvider.MIME_APK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "installApk fail: " + e);
            CommonUtils.showToast(context, "更新已完成，请到下载目录安装：" + apkFile.getAbsolutePath());
        }
    }
}
