/*
 * Wraps the system DownloadManager to read one download's progress and status in a single query,
 * turning a cursor row into a three-int array.
 */
package com.game.usdk.xutils.tools.download;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * DownloadManager 查询封装
 */
public class DownloadManagerPro {

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * 查询下载进度与状态
     *
     * @return {已下载字节数, 总字节数, 状态}，查不到时为 {-1, -1, 0}
     */
    public int[] getBytesAndStatus(long downloadId) {
        // These defaults stay when no row matches, so a caller can spot an unknown id by the -1
        // byte counts.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                // Byte counts are read as int, so they are limited to the int range.
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, even when a column lookup throws.
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }
}
