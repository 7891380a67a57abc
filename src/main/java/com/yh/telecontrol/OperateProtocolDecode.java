/*
 * Turns integer operation codes from a remote control into simulated Android key clicks sent
 * through the shared SimulateActions instance, or into MessageCenter messages for codes 37 to 39.
 * For some codes the key chosen depends on Config.COM_CURRENT_VERSION, on whether navigation is
 * running according to MultiMedia_State, on the SDK version, or on the public static flags below.
 * ProtocolParse is synchronized, so codes arriving from several threads are dispatched one at a
 * time. exit shuts down the action sender and interrupts the background filter thread if one is
 * running.
 */
package com.yh.telecontrol;

import android.view.KeyEvent;

import com.yh.library.utils.SimulateActions;
import com.yh.library.utils.Tools;
import com.yh.log.Log;
import com.yh.multimedia.MessageCenter;
import com.yh.multimedia.MultiMedia_State;
import com.yh.multimedia.config.Config;

public class OperateProtocolDecode {	

	private static SimulateActions Actions = SimulateActions.getInstance();
	
	/**
	 * Chooses how codes 68 and 69 are mapped: true sends DPAD up and down, false sends DPAD left
	 * and right.
	 */
	public static boolean REVOLVE_VERTICAL		= true;	
	
	/**
	 * When false, ProtocolParse returns true at once without sending anything, so callers see
	 * every code as handled while nothing reaches the system.
	 */
	public static boolean EXECUTE_KEYEVENT		= true;	
	
	public static boolean REVOLVE_DELAYED		= true;	
	
	public static int REVOLVE_DELAYED_TIME		= 60;	
	
	private static boolean releaseKey 			= true;	// 释放

	private static Thread mReleaseStateFilter 	= null;	// 检查是否需要过滤方向
	
	private static void initReleaseStateFilter(){
		if(mReleaseStateFilter == null){
			mReleaseStateFilter = new Thread("KeyFilter"){
				public void run() {
					super.run();
					try {
						while (true) {
							releaseKey = true;
							Thread.sleep(REVOLVE_DELAYED_TIME);
						}
					} catch (InterruptedException e) {		
						e.printStackTrace();
						mReleaseStateFilter = null;
					}finally{
						mReleaseStateFilter = null;
					}
				}
			};
			mReleaseStateFilter.start();
		}
	}
	
	private static boolean isReleaseKey(){
		boolean ret = false;
		if(REVOLVE_DELAYED){
			if(mReleaseStateFilter == null){
				initReleaseStateFilter();
			}
			if(!releaseKey){
				ret = true;
			}else{
				releaseKey = false;
			}
		}
		return ret;
	}
	
	/**
	 * Stops the action sender, then interrupts the filter thread; clearing the field afterwards
	 * lets a later call start a fresh thread.
	 */
	public static void exit(){
		Log.w("ProtocolParse", "exit()");
		Actions.exit();

		if(mReleaseStateFilter != null){
			mReleaseStateFilter.interrupt();
		}
		mReleaseStateFilter = null;
	}
	

	/**
	 * Returns true for every code listed in the switch, including 5, which does nothing, and for
	 * 38 on versions other than 1 and 2. It returns false for unlisted codes, or when any step of
	 * the dispatch throws.
	 */
	public synchronized static boolean ProtocolParse(int operateCode) {
		boolean ret = true;
		if(!EXECUTE_KEYEVENT){
			return ret;
		}
		try {
			Log.w("Key Code:%s", operateCode);
			switch (Integer.valueOf(operateCode)) {
			case 3:
				// Code 3 sends ENTER on version 1 or while navigation is running, and DPAD_CENTER
				// otherwise.
				if(Config.COM_CURRENT_VERSION == 1 || MultiMedia_State.getInstance().getHandleInfo().getNaviRunning()){
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_ENTER);
				}else{
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_CENTER);
				}
				break;
			case 4:
				Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_BACK);
				break;
			case 5:
				break;
			case 6:
				// From SDK 11 on, separate play and pause key codes are used; older systems only
				// get the combined play/pause toggle, so codes 6 and 7 then behave alike.
				if(Tools.getSDKVersionNumber() >= 11){
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PLAY);
				}else{
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				}
				
				break;
			case 7:
				if(Tools.getSDKVersionNumber() >= 11){
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PAUSE);
				}else{
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				}
				break;
			case 8:
				Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
				break;
			case 9:
				Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_REWIND);
				break;
			case 32:
				Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				break;
			case 37:
				MessageCenter.sendMessage(11, 37);
				break;
			case 38:
				// Code 38 becomes a message on version 2 and a HOME key on version 1.
				if(Config.COM_CURRENT_VERSION == 2){
					MessageCenter.sendMessage(11, 38);
				}else if(Config.COM_CURRENT_VERSION == 1){
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_HOME);
				}
				break;
			case 39:
				MessageCenter.sendMessage(11, 39);
				break;
			case 64:
				// While navigation is running, codes 64 and 65 move a single step up or down;
				// otherwise they page up or down.
				if(MultiMedia_State.getInstance().getHandleInfo().getNaviRunning()){
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_UP);
				}else{
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_PAGE_UP);
				}
				break;
			case 65:
				if(MultiMedia_State.getInstance().getHandleInfo().getNaviRunning()){
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_DOWN);
				}else{
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_PAGE_DOWN);
				}
				break;
			case 66:
				Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_LEFT);
				break;
			case 67:
				Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_RIGHT);
				break;
			case 68:	
				if(REVOLVE_VERTICAL){
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_UP);
				}else{
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_LEFT);
				}
				break;
			case 69:	
				if(REVOLVE_VERTICAL){
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_DOWN);
				}else{
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_DPAD_RIGHT);
				}
				break;
			default:
				ret = false;
				break;
			}
		} catch (Exception e) {		
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
