package com.yh.library.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.List;

/**
 * @brief 触摸校准
 * 启动标签为 "Touch Calibration" 的启动器入口，例如：
 * 
			<activity
				android:name=".TouchCalibrationBtn"
				android:label="Touch Calibration" >
				<intent-filter>
					<action android:name="android.intent.action.MAIN" />
	
					<category android:name="android.intent.category.LAUNCHER" />
				</intent-filter>
			</activity>
 *
 */
public class TouchCalibration {
	static public OnTouchListenerCalibration onTouchListener;
	static private volatile boolean isRunning = false;
	
	/**
	 * @brief 开启触摸校准功能 
	 * warning 调用前必须先设置 setOnEndListener
	 * @param context Context
	 */
	public static void start(Context context){
		onTouchListener.onStart();
		isRunning = true;
		// 开始触摸校准
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = context.getPackageManager();
		
		String mNaviAppLabel = "Touch Calibration"; 
		
		// 查询所有启动器入口
		List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		int isize = mApps.size();
		ResolveInfo info;
		String s = "";
		String pkg;
		String cls;
		// 默认为空
		String mNaviAppPackageName = "";
		String mNaviAppActivityName = "";
		for(int i=0;i<isize;i++){
			info = mApps.get(i);
			s =(String) info.loadLabel(pm);
			
			pkg = info.activityInfo.packageName;
			cls = info.activityInfo.name;
			
			if( mNaviAppLabel != null && mNaviAppLabel.equals(s) ){
				mNaviAppPackageName = pkg;
				mNaviAppActivityName = cls;
				break;
			}
		}
		
		if(Tools.isStrLegal(mNaviAppPackageName) && Tools.isStrLegal(mNaviAppActivityName)){
			Intent intent = new Intent(Intent.ACTION_MAIN);   
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			ComponentName cn=new ComponentName(  
					mNaviAppPackageName,   
					mNaviAppActivityName
	        );
			intent.setComponent(cn);
			context.startActivity(intent);
			
			// 监听线程检测触摸校准返回
			ListeningThread listeningThread = new ListeningThread(context);
			listeningThread.start();
			
		}else{
			Toast.makeText(context, "开始触摸校准"+mNaviAppLabel+"!", 0).show();
			isRunning = false;
			onTouchListener.endTouchCalibration();
		}
		
		
	}
	
	/**
	 * @brief 触摸校准是否在执行中
	 * @return true 执行中 false 结束了
	 */
	public static boolean getRunningState(){
		return isRunning;
	}
	
	/**
	 * @brief 获取OnTouchListenerCalibration
	 * @return OnTouchListenerCalibration
	 */
	public OnTouchListenerCalibration getEndListener(){
		return onTouchListener;
	}
	
	/**
	 * @brief 触摸校准结束监听接口
	 * warning 必须调用
	 * @param _onTouchListener OnTouchListenerCalibration
	 */
	public static void setOnEndListener(OnTouchListenerCalibration _onTouchListener){
		onTouchListener = _onTouchListener;
	}
	
	/**
	 * 触摸校准结束 监听接口
	 *
	 */
	public static interface OnTouchListenerCalibration{
		// 结束触摸校准状态
		public void endTouchCalibration();
		// 开始触摸校准状态
		public int onStart();
	}
	
	/**
	 * 监听触摸校准程序是否返回主程序
	 *
	 */
	static class ListeningThread extends Thread{
		private Context context;
		public ListeningThread(Context context) {
			super();
			this.context = context;
		}
		@Override
		public void run() {
			super.run();
			
			// 先休眠3秒
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// 检测校准是否在执行
			while(Tools.isTopActivity(context, "touchscreen.calibration")){
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if( onTouchListener != null ){
				onTouchListener.endTouchCalibration();
				isRunning = false;
			}
		}
	}
}
