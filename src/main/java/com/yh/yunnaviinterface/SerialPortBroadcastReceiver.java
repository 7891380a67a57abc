/*
 * Receives five navigation and car-configuration broadcast actions and turns each into a call on
 * the SerialPortManager or MultiMedia_State singletons. Navigation shown/hidden and sound
 * start/end map one-to-one onto SerialPortManager calls. Car-configuration changes read the
 * key_carre extra and are applied according to the media version ID. A flag guards registration,
 * so registerReceiver and unregisterReceiver can each be called repeatedly.
 */
package com.yh.yunnaviinterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yh.log.Log;
import com.yh.multimedia.MultiMedia_State;
import com.yh.multimedia.communication.protocol.Rounter_CommHandle_HandleInfo;
import com.yh.multimedia.communication.serial.SerialPortManager;
import com.yh.multimedia.preference.SetUpRecorder;

public class SerialPortBroadcastReceiver extends BroadcastReceiver {
	private boolean isRegistered = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception from a handler, such as a car-configuration intent with no extras, is
		// caught and printed so the receiver never throws.
		try {
			String action = intent.getAction();
			if (ACTION_NAVI_ONSHOWN.equals(action)) {
				onNaviShow(intent);
			} else if (ACTION_NAVI_ONHIDDEN.equals(action)) {
				onNaviHidden(intent);
			} else if (ACTION_NAVI_ONSOUNDSSTART.equals(action)) {
				onNaviSoundsStart(intent);
			} else if (ACTION_NAVI_ONSOUNDSEND.equals(action)) {
				onNaviSoundsEnd(intent);
			} else if (ACTION_CONFIG_ONCARRECHANGE.equals(action)) {
				onConfigCarRe(context, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 当导航显示时。
	 * */
	public void onNaviShow(Intent intent) {
		SerialPortManager.getInstance().naviShown();
	}

	/***
	 * 当导航隐藏时。
	 * */

	public void onNaviHidden(Intent intent) {
		SerialPortManager.getInstance().naviHidden();
	}

	/***
	 * 当导航音开始是。
	 * */

	public void onNaviSoundsStart(Intent intent) {
		SerialPortManager.getInstance().connectNAVI();
	}

	/***
	 * 当导航音结束是。
	 * */
	public void onNaviSoundsEnd(Intent intent) {
		SerialPortManager.getInstance().freeNAVI();
	}

	/***
	 * 当 汽车配置改变时。
	 * */
	public void onConfigCarRe(Context context, Intent intent) {
		// Bundle.getInt returns 0 when the extras lack key_carre, so a missing key is treated like
		// car_re 0.
		int car_re = intent.getExtras().getInt(KEY_CARRE);
		// 17: 宝马5系, 33: 奔驰
		if (Rounter_CommHandle_HandleInfo.getInstance().getMediaVersionID() == 17) {
			SetUpRecorder mRecorder = SetUpRecorder.getInstance(context);
			// Each preference is inverted into a flag: true gives 0, and false, which is also the
			// default, gives 1.
			int usedTel = mRecorder.getBoolean("use_bluetooth_phone", false) ? 0
					: 1;
			int noOriginal = mRecorder.getBoolean("use_oringinal_navi", false) ? 0
					: 1;
			int usePlayUSB = mRecorder.getBoolean("use_oringinal_usb", false) ? 0
					: 1;
			// car_re 0 sends (0, 0), 1 sends (1, 0) and 2 sends (1, 1) as the first two arguments;
			// any other value sends nothing but is still logged.
			switch (car_re) {
			case 0:
				SerialPortManager.getInstance().setReDoConfig(0, 0,
						usePlayUSB, noOriginal, usedTel);
				break;
			case 1:
				SerialPortManager.getInstance().setReDoConfig(1, 0, usePlayUSB,
						noOriginal, usedTel);
				break;
			case 2:
				SerialPortManager.getInstance().setReDoConfig(1, 1, usePlayUSB,
						noOriginal, usedTel);
				break;
			}
			Log.w("onConfigCarRe bmw5:" + car_re);
		} else if (Rounter_CommHandle_HandleInfo.getInstance()
				.getMediaVersionID() == 33) {
			Log.w("onConfigCarRe benz:" + car_re);
			// For this version ID the raw car_re value is passed on unchanged, together with true.
			MultiMedia_State.getInstance().setRedoConfig(car_re,true);
		}
	}

	/**
	 * The flag keeps the same receiver from being added twice.
	 */
	public void registerReceiver(Context context) {
		if (!isRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_NAVI_ONSHOWN);
			intentFilter.addAction(ACTION_NAVI_ONHIDDEN);
			intentFilter.addAction(ACTION_NAVI_ONSOUNDSSTART);
			intentFilter.addAction(ACTION_NAVI_ONSOUNDSEND);
			intentFilter.addAction(ACTION_CONFIG_ONCARRECHANGE);
			context.registerReceiver(this, intentFilter);
			isRegistered = true;
		}
	}

	/**
	 * Android throws IllegalArgumentException when unregistering a receiver that is not
	 * registered, which the flag avoids.
	 */
	public void unregisterReceiver(Context context) {
		if (isRegistered) {
			context.unregisterReceiver(this);
			isRegistered = false;
		}
	}

	public static final String KEY_CARRE = "key_carre";
	public static final String ACTION_NAVI_ONSHOWN = "com.yh.onnavishown";
	public static final String ACTION_NAVI_ONHIDDEN = "com.yh.onnavihidden";

	public static final String ACTION_NAVI_ONSOUNDSSTART = "com.yh.onnavisoundsstart";
	public static final String ACTION_NAVI_ONSOUNDSEND = "com.yh.onnavisoundsend";
	public static final String ACTION_CONFIG_ONCARRECHANGE = "com.yh.oncarrechange";
}
