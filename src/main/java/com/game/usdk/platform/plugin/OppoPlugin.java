/*
 * Static helpers around the device's game-center app. getGameVIPState shows a dialog whose buttons
 * report a membership flag to the callback. launchGameCenter starts the game-center package when
 * its launch intent exists. isLaunchFromGameCenter decides whether the game was started from that
 * package, first from an Intent extra and then from the order of the running task or process list.
 */
package com.game.usdk.platform.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class OppoPlugin {
	/**
	 * The dialog cannot be cancelled, so once it is shown it closes only through a button. The
	 * negative button sends "1" and the positive button sends "0", both through onSuccess;
	 * onFailure is never called here.
	 */
	public static void getGameVIPState(final Activity activity,final OnGameVipStateCallback callback) {
		// 以下为回调逻辑封装样例
		new AlertDialog.Builder(activity).setTitle("模拟大会员结果")
				.setNegativeButton("是大会员",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onSuccess("1");
						dialog.dismiss();
					}
				})
				.setPositiveButton("不是大会员",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onSuccess("0");
						dialog.dismiss();
					}
				}).setMessage("已成功打开道具商城").setCancelable(false).show();
	}
	public static void launchGameCenter(Context context) {
		try {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage("com.nearme.gamecenter");
			if (intent != null){
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				// If the package is not installed the intent is null and nothing starts.
				if (!(context instanceof Activity)){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static boolean isLaunchFromGameCenter(Context context, Intent intent) {
		boolean isFromGC = false;
		try {
			isFromGC = intent.getBooleanExtra("key_launch_from_ogc", false);
			if (isFromGC) {
				return isFromGC;
			}
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List pids = null;
			// Below API 21 up to 5 running tasks are read; from API 21 on, the running processes
			// are read. getTaskName handles both element types.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				pids = am.getRunningTasks(5);
			} else {
				pids = am.getRunningAppProcesses();
			}
			if (pids != null) {
				String mPackage = context.getPackageName();
				boolean hasFind = false;
				// Once an entry starting with this app's package has been seen, the first later
				// entry that does not start with it decides the result. For example, [own,
				// own:sub, game-center] gives true, while [game-center, own] gives false because
				// no entry follows.
				for (int i = 0; i < pids.size(); i++) {
					String taskName = getTaskName(pids.get(i));
					if (taskName.startsWith(mPackage))
						hasFind = true;
					else if (hasFind) {
						isFromGC = taskName.startsWith("com.nearme.gamecenter");
						return isFromGC;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFromGC;
	}

	/**
	 * Returns the base activity's package for a task or the process name for a process, and ""
	 * when there is neither, so startsWith never sees null.
	 */
	private static String getTaskName(Object task) {
		String name = null;
		if (task != null) {
			if ((task instanceof ActivityManager.RunningTaskInfo)) {
				ComponentName c = ((ActivityManager.RunningTaskInfo) task).baseActivity;
				if (c != null)
					name = c.getPackageName();
			} else {
				name = ((ActivityManager.RunningAppProcessInfo) task).processName;
			}
		}
		if (TextUtils.isEmpty(name))
			name = "";
		return name;
	}
}
