/*
 * Packs a string into text and back. The UTF-8 bytes are compressed with Deflater at best
 * compression and Base64-encoded without line breaks, and the reverse decodes, inflates and
 * rebuilds UTF-8. Both directions map null or empty input to an empty string. Decoding also
 * returns empty on bad Base64 or corrupt or truncated data, so an empty result does not tell these
 * cases apart.
 */
package com.gamesdk.baselibs.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 字符串压缩存储：Deflater 压缩后 Base64(NO_WRAP) 编码，及其逆过程。
 */
public class ZipString {

    /**
     * 压缩并编码；null 或空串返回空串。
     */
    public static String json2ZipString(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            deflater.setInput(str.getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // deflate fills at most 1024 bytes per call, so the loop runs until finished() to
            // drain longer output completely.
            while (!deflater.finished()) {
                int n = deflater.deflate(buffer);
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            // end() frees the compressor's native memory at once rather than waiting for garbage
            // collection.
            deflater.end();
        }
    }

    /**
     * 解码并解压；null、空串或格式错误时返回空串。
     */
    public static String zipString2Json(String zipStr) {
        if (zipStr == null || zipStr.isEmpty()) {
            return "";
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(Base64.decode(zipStr, Base64.NO_WRAP));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // Without this check a truncated stream would loop forever, since inflate keeps
                // returning 0 while it waits for input that never comes.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated data");
                }
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | DataFormatException e) {
            Logger.e("zipString2Json fail: " + e);
            return "";
        } finally {
            inflater.end();
        }
    }
}
