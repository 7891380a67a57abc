package com.yh.carcontrol.utils;

/**
 * Android 风格的日志（tag + message）。It writes only when the level mask of com.yh.log.Log
 * allows that level, so one setting switches both on or off.
 */
public class Log {

	public static void e(String tag, String msg) {
		if ((com.yh.log.Log.getLoglevel() & com.yh.log.Log.LOG_E) > 0) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if ((com.yh.log.Log.getLoglevel() & com.yh.log.Log.LOG_W) > 0) {
			android.util.Log.w(tag, msg);
		}
	}
}
