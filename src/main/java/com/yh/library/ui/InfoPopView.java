/*
 * Shows a small overlay window in the top-right corner of the screen with the stored Bluetooth and
 * Wi-Fi names read from Settings. show() posts one reusable runnable to a main-thread handler.
 * That runnable adds the view to the window manager only while isShown is false, and it refreshes
 * both text fields on every run. dismiss(), which onClick also calls, removes the window and
 * clears the flag, so show and dismiss can alternate.
 */
package com.yh.library.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.global.Settings;
import com.yh.library.R;

public class InfoPopView extends RelativeLayout implements View.OnClickListener {

	WindowManager windowManager;

	private Handler handler = null;
	private boolean isShown = false;

	private TextView tv_wifi,tv_ble;


	public InfoPopView(Context context) {
		super(context);
		init(context);
	}

	public InfoPopView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	private void init(final Context context) {
		this.windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.popinfo, this);
		
		// Bound to the main looper, so the window changes and text updates in ShowRunnable run on
		// the UI thread whichever thread calls show().
		handler = new Handler(Looper.getMainLooper());
		
		tv_wifi = (TextView) findViewById(R.id.tv_wifi);
		tv_ble = (TextView) findViewById(R.id.tv_ble);
		
	}

		

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	
	public void show() {
		// Dropping any pending copy first means several quick show() calls collapse into a single
		// run.
		this.handler.removeCallbacks(this.showRunnable);
		this.handler.post(this.showRunnable);
	}

	private ShowRunnable showRunnable =  new ShowRunnable();
		
	class ShowRunnable implements Runnable {

		@Override
		public void run() {
			// Without this guard a second show would add the same view to the window manager
			// again, and that call fails.
			if (!InfoPopView.this.isShown) {
				WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
				// This window type draws above other apps and needs the system overlay permission.
				windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				// 设置window type
				windowManagerParams.flags= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //触摸屏幕外的区域后，事件传递到桌面  
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
				windowManagerParams.gravity = Gravity.RIGHT| Gravity.TOP;
				// 设置图片格式，效果为背景透明
				windowManagerParams.format = PixelFormat.TRANSLUCENT;

				// 设置悬浮窗口长宽数据
				windowManagerParams.x = 0;// 你设置的值不同，定位就不一样
				windowManagerParams.y = 0;// 你设置的值不同，定位就不一样
				windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				windowManager.addView(InfoPopView.this, windowManagerParams);
				isShown = true;
			}
			String blename = Settings.readBleName(getContext());
			String wifiName = Settings.readWifiName(getContext());
			// A null name is shown as empty text instead of the text "null".
			tv_ble.setText(blename==null?"":blename);
			tv_wifi.setText(wifiName==null?"":wifiName);
		}
		
	};

	
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public void dismiss() {
		// If the view is not shown, nothing happens, so a second dismiss() does nothing.
		if (InfoPopView.this.isShown) {
			InfoPopView.this.windowManager.removeView(this);
			isShown = false;
		}
	}


}
