package com.dalrolor.dalrolor.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 安装包的 content:// 地址（Android 7.0 起不能把 file:// 交给安装器）：只读、只给 .apk 文件，靠临时授权访问（不导出）
 */
public class ApkProvider extends ContentProvider {

    public static final String MIME_APK = "application/vnd.android.package-archive";

    /**
     * apk 文件对应的 content:// 地址，路径为文件的绝对路径
     */
    public static Uri getUri(Context context, File apk) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".apkprovider")
                .path(apk.getAbsolutePath()).build();
    }

    private static File apkFile(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        // A path not ending in .apk is reported as missing rather than refused. openFile then
        // throws FileNotFoundException, and query returns null.
        if (path == null || !path.endsWith(".apk")) {
            throw new FileNotFoundException("not an apk: " + uri);
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException("no such apk: " + path);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return MIME_APK;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode other than exactly "r", for example "rw" or "w", is refused.
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("read only: " + uri);
        }
        return ParcelFileDescriptor.open(apkFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = apkFile(uri);
        } catch (FileNotFoundException e) {
            // Returns null rather than an empty cursor for a URI that has no matching apk.
            return null;
        }
        // Always returns both standard openable-file columns and ignores the projection argument.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
