/*
 * Finds the channel name by scanning the installed APK's zip entries for the channel prefix, and
 * caches the result for the rest of the process.
 */
package com.game.usdk.xutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：读取 APK 内 META-INF/channel_xxx 空文件名中的 xxx，没有时返回 ""
 */
public class ChannelUtil {

    private static final String CHANNEL_PREFIX = "META-INF/channel_";

    /**
     * Null until the first call. Afterwards it holds the result, including an empty string, so the
     * synchronized getter scans the APK at most once.
     */
    private static String channel;

    public static synchronized String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String result = "";
        ZipFile zipFile = null;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null && info.sourceDir != null) {
                zipFile = new ZipFile(info.sourceDir);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(CHANNEL_PREFIX)) {
                        // Keeps everything after the prefix, so META-INF/channel_abc gives abc;
                        // the first match in zip order wins.
                        result = name.substring(CHANNEL_PREFIX.length());
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Any failure above leaves result empty, and that empty value is cached too.
        channel = result;
        return channel;
    }
}
