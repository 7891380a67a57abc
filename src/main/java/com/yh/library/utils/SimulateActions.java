package com.yh.library.utils;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.HandlerThread;

import com.yh.log.Log;

/**
 * Injects key presses as if a hardware key was pressed. Instrumentation must not inject from the
 * main thread, so each press runs in turn on a worker thread; exit() stops it and the next press
 * starts a new one.
 */
public class SimulateActions {

	private static SimulateActions instance;
	private final Instrumentation instrumentation = new Instrumentation();
	private HandlerThread thread;
	private Handler handler;

	public static synchronized SimulateActions getInstance() {
		if (instance == null) {
			instance = new SimulateActions();
		}
		return instance;
	}

	private SimulateActions() {
	}

	private synchronized Handler getHandler() {
		if (handler == null) {
			thread = new HandlerThread("SimulateActions");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}

	/**
	 * Sends key down and key up for keyCode.
	 */
	public void SendKeyEventSyncClick(final int keyCode) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					instrumentation.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					Log.e("SendKeyEventSyncClick %s: %s", keyCode, e);
				}
			}
		});
	}

	public synchronized void exit() {
		if (thread != null) {
			thread.quitSafely();
			thread = null;
			handler = null;
		}
	}
}
