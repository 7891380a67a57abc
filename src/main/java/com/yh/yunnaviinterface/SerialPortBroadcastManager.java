/*
 * Sends a broadcast with the given action and optional extras, but only when Config.isHostApp is
 * false. It returns true only if the broadcast was sent, and false when it was skipped or sending
 * threw.
 */
package com.yh.yunnaviinterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yh.log.Log;
import com.yh.multimedia.config.Config;

public class SerialPortBroadcastManager {

	public static boolean sendBroadcast(Context context, String action,
			Bundle extras) {
		Log.e("sendbroadcast:"+!Config.isHostApp+"->"+action);
		boolean result = false;
		try {
			if (!Config.isHostApp) {
				Intent intent = new Intent();
				intent.setAction(action);
				if (extras != null) {
					intent.putExtras(extras);
				}
				context.sendBroadcast(intent);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean sendBroadcast(Context context, String action) {
		return sendBroadcast(context, action, null);
	}
}
