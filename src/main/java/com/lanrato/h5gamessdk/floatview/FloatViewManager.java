/*
 * Keeps one shared manager that shows, hides and destroys the floating view, registers an
 * accelerometer listener that shows it again on a shake, and manages a separate drop-target layout
 * added to the activity window. showFloatView stores the context and screen size that the other
 * methods use, creates a FloatView2 when none exists, and posts the start to the main thread; hide
 * and destroy also post their work there. The isShake flag lets a shake trigger one show until
 * hideHideFloatView clears it after a drop on the target, which also hides the float and opens a
 * confirmation dialog. The hide-layout methods need a context stored by an earlier showFloatView.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQSensorFloatConformDialog;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;

/**
 * 
 * 用于管理悬浮窗的显示与隐藏
 *
 */
public class FloatViewManager {
	private static final String TAG = "FloatViewManager";
	// 灵敏度阈值
	private static final int THRESHOLD_SENSOR_VELOCITY = 20;

	private SensorManager sensorManager;
	private ShakeSensorListener shakeListener;
	/**
	 * Marked volatile so the double-checked locking in getInstance hands out a fully built
	 * manager.
	 */
	private static volatile FloatViewManager instance = null;
	/**
	 * Set only once showFloatView's first three checks pass; the shake listener and the
	 * hide-layout methods read it, and several of them cast it to Activity.
	 */
	private Context mContext;

	private boolean canShowFloat = true;
	/**
	 * Once a shake passes the threshold this stays true and further readings are ignored, until
	 * hideHideFloatView resets it after a triggered hide.
	 */
	private boolean isShake = false;
	// 隐藏布局是否已添加到窗口
	boolean isShowHideFloatView = false;
	/**
	 * Last trigger state set by updateHideFloatView; hideHideFloatView reads it to decide whether
	 * to hide the float.
	 */
	boolean isTriggerHide = false;

	private IFloat floatView;
	// 已添加到窗口的隐藏布局
	private View addedHideView;

	private SQSensorFloatConformDialog sensorFloatConformDialog;
	private WindowManager.LayoutParams floatLayoutParams;
	public static SQWebviewDialog webviewDialog;

	// 屏幕的宽高
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	private FloatViewManager() {
		initFloatLayoutParams();
	}

