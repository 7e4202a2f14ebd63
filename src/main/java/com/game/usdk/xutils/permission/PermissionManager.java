/*
 * Checks runtime permissions for the app's own process and asks for storage read and write access.
 * One shared instance keeps an application context, which is refreshed from whatever Activity is
 * passed to getInstance.
 */
package com.game.usdk.xutils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * 运行时权限检查与申请
 */
public class PermissionManager {

    private static PermissionManager instance;

    private Context context;

    private PermissionManager(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public static synchronized PermissionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager(activity);
        } else {
            // Later calls swap in the newest activity's application context instead of ignoring
            // the argument.
            instance.context = activity.getApplicationContext();
        }
        return instance;
    }

    /**
     * 是否缺少该权限
     */
    public boolean lacksPermission(String permission) {
        // Checks by pid and uid, so the answer applies to this process rather than to a package
        // name.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请存储读写权限，结果回到 activity 的 onRequestPermissionsResult
     */
    public void requestStorePermissions(Activity activity, int requestCode) {
        // Below Android 6.0 permissions are granted at install, so nothing is requested and no
        // result callback arrives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        activity.requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, requestCode);
    }
}
