package com.yh.library.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * @brief common tools
 *
 */
public class Tools {
	static StringBuilder sb = new StringBuilder();
	
	/**
	 * @brief get time
	 * @return a string, format as "HH:mm"
	 */
	public static String getTime(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(date);
	}
	/**
	 * @brief check string from config is a legal string
	 * @param strValue string from config
	 * @return true, it is a legal string, false otherwise
	 */
	public static boolean isStrLegal(String strValue) {
		boolean flag = false;
		if ((strValue != null) && (strValue.length() != 0)
				&& (!strValue.equals(""))) {
			flag = true;
		}
		return flag;
	}

	/**
	 * @brief Get the screen width after initializing UI
	 * @param activity a Activity 
	 * @return screen width
	 */
	public static int getScreenWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth(); 
	}

	/**
	 * @brief Get the screen height after initializing UI
	 * @param activity a Activity 
	 * @return screen height
	 */
	public static int getScreenHeight(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		return display.getHeight();
	}

	/**
	 * @brief Get the version of Android SDK
	 * @return version of Android SDK
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}
	
	/**
	 * @brief Convert progress to the corresponding time
	 *  progress is in milliseconds: progress/1000 = sec, sec/60 = min
	 *
	 * @param position progress
	 * @return the corresponding time, format as "mm:ss"
	 */
	public static String progressToTimeStr( int position ){
		int second = position/1000;
		int minus = second/60;
		sb.delete(0, sb.length());
		
		// state minus
		if(minus <= 0){
			sb.append("00:");
		}else if( minus < 10 ){
			sb.append("0"+minus+ ":");
		}else{
			sb.append(minus+ ":");
		}
		
		// state sec
		int sbSecond = second % 60;
		if( sbSecond >= 60 ){
			sb.append(sbSecond);
		}else if( sbSecond < 10 ){
			sb.append("0"+sbSecond);
		}else{
			sb.append(""+sbSecond);
		}
		
		return sb.toString();
	}
    
    
    /**
     * @brief Gets the absolute path to the external storage directory.
     * @return Absolute path to the external storage directory or null if it is not available.
     */
    public static String getSdcardPath() {
    		String sdcardPath = null;
    		File file = Environment.getExternalStorageDirectory(); 
        if (file != null) {
            sdcardPath = file.getAbsolutePath();
        }
        return sdcardPath;
    }
    
    /**
     * @brief manifest.xml中是否声明 android:debuggable="true" 这个false表示发布版本
     *  true 表示是调试版本
     * @param context Context
     * @return false 表示是发布状态
     */
    public static boolean isApkDebugable(Context context) {
    	boolean flag = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            flag = (info.flags&ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    
    /**
     * @brief judge whether the program is the top Activity logo
     * You need add 
     * <uses-permission android:name="android.permission.GET_TASKS" />
     * @param context context
     * @param packageName packageName
     * @return true, the logo at the top Activity, false otherwise
     */
    public static boolean isTopActivity(Context context, String packageName) {
    	ActivityManager activityManager =(ActivityManager)context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo =activityManager.getRunningTasks(1);
		
        if(tasksInfo != null&&tasksInfo.size()>0){
        	if(packageName.equals(tasksInfo.get(0).topActivity.getPackageName())){
        		return true;
        	}
        }
        return false;
    }
    
    /**
	 * @brief Determine if a process is running
	 *
	 * @param context
	 * @param PackageName
	 * @return true if it is running, false otherwise
	 */
	public static boolean isAppRunning(Context context, String PackageName){
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningAppProcessInfo> appEs  = mActivityManager.getRunningAppProcesses();  
	    if( appEs != null ){
		    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appEs) {  
		        if (runningAppProcessInfo.processName.equalsIgnoreCase(PackageName)) {  
		            return true;  
		        }  
		    }  
	    }
	    return false;
	}
	
	/**
	 * @brief close the programs
	 *
	 * @param context Context
	 * @param packnames programs name, com.android.calculator2
	 * @return true, already close or close successfully
	 */
	public static boolean closeApps(Context context, String[] packnames){
		String pkgName;
		try {
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			Method method = ActivityManager.class.getMethod("forceStopPackage", String.class);
			              
			for (int i = 0; i < packnames.length; i++) {
				pkgName = packnames[i];
				method.invoke(mActivityManager, pkgName);
			}
			return true;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @brief close the program
	 *
	 * @param context Context
	 * @param packnames programs name, com.android.calculator2
	 * @return true, already close or close successfully
	 */
	public static boolean closeApp(Context context, String packnames){
		return closeApps(context, new String[]{packnames});
	}
	
	/**
	 * @brief get Multimedia App version
	 * 
	 * @param context
	 * @return version name with a platform suffix derived from the device name
	 */
	public static String getMultiMediaAppVersion(Context context){
		String app = "";
		try {
			app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if( Build.DEVICE != null ){
			if( Build.DEVICE.contains("tcc") || Build.DEVICE.contains("89") ){
				app += "(G2)";
			}else if( Build.DEVICE.contains("imx")){
				if( getSDKVersionNumber() > 11 ){
					app += "(G3)";
				}else{
					app += "(G1)";
				}
			}
		}
		return app;
	}
	
	/***
	 * @brief byte2int, little endian

	 * @param src The data stream starting bit
	 * @param offset The starting bit of short int
	 * @return int
	 */
	public static int byte4ToIntLow(byte[] src, int offset) { 
		int value = (int) ((src[offset] & 0xFF) 
				| ((src[offset + 1] & 0xFF) << 8) 
				| ((src[offset + 2] & 0xFF) << 16) 
				| ((src[offset + 3] & 0xFF) << 24));
		return value;
	}
	
	/***
	 * @brief byte2int, big endian
	 * @param src The data stream starting bit
	 * @param offset The starting bit of short int
	 * @return int
	 */
	public static int byte4ToIntHeight(byte[] src, int offset) {  
		int value;  
		value = (src[offset] & 0xFF) << 24 
			| (src[offset+1] & 0xFF) << 16  
			| (src[offset+2] & 0xFF) << 8  
			| src[offset+3] & 0xFF;  
		return value;  
	}  
	
	
	/**
	 * @brief get the name of the first Activity of a package that handles the given uri
	 * 
	 * @param context Context
	 * @param packageName package name
	 * @param uri data uri to resolve
	 * @return the activity name, or null if none of the package matches
	 */
	public static String getNaviLauncherActivityName(Context context, 
			String packageName, Uri uri){
		String activityName = null;
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent();
		intent.setData(uri);
		List<ResolveInfo> lri = pm.queryIntentActivities(intent, 0);
		Iterator<ResolveInfo> it = lri.iterator();
		String pkg;
		while (it.hasNext()) {
			ResolveInfo ri = it.next();
			pkg = ri.activityInfo.packageName;
			if( packageName.equals(pkg) ){
				activityName = ri.activityInfo.name;
				break;
			}
        }
		return activityName;
	}
	
	/**
	 * @brief Get the package the start Activity name
	 * 
	 * @param context Context
	 * @param packageName package name
	 * @return start Activity name
	 */
	public static String getLauncherActivityName(Context context, String packageName){
		String activityName = null;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		int isize = mApps.size();
		ResolveInfo info;
		String s = "";
		String pkg;
		String cls;
		for(int i=0;i<isize;i++){
			info = mApps.get(i);
			s =(String) info.loadLabel(pm);
			pkg = info.activityInfo.packageName;
			cls = info.activityInfo.name;
			if( packageName.equals(pkg) ){
				activityName = cls;
				break;
			}
		}
		return activityName;
	}
	
	
	/**
	 * @brief Judge whether it is at the top Activity
	 * You need add 
	 * <uses-permission android:name="android.permission.GET_TASKS" />
	 * @param context context
	 * @param packageName package name
	 * @param activityName activity name
	 * @return true, the logo at the top Activity, false otherwise
	 */
	public static boolean isTopActivity(Context context, 
			String packageName, String activityName){
		ActivityManager activityManager =(ActivityManager)context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo =activityManager.getRunningTasks(1);
		if(tasksInfo != null&&tasksInfo.size()>0){
			ComponentName cn = tasksInfo.get(0).topActivity;
			ComponentName baseActivity = tasksInfo.get(0).baseActivity;
			
			String topPackageName = cn.getPackageName();
			String topActivityName = cn.getClassName();
			if(packageName.equals(topPackageName) 
					&& topActivityName.equals(activityName)){
				return true;
			}
		}
        return false;
	}
	
	
	public static InetAddress getInetAddress(){
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				// 遍历该网络接口分配的所有 IP 地址
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// 跳过 loopback 地址、link-local 地址以及点对点接口
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && !intf.isPointToPoint()) {
						return inetAddress;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static String getInetAddressString(){
		String address = null;
		InetAddress inetAddress = getInetAddress();
		if( inetAddress != null ){
			address = inetAddress.getHostAddress();
		}
		return address;
	}
	
	/**
	 * @brief 格式化时间给定的long型
	 * @param time
	 * @return "yyyy-MM-dd HH:mm:ss"
	 */
	private static Date date = new Date();
	private static SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	public static synchronized String formatTime(long time){
		date.setTime(time);
		return sdf.format(date);
	} 
	
	
	/***
	 * @brief short to hex String
	 * @param value
	 * @return four hex digits, high byte first
	 */
	public static String shortToHexString(short value){
		byte[] src = new byte[2];;
		src[0] = (byte) ((value>>8)&0xFF);
		src[1] = (byte) (value&0xFF);
		String out = new String();
		for(int i=0;i<src.length;i++){
			out+=String.format("%02x",src[i]&0xFF);
		}
		return out;
	}
	
	/**
	 * @brief get install APK Infomation
	 * 
	 * e.g 
	 * Context ctx = getApplicationContext();
	 * int version = getInstallAPKVersionCode(ctx,"com.statistic");
	 * @see PackageInfo.versionCode
	 * @see PackageInfo.versionName
	 * 
	 * @param ctx
	 * @param pak
	 */
	public static PackageInfo getInstallAPKInfo(Context ctx, String pak){
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pakinfo = null;
		try {
			pakinfo = pm.getPackageInfo(pak, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pakinfo;
	}
	
	/**
	 * @brief getInstallAPKVersionCode
	 * @param ctx
	 * @param pak
	 * @return pak VersionCode save in  AndroidMainifest.xml, -1 if not installed
	 */
	public static int getInstallAPKVersionCode(Context ctx, String pak){
		int versionCode = -1;
		PackageInfo pakinfo = getInstallAPKInfo(ctx, pak);
		if( pakinfo != null ){
			versionCode = pakinfo.versionCode;
		}
		return versionCode;
	}
	
	/**
	 * @brief toggle Keyboard
	 * @param context
	 */
	public static void toggleKeyboard(Context context) {
        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
	/**
	 * @brief hide Keyboard
	 * @param v
	 */
	public static void hideKeyboard(View v) { 
		try{
			Context context = v.getContext();
			IBinder binder = v.getWindowToken(); 
			((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
	            .hideSoftInputFromWindow(binder, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * @brief hide Keyboard
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		try{
			hideKeyboard(activity.getWindow().getDecorView());
		}catch(Exception e){
			e.printStackTrace();
		}
	}  
	
}
