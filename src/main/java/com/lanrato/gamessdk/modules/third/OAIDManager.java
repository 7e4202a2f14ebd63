/*
 * Reads the OAID string once per process from a fixed content URI on a background thread and
 * passes it to DataReportManager.setOAID. getInstance creates one instance that holds the
 * application context, and init starts the read only on its first call. readOAID returns an empty
 * string when the provider, row, column or value is absent, or when the query throws.
 */
package com.lanrato.gamessdk.modules.third;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.game.usdk.manager.DataReportManager;

/**
 * OAID（匿名设备标识）：Android 没有公开的读取接口，只在系统提供 OAID 的 ContentProvider 时可取到
 * （content://com.vivo.vms.IdProvider/IdentifierId/OAID），取不到为空串。在子线程读取，结果交给
 * DataReportManager.setOAID
 */
public class OAIDManager {

    private static final String TAG = "OAIDManager";
    private static final Uri OAID_PROVIDER_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    private static volatile OAIDManager instance;

    private final Context appContext;
    private boolean started;

    private OAIDManager(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when it has no application context, so appContext is
        // non-null whenever context is.
        appContext = app != null ? app : context;
    }

    public static OAIDManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OAIDManager.class) {
                if (instance == null) {
                    instance = new OAIDManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 只启动一次读取
     */
    public synchronized void init(Context context) {
        if (started) {
            return;
        }
        // Set before the thread starts, so later calls return at once even if this read yields an
        // empty string.
        started = true;
        // The thread keeps a reference to whichever context is used here until the query finishes.
        final Context ctx = context != null ? context : appContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = readOAID(ctx);
                Log.i(TAG, "oaid: " + (oaid.length() == 0 ? "(none)" : oaid));
                DataReportManager.getInstance().setOAID(oaid);
            }
        }, "OAIDManager").start();
    }

    private static String readOAID(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(OAID_PROVIDER_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                if (index >= 0) {
                    String value = cursor.getString(index);
                    return value == null ? "" : value;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
