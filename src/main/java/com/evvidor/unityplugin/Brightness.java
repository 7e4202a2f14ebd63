/*
 * Static helpers for screen brightness, all reaching the system through
 * UnityPlayer.currentActivity. They work on two levels: the current window's brightness override,
 * and the system-wide brightness value and mode in Settings.System, which the setters write on the
 * UI thread. Values are exchanged as floats in 0~1 and scaled by 255 for the system setting. One
 * shared ContentObserver forwards system brightness changes to a named Unity object.
 */
package com.evvidor.unityplugin;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class Brightness {
	  /**
	   * 是否开启亮度自动调节
	   */
	  public static boolean isAutoBrightness() {
	    // Stays false if the mode setting is missing, since the exception is only printed.
	    boolean automaticBrightness = false;
	    ContentResolver contentResolver = UnityPlayer.currentActivity
	            .getContentResolver();
	    try {
	      automaticBrightness = Settings.System.getInt(contentResolver,
	              Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	    } catch (Settings.SettingNotFoundException e) {
	      e.printStackTrace();
	    }
	    return automaticBrightness;
	  }

	  /**
	   * 获取当前窗口亮度值 0~1（未设置时为负值）
	   */
	  public static float getScreenBrightness() {
		  Activity activity = UnityPlayer.currentActivity;
		  WindowManager.LayoutParams params =
			  activity.getWindow().getAttributes();
		  return params.screenBrightness;
	  }

	  /**
	   * 设置当前窗口亮度值 0~1
	   */
	  public static void setScreenBrightness(final float brightness) {
	      final Activity activity = UnityPlayer.currentActivity;
	      // Window attributes are changed on the UI thread, and writing the edited params back
	      // with setAttributes is what makes the window apply the value.
	      activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				      WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				      params.screenBrightness = brightness;
				      activity.getWindow().setAttributes(params);
				}
			});
	  }

	  /**
	   * 停止自动亮度调节
	   */
	  public static void stopAutoBrightness() {
	      final Activity activity = UnityPlayer.currentActivity;
	      activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Writing Settings.System needs the write-settings permission; without it,
					// putInt throws inside the runnable on the UI thread.
					Settings.System.putInt(activity.getContentResolver(),
					        Settings.System.SCREEN_BRIGHTNESS_MODE,
					        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
	      });
	  }

	  /**
	   * 开启亮度自动调节
	   */
	  public static void startAutoBrightness() {
	      final Activity activity = UnityPlayer.currentActivity;
	      activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Settings.System.putInt(activity.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				}
	      });
	  }

	  /**
	   * 获得系统亮度值 0~1
	   */
	  public static float getSystemBrightness() {
		  ContentResolver cRResolver = UnityPlayer.currentActivity.getContentResolver();
		  int systemBrightness = 0;
		  try {
			  systemBrightness = android.provider.Settings.System.getInt(cRResolver,
					  android.provider.Settings.System.SCREEN_BRIGHTNESS);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  // Scales 0..255 down to 0~1, e.g. 128 / 255.0 ≈ 0.502; a failed read leaves 0 and
		  // returns 0.
		  return systemBrightness / 255.0f;
	  }

	  /**
	   * 设置系统亮度值 0~1
	   */
	  public static void setSystemBrightness(final float brightness) {
         final Activity activity = UnityPlayer.currentActivity;
	     activity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	  ContentResolver cRResolver = activity.getContentResolver();
		  
		          Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
		          // The cast truncates: 0.5 * 255 = 127.5 is stored as 127, so reading it back
		          // gives about 0.498 rather than 0.5.
		          android.provider.Settings.System.putInt(cRResolver, "screen_brightness",(int) (brightness * 255)); // 保存
		          // Notifies observers of the brightness URI, including the one
		          // registerBrightnessChange installs.
		          cRResolver.notifyChange(uri, null);
		    }
	     });
	  }

	  /**
	   * A single observer is shared across registrations; it reports to mGoName, the name the
	   * latest registration passed.
	   */
	  private static ContentObserver mBrightnessObserver;
	  private static String mGoName;
	  
	  /**
	   * 监听屏幕亮度变化
	   * @param goName
	   */
	  public static void registerBrightnessChange(final String goName) {
	      ContentResolver cRResolver = UnityPlayer.currentActivity.getContentResolver();
	      Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
	      
	      mGoName = goName;
	      if (mBrightnessObserver == null)
	      {
	    	  // Built only once, with a Handler on the thread making the first registration, so
	    	  // onChange runs on that thread's looper; that thread needs a Looper, or the Handler
	    	  // constructor throws.
	    	  mBrightnessObserver = new ContentObserver(new Handler()) { 
	    	      @Override 
	    	      public void onChange(boolean selfChange) {
	                  UnityPlayer.UnitySendMessage(mGoName, "OnBrightnessChange", "");
	    	      }
	    	  };
	      }
          // Registers again on every call with the same observer; passing true also covers URIs
          // below screen_brightness.
          cRResolver.registerContentObserver(uri, true, mBrightnessObserver);
	  }
	  
      public static void unRegisterBirghtnessChange()
      {
    	  // Removes the shared observer, but mBrightnessObserver and mGoName stay set, so a later
    	  // registration reuses them.
    	  UnityPlayer.currentActivity.getContentResolver().unregisterContentObserver(mBrightnessObserver);
      }      
}