	private void initSensor() {
		Logger.i("初始化sensor");
		if (shakeListener == null) {
			shakeListener = new ShakeSensorListener();
		}
		if (sensorManager == null) {
			this.sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		}
		if (sensorManager != null) {
			sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	private void initFloatLayoutParams() {
		// A panel window that takes no focus and is not touch modal, so touches outside it still
		// reach the activity; FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges.
		floatLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.RGBA_8888);
		floatLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		floatLayoutParams.x = 0;
		// With bottom gravity, y is measured up from the bottom edge, so the layout sits 200
		// pixels above the bottom and is centered horizontally.
		floatLayoutParams.y = 200;
	}

	public static FloatViewManager getInstance() {
		if (instance == null) {
			synchronized (FloatViewManager.class) {
				if (instance == null) {
					instance = new FloatViewManager();
				}
			}
		}
		return instance;
	}

	public FloatView2 getFloatView() {
		// The cast expects floatView to be a FloatView2 or null, as showFloatView creates it.
		return (FloatView2) floatView;
	}

	/**
	 * 初始化悬浮窗
	 */
	public void initFloat(IFloat aView){
		floatView = aView;
	}
	
	public void updateWindow(WindowManager.LayoutParams mParams) {
		if (floatView == null) {
			Logger.printErrorLog(TAG, "isCanShowFloat NO, floatView is NULL,please init first!");
			return;
		}
		// Only x and y are taken from the params; the other two arguments are passed as -1.
		floatView.update(mParams.x, mParams.y, -1, -1);
	}

	public void setTextTipVouchersCount(int vouchersCount) {
		// The count goes into the static field before it is forwarded, so it is kept even when no
		// float view exists.
		FloatView2.vouchersCount = vouchersCount;
		if (floatView != null) {
			floatView.setTextTipVouchersCount(vouchersCount);
		}
	}
	
	/**
	 * 通知刷新
	 */
	public void notifyUpdate() {
		if (floatView != null) {
			floatView.notifyUpdate();
		}
	}

	public void showFloatView(final Context context) {
		Logger.printLog(TAG, "FloatViewManager showFloatView");
		// The checks run in order (login, the manual switch, the remote float config), and a
		// failure here returns before the context or screen size is stored.
		if(!UserInformation.getInstance().isLogin()) {
			Logger.printErrorLog(TAG, "Not Login, showFloatView FALSE");
			return;
		}
		if (!isCanShowFloat()) {
			Logger.printErrorLog(TAG, "isCanShowFloat NO, showFloatView FALSE");
			return;
		}
		if (!InitConfigManager.getInstance().getFloatConfig().isShowFloat()) {
			Logger.printErrorLog(TAG, "initConfig isShowFloat NO, showFloatView FALSE");
			return;
		}
		mContext = context;
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);

		// The view is created before the activity check, so it can exist even when this call then
		// returns without showing it.
		if (floatView == null) {
            floatView = new FloatView2(context);
		}
		if (!SDKUtil.isActivityRunning(context)) {
			Logger.printErrorLog(TAG, "Activity not running! showFloatView FALSE");
			return;
		}
		if (floatView.getFloatDialog() != null && floatView.getFloatDialog().isShowing()) {
			Logger.printErrorLog(TAG, "floatDialog is showing, showFloatView FALSE");
			return;
		}

		initSensor();
		// The view is captured now, so the posted task starts this instance even if
		// destroyFloatView clears floatView before the task runs.
		final IFloat shownView = floatView;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				try {
					// Starting needs an Activity; a context of another type fails the cast, and
					// the catch only logs it.
					shownView.startFloatView((Activity) context);
				} catch (Exception e) {
					Logger.e("悬浮窗显示异常！");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 隐藏悬浮窗
	 */
	public void hideFloatView() {
        if (floatView == null || !floatView.isShowing()) return;
		final IFloat hiddenView = floatView;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				try {
					hiddenView.hideView();
				} catch (Exception e) {
					Logger.e("悬浮窗隐藏异常！");
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * 销毁悬浮窗
     */
	public void destroyFloatView() {
		Logger.i("FloatViewManager destroyFloatView");
		if (floatView != null) {
			// floatView is cleared at once, so a show that follows builds a new view instead of
			// reusing the one the posted task destroys.
			final IFloat destroyedView = floatView;
			floatView = null;
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					try {
						destroyedView.stopWatchDog();
						destroyedView.hideView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// The listener is dropped, so the next showFloatView makes and registers a new one.
		if (sensorManager != null && shakeListener != null) {
			sensorManager.unregisterListener(shakeListener);
			shakeListener = null;
		}

		clearWindowFloatView();
	}

	public boolean isCanShowFloat() {
		return canShowFloat;
	}

	public void setCanShowFloat(boolean canShowFloat) {
		this.canShowFloat = canShowFloat;
	}

	/* region 摇一摇悬浮窗 */
	private class ShakeSensorListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (isShake) {
				return;
			}

			float[] values = event.values;
			// The accelerometer reports m/s², and gravity alone gives about 9.8 on one axis, so a
			// still device stays under the threshold of 20.
			float x = Math.abs(values[0]);
			float y = Math.abs(values[1]);
			float z = Math.abs(values[2]);

			if (x > THRESHOLD_SENSOR_VELOCITY || y > THRESHOLD_SENSOR_VELOCITY || z > THRESHOLD_SENSOR_VELOCITY) {
				isShake = true;
				showFloatView(mContext);
			}
		}
	}

	public void showHideFloatView(View view, boolean aIsTriggerHide) {
		Logger.i("showHideFloatView,isTriggerHide:" + aIsTriggerHide);
        if (view == null) return;
		// The layout is added only while isShowHideFloatView is clear, and later calls only
		// refresh its image; nothing is added when the stored context is not an Activity.
		if ((mContext instanceof Activity) && !isShowHideFloatView) {
			isShowHideFloatView = true;
			Activity context = (Activity) mContext;
			context.getWindowManager().addView(view, floatLayoutParams);
			addedHideView = view;
		}
		updateHideFloatView(view, aIsTriggerHide);
	}

	/**
	 * 更新隐藏悬浮窗布局
	 *
	 * @param view       View
	 * @param aIsTriggerHide boolean
	 */
	public void updateHideFloatView(View view, boolean aIsTriggerHide) {
		isTriggerHide = aIsTriggerHide;
		// The view must contain an ImageView with the id resolved from img_sdk_float_hide; its
		// image switches between the ready and normal drawables.
		ImageView hideFloatImg = view.findViewById(ResourceMan.getResourceId(mContext, "img_sdk_float_hide"));
		hideFloatImg.setImageResource(isTriggerHide ?
				ResourceMan.getDrawableId(mContext, "sq_h5_sdk_floatview_hide_ready")
				: ResourceMan.getDrawableId(mContext, "sq_h5_sdk_floatview_hide_normal"));
	}

	/**
	 * 隐藏悬浮窗布局
	 *
	 * @param view View
	 */
	public boolean hideHideFloatView(View view) {
		// The flag is cleared first, so a later showHideFloatView adds the layout again.
		isShowHideFloatView = false;
		Activity context = (Activity) mContext;
		context.getWindowManager().removeView(view);
		// 触发了隐藏
		if (isTriggerHide) {
			// After a drop on the target the float is hidden, shake detection is re-armed, and the
			// confirmation dialog opens.
			this.hideFloatView();	
			isShake = false;
			showSensorFloatConfirmDialog();
		}
		return isTriggerHide;
	}

	public void clearWindowFloatView() {
		// This acts only while the layout is on the window; the flag is cleared before removal, so
		// even a failed removal lets the next showHideFloatView add the layout again.
		if ((mContext instanceof Activity) && isShowHideFloatView) {
			Activity context = (Activity) mContext;
			try{
				isShowHideFloatView = false;
				context.getWindowManager().removeView(addedHideView);
			}catch(Exception e){
				Logger.e("removeAllView from window fail!");
			}
		}
	}

	private void showSensorFloatConfirmDialog() {
        // The dialog is created once per activity and reused on later shows from that activity.
        if (sensorFloatConformDialog == null || sensorFloatConformDialog.getOwnerActivity() != mContext) {
            sensorFloatConformDialog = new SQSensorFloatConformDialog(mContext);
            sensorFloatConformDialog.setOwnerActivity((Activity) mContext);
        }
        sensorFloatConformDialog.show();
    }
	/* endregion */
}
