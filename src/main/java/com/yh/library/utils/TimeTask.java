package com.yh.library.utils;

import com.yh.log.Log;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Named one-shot timeouts: each tag maps to at most one pending Timer in a static map, and
 * starting a tag again replaces its pending timeout. The listener runs once on the Timer thread
 * and then the entry is removed. All map changes happen under the TimeTask.class lock.
 */
public class TimeTask {
	public static interface OnTimeOutListener {
		public void onTimeOut();
	}
	
	private String tag;
	private OnTimeOutListener onTimeOutListener;
	private Timer timer;
	private TimerTask timerTask; 
	/**
	 * Holds only the tags with a scheduled task; entries are removed on cancel or when the task
	 * fires, so isTaskRunning means a timeout is still pending.
	 */
	private static HashMap<String, TimeTask> taskList = new HashMap<String, TimeTask>();
	
	/**
	 * Reuses the tag's instance if one exists and replaces its listener; a timeout of 0 or less
	 * only cancels what is pending.
	 */
	public static void start(String tag, long timeout, final OnTimeOutListener onTimeOutListener) {
		synchronized (TimeTask.class) {
			TimeTask timeTask = taskList.get(tag);
			if (timeTask == null) {
				timeTask = new TimeTask();
				timeTask.setTag(tag);
			}
			timeTask.setOnTimeOutListener(onTimeOutListener);
			timeTask.startTimer(timeout);
		}
	}
	
	public static void cancal(String tag) {
		synchronized (TimeTask.class) {
			TimeTask timeTask = taskList.get(tag);
			if (timeTask != null) {
				timeTask.stopTimer();
			}
		}
	}
	
	public static boolean isTaskRunning(String tag) {
		synchronized (TimeTask.class) {
			TimeTask timeTask = taskList.get(tag);
			return timeTask != null;
		}
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}
	
	public OnTimeOutListener getOnTimeOutListener() {
		return onTimeOutListener;
	}
	
	public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
		this.onTimeOutListener = onTimeOutListener;
	}
	
	/**
	 * stopTimer nulls the Timer, and a cancelled Timer cannot be reused, so each start makes a new
	 * Timer and TimerTask.
	 */
	private void startTimer(long timeout) {
		stopTimer();
		if (timeout <= 0) {
			return;
		}
		
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					OnTimeOutListener listener;
					synchronized (TimeTask.class) {
						// Skips a run whose task was cancelled or replaced after it had already
						// been dispatched.
						if (timerTask != this) {
							return;
						}
						listener = onTimeOutListener;
						stopTimer();
					}
					// The listener is called outside the lock, so the callback does not run while
					// holding the class lock.
					if (listener != null) {
						Log.e("OnTimeOut:" + getTag());
						listener.onTimeOut();
					}
				}
			};
		}
		
		if (timer != null && timerTask != null) {
			timer.schedule(timerTask, timeout);
			taskList.put(getTag(), TimeTask.this);
		}
	}
	
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		taskList.remove(getTag());
	}
}
