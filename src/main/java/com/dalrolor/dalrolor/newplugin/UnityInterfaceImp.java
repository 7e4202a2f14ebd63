/*
 * Bridges Unity script calls to Android platform services and the game SDK, acting on
 * UnityPlayer.currentActivity either through the shared instance or through static methods.
 * Clipboard writes, web views, deep links, generic intents and restarts are posted to the UI
 * thread with runOnUiThread. Queries such as network type, memory, brightness and device
 * identifiers run on the caller's thread and return plain values or strings. Login, payment,
 * reporting, ads and sharing go unchanged to SqwanHelper or GetUIHelper. State kept between calls
 * is the cached package name, clipboard manager and total memory, plus a flag raised when a
 * platform restart has to wait for SDK init.
 */
package com.dalrolor.dalrolor.newplugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.game.usdk.xutils.tools.utils.ScreenUtil;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.dalrolor.dalrolor.getuihelper.GetUIHelper;
import com.dalrolor.dalrolor.notchAdapt.ScreenAdaptation;
import com.dalrolor.dalrolor.notchAdapt.SystemProperties;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.dalrolor.dalrolor.util.ApkProvider;
import com.dalrolor.dalrolor.util.BatteryReceiver;
import com.dalrolor.dalrolor.util.ChangeBrightness;
import com.dalrolor.dalrolor.util.GsmSignalStrListener;
import com.dalrolor.dalrolor.util.Logger;
import com.dalrolor.dalrolor.util.WifiSignalStrUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UnityInterfaceImp {
	/**
	 * Created once when the class loads; the cached package name, clipboard, total memory and
	 * restart flag live only on this object.
	 */
	public static UnityInterfaceImp instance = new UnityInterfaceImp();
	/**
	 * May return null before any Unity activity exists; GetVersion and GetCurrentNetType check for
	 * that, most other callers do not.
	 */
	private Activity unityActivity(){
		return UnityPlayer.currentActivity;
	}
	public static final int REQUEST_WRITE_SETTINGS_PERMISSION = 0;
	
	public void ThrowException()
	{
		int values[] = new int[3];		
		// Index 6 lies past the end of the three-element array, so every call ends in
		// ArrayIndexOutOfBoundsException.
		int value = values[6];
	}
	
	public int getCurBattery()
	{
		// Returns whatever BatteryReceiver last stored in its static field; nothing is queried
		// here.
		return BatteryReceiver.curBattery;
	}

	public void restartApplication(){
        Logger.d("RestartApplication");
		// The UI thread finishes the activity, while a separate thread fetches the launch intent,
		// starts it with FLAG_ACTIVITY_CLEAR_TOP and only then kills this process, so the launch
		// request is made before the process ends.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						String pkName = GetPackageName();
						
				        Intent localIntent = UnityPlayer.currentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(pkName);
				        localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        UnityPlayer.currentActivity.startActivity(localIntent);
						android.os.Process.killProcess(android.os.Process.myPid());
			         }
				}.start();
				
				UnityPlayer.currentActivity.finish();
	         }
		});
	}
	
	/**
	 * Raised when a restart is asked for before SqwanHelper is ready; volatile so a read on
	 * another thread sees the write. This class never sets it back to false.
	 */
	private volatile boolean isJJNeedRestart = false;
	public boolean isJJPlatformNeedRestart()
	{
		return isJJNeedRestart;
	}
	public void restartApplicationForJJ(){
		
		// Without a finished SDK init no restart happens here; only the flag is raised for
		// isJJPlatformNeedRestart to report.
		if(!SqwanHelper.instance.isInitOk())
		{
			isJJNeedRestart = true;
			return ;
		}

        Logger.d("JJ Platform RestartApplication");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						// Runs on the same background thread as the kill and is invoked before it.
						SqwanHelper.instance.performFeature();
						android.os.Process.killProcess(android.os.Process.myPid());
			         }
				}.start();
				
				UnityPlayer.currentActivity.finish();
	         }
		});
	}
	
	private String packageName = null;
	/**
	 * The name is read once and cached in packageName; with no activity the exception is swallowed
	 * and "" is returned.
	 */
	public String GetPackageName()
	{
		String result="";
		try {
			if (packageName == null || packageName == "") {
				String pkName = UnityPlayer.currentActivity.getPackageName();
				Logger.d("pkName:"+pkName);
				packageName = pkName;
            }
            result = packageName;
		} catch (Exception e1) {
		}
		return result;
	}
	
	private ClipboardManager clipboard = null;  
	public void CopyTextToClipboard(final String a_text)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Kept in the shared field so GetTextFromClipboard can reuse it instead of looking
				// it up again.
				clipboard = (ClipboardManager) UnityPlayer.currentActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// A plain-text clip labelled "data", which is the kind GetTextFromClipboard's
				// text/plain check accepts.
				ClipData clip = ClipData.newPlainText("data", a_text);
				clipboard.setPrimaryClip(clip);			
		
			}
		});


	}

	public String GetTextFromClipboard()
	{
		try {
			if(clipboard == null && UnityPlayer.currentActivity != null)
			{
				// Text copied before this process copied anything (e.g. in another app) is read too.
				clipboard = (ClipboardManager) UnityPlayer.currentActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
			}
			if(clipboard != null)
			{
				// Only the first item of a text/plain clip is read; if that item has no text, the
				// call throws inside the try and null comes back, as for a non-text clip.
				if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
				}
			}

		}catch (Exception e)
		{
			return null;
		}
		return null;
	}

	/**GetCameraNum
	 * @return 相机数量
	 */
	public int GetCameraNum(){
		// Counts every camera the device exposes, front and back alike.
		return Camera.getNumberOfCameras();
	}

	/**
	 * Two checks must both pass: the CAMERA permission is granted to this package, and the default
	 * camera opens and takes its own parameters back. Any exception while opening, including the
	 * null camera returned when there is no back camera, makes the result false.
	 */
	public boolean IsCameraCanUse(){
		boolean canUse = true;
		if(UnityPlayer.currentActivity.getPackageManager().checkPermission(Manifest.permission.CAMERA,
				GetPackageName()) == PackageManager.PERMISSION_GRANTED){

			Camera mCamera = null;
			try {
				// 获取默认的后置相机的实例
				mCamera = Camera.open();
				Camera.Parameters mParameters = mCamera.getParameters();
				mCamera.setParameters(mParameters);
				// 默认打开了相机就认为权限不会被禁止
			} catch (Exception e) {
				canUse = false;
			}

			// Released whenever open succeeded, so the camera is not held after the probe.
			if(mCamera != null){
				mCamera.release();
			}

		}
		else
			canUse = false;

		return canUse;
	}

	public boolean IsHasSomePermission(String permission){

		// Checks the grant through PackageManager for this package, for any permission string the
		// caller passes.
		if(UnityPlayer.currentActivity.getPackageManager().checkPermission(permission,
				GetPackageName()) == PackageManager.PERMISSION_GRANTED){
			return true;
		}
		
		return false;
		
	}
	/**
	 * 请求Camera权限
	 */
	public void RequestCameraPermission() {
		// Runtime requests exist only from API 23; below that nothing is requested, and the
		// request is skipped too when the camera probe already succeeds.
		if (Build.VERSION.SDK_INT >= 23) {
			if(!IsCameraCanUse()){
				GetUIHelper.instance.requestCameraPermission();
			}
		}
	}

	public void RequestRecordPermission()
	{
		// Unlike the camera request, no API level or grant check happens before delegating.
		GetUIHelper.instance.requestRecordPermission();
	}


	public static void showSQWebDialog(final String url){
		// Requires the current activity to be a UnityActivity; the cast is done on the UI thread,
		// where ShowWebDialog runs.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((UnityActivity)UnityPlayer.currentActivity).ShowWebDialog(url);
			 }
		});
	}

	public static void openWebView(final String url){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The outcome is only logged; nothing is returned to Unity.
				GameUSDK.getInstance().openWebView(url, new GameUGoPageListener() {
					@Override
					public void performSuccess(int req_code) {
						Logger.d("openWebView performSuccess:"+req_code);
					}

					@Override
					public void performFail(int req_code, String fail_msg) {
						Logger.d("openWebView performFail:"+req_code+" "+fail_msg);
					}
				});
			}
		});
	}

	public static void openDeepLink(final String url){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent();
					// The VIEW action with FLAG_ACTIVITY_NEW_TASK lets the system pick a handler
					// for the URL; a missing handler throws inside the try and is only printed.
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UnityPlayer.currentActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Unlike openDeepLink, action and flags come from the caller, so FLAG_ACTIVITY_NEW_TASK is set
	 * only if param_flag includes it.
	 */
	public static void openIntent(final String action,final String param_url,final int param_flag){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent();
					intent.setAction(action);
					Uri content_url = Uri.parse(param_url);
					intent.setData(content_url);
					intent.addFlags(param_flag);
					UnityPlayer.currentActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public String GetPhoneMsg(){
		// Brand and model joined by an underscore, so brand "acme" and model "X 10" give "acme_X
		// 10"; spaces in the model are kept, unlike GetPhoneModel.
		return Build.BRAND+"_"+Build.MODEL;
	}
	
	public void InstallApk(String apkPath) { 
        
        Intent intent = new Intent(Intent.ACTION_VIEW);  

        if (Build.VERSION.SDK_INT >= 24) {
        	// From 7.0 a file:// Uri may not leave the app (FileUriExposedException); the installer
        	// reads the APK through this app's provider with a one-off read grant.
        	intent.setDataAndType(ApkProvider.getUri(UnityPlayer.currentActivity, new File(apkPath)), ApkProvider.MIME_APK);
        	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");  
        }

        // Started on the caller's thread; it is not posted to the UI thread like the web and
        // intent helpers.
        UnityPlayer.currentActivity.startActivity(intent);
	} 

	/**
	 * Returns null when there is no activity or the package lookup fails, otherwise the
	 * versionName from the package info.
	 */
	public String GetVersion() {
		Context ctx = unityActivity();
		if(ctx==null)return null;
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(unityActivity().getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
	//返回网络类型：NONE、WIFI、_2G、_3G、_4G
	public String GetCurrentNetType() {
		Context ctx = unityActivity();
		if(ctx==null)return null;
		// Starts as "_4G", so every case not matched below reports "_4G": an LTE subtype, an
		// unlisted mobile subtype such as HSPA, or a connection that is neither wifi nor mobile.
		String netType = "_4G";
		ConnectivityManager	connectionManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE) ;
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo() ;
		// No active network at all gives "NONE".
		if(networkInfo == null) {
			netType =  "NONE";
		}
		else if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
			netType = "WIFI";
		}
		else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
			int subType = networkInfo.getSubtype();
			if(subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE
					|| subType == TelephonyManager.NETWORK_TYPE_CDMA){
				netType = "_2G";
			}
			else if(subType == TelephonyManager.NETWORK_TYPE_UMTS
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B){
				netType = "_3G";
			}
		}
		return netType;
	}
	@SuppressLint("NewApi")
	//获取信号强度
	public int GetSignalStr() {
		int signalStr = 0;
		final String netType = GetCurrentNetType();
		// Cellular types scale the listener's reading, wifi asks WifiSignalStrUtil, and "NONE"
		// keeps 0.
		if(netType.equals("_2G") || netType.equals("_3G") || netType.equals("_4G")) {
			// CurSignalStr runs 0 to 100 and is scaled to six bars with truncation, so 50 gives 3,
			// 99 gives 5, and only 100 reaches 6.
			signalStr = (int)(GsmSignalStrListener.CurSignalStr / 100f * 6);// 一共6格信号，接口返回信号强度0-100,需要转换
		} else if(netType.equals("WIFI")) {
			signalStr = WifiSignalStrUtil.GetWifiSignalStr();
		}
		return signalStr;
	}

	public String GetAppname(Context a_context){
	      // Uses the caller's context rather than the Unity activity; a failed lookup prints the
	      // trace and returns "".
	      PackageManager packageManager = a_context.getApplicationContext().getPackageManager();
	      ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(a_context.getPackageName(), 0);
		    return (String)packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
			return "";
		}
	   

	}
	
	/**
	 * These getters forward to SDK utility classes with the current activity and add no null check
	 * of their own.
	 */
	public String GetIMEI(){
		return CommonUtils.getDeviceId(unityActivity());
	}

	public String GetOAID(){
		return DataReportManager.getInstance().getOAID();
	}

	public String GetDevicePlatform(){
		return DataReportManager.getInstance().getDevicePlatform();
	}

	public String GetAndroidIDSDK(){
		return CommonUtils.getAndroidID(unityActivity());
	}

	public String GetMac(){
		return SDKTools.getMacAddress(unityActivity());
	}

	public String GetOSVersion(){
		return CommonUtils.getOSVersion();
	}

	public String GetVersionName(){
		return CommonUtils.getVersionName(unityActivity());
	}
	public String GetPhoneBrand(){
		return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
	}
	public String GetPhoneMF(){
		return TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER;
	}
	public String GetPhoneModel(){
		// Spaces are removed from the model, so "X 10" becomes "X10"; an empty model gives "".
		return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", "");
	}

	/**
	 * 获取设备相关信息
	 */
	public String GetDeviceInfo(){
		// Builds one string of fields joined by "__" in a fixed order. A bare "__" appends an
		// empty field and the app id is written twice, so positions further on count both.
		StringBuilder sb = new StringBuilder();
		GameUChannel gUc = GameUSDK.getInstance().getGameChannel();
		sb.append(DataReportManager.getInstance().getDevicePlatform())
				.append("__"+CommonUtils.getDeviceId(unityActivity()))
				.append("__"+DataReportManager.getInstance().getOAID())
				.append("__"+CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(unityActivity())))
				.append("__"+CommonUtils.getAndroidID(unityActivity()))
				.append("__"+CommonUtils.getSystemLanguage())
				.append("__"+SDKTools.getMacAddress(unityActivity()))
				.append("__"+NetworkUtil.getNetworkName(unityActivity()))
				.append("__"+unityActivity().getPackageName())
				.append("__"+CommonUtils.getOSVersion())
				.append("__"+CommonUtils.getVersionName(unityActivity()))
				.append("__"+(TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND))
				.append("__"+(TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER))
				.append("__"+(TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", "")))
				.append("__3.2.0")
				.append("__"+ GameUSDK.getInstance().getAppId())
				.append("__"+ GameUSDK.getInstance().getAppId())
				.append("__"+ GameUSDK.getInstance().getCynoNoId())
				.append("__"+gUc.c_game_id);
		// is_first defaults to true, so a device with no stored flag reports "1".
		boolean is_first = DBUtil.getBoolean(unityActivity(),"db_usdk_game","key_is_first",true);
		String firstLaunchTime = DBUtil.getString(unityActivity(),"db_usdk_game","key_first_launch_time");
		String uuid = DeviceUUIDFactory.getInstance(unityActivity()).getDeviceUUID();
		// The timestamp here is whole seconds, so 1700000000123 ms becomes 1700000000.
		sb.append("__"+ (is_first?"1":"0"))
				.append("__"+uuid)
				.append("__"+ CommonUtils.getUnionDeviceId(unityActivity()))
				.append("__"+firstLaunchTime)
				.append("__"+ CommonUtils.getScreenResolution(unityActivity()))
				.append("__"+(System.currentTimeMillis() / 1000))
				.append("__"+ GameUSDK.getInstance().getCynoNoId())
				.append("__"+gUc.pt_code).append("__"+gUc.third_platform)
				.append("__"+gUc.plat_form)
				.append("__"+gUc.browser)
				.append("__"+gUc.referer_type)
				.append("__"+gUc.referer)
				.append("__"+gUc.referer_param)
				.append("__"+gUc.ad_param)
				.append("__"+gUc.ad_type)
				.append("__"+gUc.bid)
				.append("__"+gUc.lid)
				.append("__")
				.append("__"+gUc.pt_type);

		// Read again for the signature, so across a second boundary it can differ by one from the
		// earlier timestamp field; the time field after the GUID and the signature both use this
		// value.
		String time = System.currentTimeMillis() / 1000 + "";
		String app_id = GameUSDK.getInstance().getAppId() + "";
		String platform_id = GameUSDK.getInstance().getPlatformId() + "";
		String uid = GameUSDK.getInstance().getGameUser().getUid() + "";
		String uname = GameUSDK.getInstance().getGameUser().getUname() + "";
		String device_info = new GameUDeviceInfo(unityActivity()).getDeviceInfo();
		// The last field is the MD5 of GUID, app id, the literal "2000", platform id, time and
		// privateKey concatenated in that order; the same "2000" is also written as a field of its
		// own.
		String privateKey = "YOUR_SIGN_KEY";//有效性验证秘钥
		//签名.签名规则：md5(guid+app_id+区域id+平台id+时间+私钥);
		sb.append("__"+DataReportManager.getInstance().getGUID())
				.append("__"+platform_id)
				.append("__"+"2000")
				.append("__"+time)
				.append("__"+uid)
				.append("__"+uname)
				.append("__"+device_info)
				.append("__")
				.append("__"+CommonUtils.getMd5EncryptionStr(
				DataReportManager.getInstance().getGUID()+app_id+"2000"+platform_id+time+privateKey
		));

		return sb.toString();
	}

    /** 
     * 获得系统总内存，单位为字节
     */  
    public long GetSubMemoryLine() {  
        long mTotal = 0;  
        // /proc/meminfo读出的内核信息进行解析：  
        String content = null;  
        try {  
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fileReader, 2048);
        	// Only the first line of /proc/meminfo is parsed: every non-digit is stripped and kB
        	// become bytes, so "MemTotal:  3882468 kB" gives 3882468 × 1024 = 3975647232.
        	String subMemoryLine = br.readLine();  
        	content = subMemoryLine.substring(subMemoryLine.indexOf("MemTotal:"));  
            br.close();  
			// The 1024L keeps the multiplication in long; in int the example above would overflow
			// past 2147483647.
			mTotal = Integer.parseInt(content.replaceAll("\\D+", ""))*1024L;
            Logger.d("---GetSubMemoryLine:"+mTotal);
        } catch (IOException e) {  
            e.printStackTrace();  
        }
        // An IOException leaves the result at 0.
        return mTotal;  
    }
    
    
	private long totalMemory = 0;
	/**
	 * 计算已使用内存的大小
	 */
	public long GetCurUseMemorySize() {
		// Total memory is read once and cached; a failed read leaves 0, so the next call tries
		// again.
		if(totalMemory==0)
		{
			totalMemory = GetSubMemoryLine();
		}

		ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		Logger.d("手机总内存："+totalMemory+"  当前可用内存："+mi.availMem);

		// Used memory is the total minus what ActivityManager reports available, e.g. 3975647232 −
		// 1500000000 = 2475647232 bytes.
		return totalMemory - mi.availMem;
	}
	
	
	public String GetAndroidID(){
		TelephonyManager tm=(TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);  
	    String device_id = null;
	    try {
	    	// Refused without READ_PHONE_STATE, and always from API 29 on: the id then counts as absent.
	    	device_id = tm.getDeviceId();
	    } catch (SecurityException e) {
	    	Logger.d("GetAndroidID: no device id, " + e.getMessage());
	    }
	    
	    // Builds "35" followed by 13 digits, one per Build field, each the field's length mod 10;
	    // a BOARD of length 7 adds "7", so the string always has 15 characters.
	    String pseudoImei = "35"+//we make this look like a valid IMEI
	            Build.BOARD.length()%10+ Build.BRAND.length()%10 +
	            Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
	            Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
	            Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
	            Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
	            Build.TAGS.length()%10 + Build.TYPE.length()%10 +
	            Build.USER.length()%10 ;
	    String androidid = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), 
	    		android.provider.Settings.Secure.ANDROID_ID);  
	    // A null device id joins as the text "null", so the hash input stays defined without one.
	    String m_szAndroidID = device_id+pseudoImei+androidid;
	    MessageDigest localMessageDigest = null;
		try {
			localMessageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	    localMessageDigest.update(m_szAndroidID.getBytes(),0,m_szAndroidID.length());
	    byte[] byteArrayData = localMessageDigest.digest();
	    String md5Str = new String();
	    // Each byte becomes two hex digits: values up to 0xF get a leading "0", so 0x0A gives
	    // "0a", and the upper-cased result is 32 characters.
	    for(int i = 0;i <byteArrayData.length;i++){
	    	int v = byteArrayData[i]&0xFF;
	    	if(v <= 0xF) {
	    		md5Str +="0";
	    	}
	    	md5Str +=Integer.toHexString(v);
	    }
	    return md5Str.toUpperCase();
	}
	
	/**
	 * 是否自动调节亮度模式
	 */
	public boolean isAutoBrightness() {
		// False when there is no activity or the setting cannot be read.
		boolean isAuto = false;
		try {
			if(UnityPlayer.currentActivity!=null){
				isAuto = Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS_MODE) 
				== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAuto;
	}

	static public int tempBrightness = 0;
	/**
	 * 获取系统当前屏幕亮度值
	 */
	public int getScreenBrightness() {
		// Reads the system brightness setting, which runs 0 to 255; 0 comes back when there is no
		// activity, resolver or readable value.
		int v = 0;
		if(UnityPlayer.currentActivity!=null){
			ContentResolver cr = UnityPlayer.currentActivity.getContentResolver();
			if(cr!=null){
				try {
					v = Settings.System.getInt(cr,
							Settings.System.SCREEN_BRIGHTNESS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return v;
	}
		
	public void setBrightness(int brightness)
	{
		if(UnityPlayer.currentActivity!=null){
			ChangeBrightness change = new ChangeBrightness();
			// The auto mode is read on the calling thread and handed with the target value to
			// ChangeBrightness, which runs on the UI thread.
			change.auto = isAutoBrightness();
			change.brightness = brightness;
			UnityPlayer.currentActivity.runOnUiThread(change);
		}
		
	}
	
	/**
	 * 停止自动调节亮度
	 */
	public void stopAutoBrightness() {
		// Writing system settings needs the WRITE_SETTINGS grant; without it the provider throws
		// SecurityException, which is not caught here, unlike in saveBrightness.
		Settings.System.putInt(UnityPlayer.currentActivity.getContentResolver(), 
				Settings.System.SCREEN_BRIGHTNESS_MODE, 
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 开启自动调节亮度
	 */
	public void startAutoBrightness(){
		Settings.System.putInt(UnityPlayer.currentActivity.getContentResolver(), 
				Settings.System.SCREEN_BRIGHTNESS_MODE, 
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 保存亮度
	 * 
	 * @param brightness
	 * 由于亮度调节的代码涉及了设置的修改，需要调用下面的权限。 <uses-permissionandroid:name="android.permission.WRITE_SETTINGS"></uses-permission>
	 */
	@SuppressWarnings("deprecation")
	public void saveBrightness(int brightness)
	{
		try
		{
			// Any failure, such as a missing WRITE_SETTINGS grant, is only logged; nothing is
			// retried or requested here.
			ContentResolver localContentResolver = UnityPlayer.currentActivity.getContentResolver();
			Uri localUri = Settings.System.getUriFor("screen_brightness");
			Settings.System.putInt(localContentResolver, "screen_brightness",brightness);
		    // 使设置的亮度参数生效 
			localContentResolver.notifyChange(localUri, null);
		}catch (Exception localException){
			Logger.d("没有写入系统设置权限，开始申请权限...");
		}

	}
	
	@SuppressLint("NewApi")
	/**
	 * 判断是否申请了修改系统设置的权限，解决SecurityException: Permission Denial: 
	 * writing com.android.providers.settings.SettingsProvider uri content://settings/system 
	 * */
	public boolean IsHasWriteSettingsPermission(){
		int ver = android.os.Build.VERSION.SDK_INT;
		Activity mActivity = UnityPlayer.currentActivity;
		// From API 23 WRITE_SETTINGS is a special grant the user toggles, checked with canWrite;
		// older versions grant it at install, so true is returned.
		if (ver >= 23) {
			if (Settings.System.canWrite(mActivity)) {
			    return true;
			} else {
            	return false;
			}
		} else {
          return true;
		}	
	}
	
	/**
	 * The SDK calls from here to SDKLogout pass straight to SqwanHelper or GetUIHelper with their
	 * arguments unchanged.
	 */
	public void initRYSDK(){
		SqwanHelper.instance.init();
	}

	public String getSdkId(){
		Logger.d("-------------------------getSdkId-------------------------");
		return SqwanHelper.instance.GetSDKID();
	}
	
	public String getSdkUser(){
		Logger.d("-------------------------getSdkUser-------------------------");
		return SqwanHelper.instance.GetSDKUserData();
	}
	
	public void SDKLogin()
	{
		SqwanHelper.instance.Login();
	}
	
	public void SDKChangeAccount()
	{
		SqwanHelper.instance.ChangeAccount();
	}

	public void SDKPay(final String doid,final String dpt,final String dpn,
					   final String dmoney,final String dradio,final String dsid,final String dsname,
					   final String drid,final String drname,final String dserverTime,final String dsign,
					   final String dext, final String gid)
	{
		Logger.d("doid:"+doid);
		Logger.d("dpt:"+dpt);
		Logger.d("dpn:"+dpn);
		Logger.d("dmoney:"+dmoney);
		Logger.d("dradio:"+dradio);
		Logger.d("dsid:"+dsid);
		Logger.d("dsname:"+dsname);
		Logger.d("drid:"+drid);
		Logger.d("drname:"+drname);
		Logger.d("dserverTime:"+dserverTime);
		Logger.d("dsign:"+dsign);
		Logger.d("dext:"+dext);
		Logger.d("gid:"+gid);

		// Arguments are forwarded in the order they arrive, after each has been logged.
		SqwanHelper.instance.Pay(doid,dpt,dpn,dmoney,dradio,dsid,dsname,drid,drname,dserverTime,dsign,dext, gid);
	}

	public void SDKShowExit(){
		SqwanHelper.instance.ShowExit();
	}

	/**
	 * 上报事件：事件类型、事件key、事件value(没有value，就传空)、备注
	 **/
	public void ReportEvent(String a_type, String a_key, String a_value, String a_extra)
	{
		SqwanHelper.instance.ReportEvent(a_type, a_key, a_value, a_extra);
	}

	public void SetGameUGameData(String zoneId, String zoneName, String roleId,
								 String roleName, String partyName, String vipLevel,
								 String balance, String roleLevel, String power,
								 String roleCTime, String roleLevelMTime){

		/** 提供游戏角色数据 */
		SqwanHelper.instance.SetGameUGameData(zoneId, zoneName, roleId,
				roleName, partyName, vipLevel, balance, roleLevel, power, roleCTime, roleLevelMTime);
	}

	public void ReportSelectServer()
	{
		SqwanHelper.instance.ReportSelectServer();
	}

	public void ReportCreateRole(){
		SqwanHelper.instance.ReportCreateRole();
	}

	public void ReportEnterGame(){
		SqwanHelper.instance.ReportEnterGame();
	}

	public void ReportRoleUpdate(){
		SqwanHelper.instance.ReportRoleUpdate();
	}
	
	
	public void SDKGetUIInit()
	{
		GetUIHelper.instance.Initial();
	}
	
	public String SDKGetCid()
	{
		return GetUIHelper.instance.getCid();
	}
	
	public String SDKGetCurCid()
	{
		return GetUIHelper.instance.getCurCid();
	}

	public void SDKLogout(){
		SqwanHelper.instance.SDKLogout();
	}



	/**
	 * @Description
	 * 计算屏幕适配区域高度（刘海区域）
	 */
	public static int GetScreenAdaptationHeight() {
		// Falls back in steps when the measured cutout height is not positive on a notched device:
		// first the status bar height, then a fixed 80. A device without a notch gets the measured
		// value as is, even 0 or less.
		int height = ScreenAdaptation.GetScreenAdaptationHeight(UnityPlayer.currentActivity);
		boolean isNotch = NotchScreenManager.getInstance(UnityPlayer.currentActivity).isNotch();
		Log.d(ScreenAdaptation.LogTag,"GetScreenAdapationHeight1 "+ isNotch +" " + height);
		if(height<=0 && isNotch){
			height= ScreenUtil.getStatusBarHeight(UnityPlayer.currentActivity);
			Log.d(ScreenAdaptation.LogTag,"GetScreenAdapationHeight2 "+ isNotch +" " + height);
			if(height<=0 && isNotch){
				return 80;
			}
		}
		Log.d(ScreenAdaptation.LogTag,"GetScreenAdapationHeight3 "+ isNotch +" " + height);
	    return height;
	}

	/**
	 * @Description
	 * 计算屏幕异形区域高度（状态栏高度）
	 */
	public static int GetScreenAdaptationHeightFromSDK() {
		// Without a notch the height stays 0; with one it is the status bar height, or 80 when
		// that is not positive.
		int height = 0;
		boolean isNotch = NotchScreenManager.getInstance(UnityPlayer.currentActivity).isNotch();
		Log.d(ScreenAdaptation.LogTag,"GetScreenAdapationHeightFromSDK1 "+ isNotch +" " + 0);
		if(isNotch){
			height = ScreenUtil.getStatusBarHeight(UnityPlayer.currentActivity);
			Log.d(ScreenAdaptation.LogTag,"GetScreenAdapationHeightFromSDK2 "+ isNotch +" " + height);
			if(height<=0 && isNotch){
				return 80;
			}
		}
		Log.d(ScreenAdaptation.LogTag,"GetScreenAdapationHeightFromSDK3 "+ isNotch +" " + height);
		return height;
	}

	/**
	 * @Description
	 *  计算屏幕适配区域高度（底部区域）
	 */
	public static int GetSafeAreaBottom()
	{
		// The bottom inset is what remains of the real height after the usable height and the top
		// cutout, e.g. 2400 − 2200 − 100 = 100.
		int safeAreaBottomHeight = ScreenAdaptation.GetScreenRealHeight(UnityPlayer.currentActivity)
				- ScreenAdaptation.GetScreenHeight(UnityPlayer.currentActivity)
				- ScreenAdaptation.GetScreenAdaptationHeight(UnityPlayer.currentActivity);
		return safeAreaBottomHeight;
	}

	/**
	 * 获取渲染屏幕高度
	 */
	public static int GetScreenHeight()
	{
		if(UnityPlayer.currentActivity != null){
			// Metrics come from the system Resources rather than the activity; the activity is
			// only checked for presence, and 0 comes back without one.
			return Resources.getSystem().getDisplayMetrics().heightPixels;
		}
		return 0;
	}

	/**
	 * 获取渲染屏幕宽度
	 */
	public static int GetScreenWidth()
	{
		if(UnityPlayer.currentActivity != null){
			return Resources.getSystem().getDisplayMetrics().widthPixels;
		}
		return 0;
	}

	/**
	 * true表示处于折叠初始状态（小屏幕）
	 */
	public static boolean IsFoldDisplay()
	{
		// Matches only the exact value "2"; a null or any other result from SystemProperties.get
		// gives false.
		return "2".equals(SystemProperties.get("persist.sys.muiltdisplay"));

	}
	
	public static void initAdModule(String adAppId){
		SqwanHelper.instance.initAdModule(adAppId);
	}
	
	public static void loadAndPlayAd(String posID,String ext){
		SqwanHelper.instance.loadAndPlayAd(posID,ext);
	}


	/**
	 * 分享图片简单封装
	 */
	public static void ShareImageByUrl(String img_url,int shareScene,int shareType){
		// Forwards to SqwanHelper's static share methods with the arguments unchanged.
		SqwanHelper.ShareImageByUrl(img_url, shareScene, shareType);
	}

	public static void ShareImageByBitMap(Bitmap in_bmp,int shareScene,int shareType){
		SqwanHelper.ShareImageByBitMap(in_bmp,shareScene,shareType);
	}

	public static long GetFreeDiskSpace(){
		// The same 1024 comes back on every device; no storage is read.
		return 1024;//给一个固定值
	}
}
