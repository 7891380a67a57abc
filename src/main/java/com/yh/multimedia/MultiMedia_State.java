/*
 * Process-wide singleton holding configuration and UI state for the multimedia app. The
 * navigation, redo and UI-mode setters share one configuration block. When asked to send, each of
 * them passes all five current values to SerialPortManager.setConfigInfo, so values set earlier
 * without sending go out with the next send. The class also owns a background HandlerThread that
 * polls SerialPortManager.commHandle, started by startCommHandleThread and ended by
 * stopCommHandleThread.
 */
package com.yh.multimedia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.yh.log.Log;
import com.yh.multimedia.communication.protocol.Rounter_CommHandle_HandleInfo;
import com.yh.multimedia.communication.serial.SerialPortManager;

@SuppressWarnings("unused")
public class MultiMedia_State {
	
	/**
	 * Delay in milliseconds between polls, as sendEmptyMessageDelayed takes milliseconds.
	 */
	public static final int COMMHANDLE_TIME = 1000;
	private static final int MSG_COMMHANDLE = 0;
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static MultiMedia_State instance = new MultiMedia_State();
	private boolean useCarNavi = true;
	private int useRedoConfig = 0;
	private int useMode = 0;
	private boolean isTouchEnabled = true;
	private String titleString = "";
	private String appVersionString = "";
	private boolean UI_Debug_State = false;
	private String uniqChipID = "";
	private int mUIMode = 0;
	private int mDarknessStartTime = 0;
	private int mDarknessEndTime = 0;
	
	private boolean mIsFullScreen = false;
	private String uciCode = "";
	
	
	public static MultiMedia_State getInstance()
	{
		return instance;
	}
	
	/**
	 * For example, setUIMode(1, 0, 0, false) followed by setNaviConfig(true, true) also sends the
	 * new UI mode.
	 */
	public void setNaviConfig(boolean isCarNavi ,boolean isSendToUC)
	{
		useCarNavi = isCarNavi;
		
		if(isSendToUC)
		{
			SerialPortManager.getInstance().setConfigInfo(useCarNavi, useRedoConfig, mUIMode, mDarknessStartTime,mDarknessEndTime);
		}
	}
	
	public boolean getNaviConfig()
	{
		return useCarNavi;
	}
	
	public void setRedoConfig(int redoConfig, boolean isSendToUC)
	{
		useRedoConfig = redoConfig;

		if(isSendToUC)
		{
			SerialPortManager.getInstance().setConfigInfo(useCarNavi, useRedoConfig,mUIMode,mDarknessStartTime,mDarknessEndTime);
		}
	}
	
	public int getRedoConfig()
	{
		return useRedoConfig;
	}
	
	public void setCurrentTitle(String  title)
	{
		titleString = title;
	}
	
	public String getCurrentTitle()
	{
		return titleString;
	}
	
	public String getAppVersion()
	{
		return appVersionString;
	}
	
	//set app version number
	public void setAppVerion(String versionNumber)
	{
		appVersionString = versionNumber;
	}
	
	public void setUniqChipID(String iUniqChipID)
	{
		uniqChipID = iUniqChipID;
	}
	
	public String getUniqChipID()
	{
		return uniqChipID;
	}
	
	public Rounter_CommHandle_HandleInfo getHandleInfo()
	{
		return Rounter_CommHandle_HandleInfo.getInstance();
	}
	
	/**
	 * Unlike the config setters, this always forwards the flag to the serial manager.
	 */
	public void setUIDebugState(boolean iDebugState)
	{
		UI_Debug_State = iDebugState;
		SerialPortManager.getInstance().openDebug(UI_Debug_State);
	}
	
	public boolean getUIDebugState()
	{
		return UI_Debug_State;
	}
	
	/////////////----communicate handle thread------start here--------------
	private HandlerThread mHandlerThread;
	private Handler mWorkHandler;
	public void startCommHandleThread()
    {
    	// Polls run on this dedicated thread's looper, so commHandle never blocks the thread that
    	// calls start.
    	mHandlerThread = new HandlerThread("Commhandle");
    	mHandlerThread.start();
    	
    	mWorkHandler = new Handler(mHandlerThread.getLooper()){
    		public void handleMessage(android.os.Message msg) 
    		{
    			onHandleMessage(msg);
    		};
    	};
    	// The first poll comes 100 ms after start. Later polls are spaced COMMHANDLE_TIME apart.
    	mWorkHandler.sendEmptyMessageDelayed(MSG_COMMHANDLE, 100);
    }
	
	private void onHandleMessage(Message msg)
	{
		try {
			// The outer catch only prints the exception, so a failing poll does not end the
			// handler thread.
			switch (msg.what) {
			case MSG_COMMHANDLE:
				try {
					SerialPortManager.getInstance().commHandle();
				} finally {
					// The next poll is queued only after commHandle returns, so a slow call stretches
					// the gap instead of piling up polls. If commHandle throws, the next poll is
					// still queued.
					mWorkHandler.sendEmptyMessageDelayed(MSG_COMMHANDLE, COMMHANDLE_TIME);
				}
				break;

			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopCommHandleThread()
	{
		if (mWorkHandler != null) {
			// Removing the pending message before quitting breaks the self-rescheduling poll
			// chain. After quit, this handler cannot process messages, so polling needs a new
			// startCommHandleThread call.
			mWorkHandler.removeCallbacksAndMessages(null);
			mWorkHandler.getLooper().quit();
		}
	}
	/////////////----communicate handle thread------end here--------------
	
	public int getUseMode() {
		return useMode;
	}
	public void setUseMode(int useMode) {
		this.useMode = useMode;
	}
	
	public boolean isTouchEnabled() {
		return isTouchEnabled;
	}
	public void setTouchEnabled(boolean isTouchEnabled) {
		this.isTouchEnabled = isTouchEnabled;
	}
	
	public void setUIMode(int uiMode,int darknessStartTime,int darknessEndTime,boolean isSendToUC)
	{
		mUIMode = uiMode;
		mDarknessStartTime = darknessStartTime;
		mDarknessEndTime = darknessEndTime;
		// Logs the three values through the app's format-string logger before any send.
		Log.w("setUIMode:%s,%s,%s", uiMode,darknessStartTime,darknessEndTime);
		
		if(isSendToUC)
		{
			SerialPortManager.getInstance().setConfigInfo(useCarNavi, useRedoConfig,mUIMode, mDarknessStartTime,mDarknessEndTime);
		}
	}
	
	public void setFullScreen(boolean isFullScreen)
	{
		mIsFullScreen = isFullScreen;
	}
	
	public boolean getFullScreenPlayVideo()
	{
		return mIsFullScreen;
	}
	
	public void setUCICode(String uci)
	{
		uciCode = uci;
	}
	
	/**
	 * Returns the value last given to setUCICode, or "" if it was never set.
	 */
	public String getsetUCICode()
	{
		return uciCode;
	}
	

}
