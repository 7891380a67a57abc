package com.yh.carcontrol.view.component;

import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 全局长按手势：a long press anywhere vibrates, raises the flag that HomeActivity reads on the
 * following ACTION_UP, and asks the gesture screen to show its countdown.
 */
public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static IOnGestureViewListener onGestureViewListener;

	private Vibrator vibrator;
	private boolean isLongPress = false;

	public MyOnGestureListener(Vibrator vibrator) {
		this.vibrator = vibrator;
	}

	/**
	 * Static, so the gesture screen can register without holding the activity's listener.
	 */
	public static void setIOnGestureViewListener(IOnGestureViewListener listener) {
		onGestureViewListener = listener;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (vibrator != null) {
			vibrator.vibrate(100);
		}
		isLongPress = true;
		if (onGestureViewListener != null) {
			onGestureViewListener.showTimerView();
		}
	}

	public boolean getLongPress() {
		return isLongPress;
	}

	public void setLongPress(boolean isLongPress) {
		this.isLongPress = isLongPress;
	}

	public interface IOnGestureViewListener {
		void showTimerView();
	}
}
