/*
 * Saves bitmaps as PNG files and reads or writes UTF-8 text files. It prefers the app's external
 * files directory and falls back to internal storage when that is unavailable. The bitmap method
 * uses the context given to the constructor. The text methods are static and take an Activity, and
 * both resolve paths through getDataFile, so readFile finds a file that saveFile wrote under the
 * same name.
 */
package com.gamesdk.baselibs.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具：保存位图（PNG），以及在 SDK 数据目录中读写文本文件。
 */
public class FileUtils {

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * 把位图以 PNG 保存到应用的图片目录，返回文件绝对路径；失败返回 null。
     */
    public String saveBitmap(String fileName, Bitmap bitmap) {
        if (bitmap == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to a Pictures folder under internal files when external storage is
            // unavailable.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // exists is checked before mkdirs because mkdirs returns false for a directory that
        // already exists.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A name such as shot becomes shot.png, and shot.png is kept as it is.
        File file = new File(dir, fileName.endsWith(".png") ? fileName : fileName + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // A false result from compress is reported as null, the same as an I/O error.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 以 UTF-8 写入（覆盖）SDK 数据目录下的文件。
     */
    public static void saveFile(Activity activity, String fileName, String content) throws IOException {
        File file = getDataFile(activity, fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create dir " + dir);
        }
        // FileOutputStream truncates any old content, so the file holds only the new text; null
        // content writes an empty file.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 读取 SDK 数据目录下的文件，不存在时返回空串。
     */
    public static String readFile(Activity activity, String fileName) throws IOException {
        File file = getDataFile(activity, fileName);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static File getDataFile(Context context, String fileName) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, fileName);
    }
}
