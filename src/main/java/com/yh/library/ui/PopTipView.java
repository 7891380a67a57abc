/*
 * Shows a full-screen overlay with a title, a number and an image resource. Its close button
 * counts down and dismisses the overlay when the count runs out. show() stores the three values in
 * one shared runnable and posts it to a main-thread handler. The runnable adds the window once,
 * fills the views and restarts the countdown by sending message 0. Each message 0 lowers time,
 * updates the button label, and then either sends itself again one second later or dismisses.
 * dismiss(), also called by the close button, resets the count, cancels pending ticks and removes
 * the window.
 */
package com.yh.library.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.library.R;

public class PopTipView extends RelativeLayout implements View.OnClickListener {
	

	WindowManager windowManager;
	
	int TIMEOUT = 30;

	
	private Handler handler = null;
	
	/**
	 * Seconds left before auto-dismiss. It is reset to TIMEOUT by each run of ShowRunnable and by
	 * dismiss().
	 */
	private int time = TIMEOUT;
	/**
	 * One instance carries the latest values passed to show(). Because show() overwrites its
	 * fields, a run that is still pending shows the newest values.
	 */
	class ShowRunnable implements Runnable{
		private int logo;
		private String title,num;

		@Override
		public void run() {
			if (!PopTipView.this.isShown) {
				WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
				windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				// 设置window type
				windowManagerParams.flags= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //触摸屏幕外的区域后，事件传递到桌面  
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
				// Anchored top-left with MATCH_PARENT on both sides, so the overlay covers the
				// whole screen.
				windowManagerParams.gravity = Gravity.LEFT| Gravity.TOP;
				// 设置图片格式，效果为背景透明
				windowManagerParams.format = PixelFormat.TRANSLUCENT;
				// 设置悬浮窗口长宽数据
				windowManagerParams.x = 0;// 你设置的值不同，定位就不一样
				windowManagerParams.y = 0;// 你设置的值不同，定位就不一样
				windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				windowManager.addView(PopTipView.this, windowManagerParams);
				isShown = true;
			}
			tv_title.setText(title);
			tv_num.setText(num);
			// logo is a drawable resource id and is applied as the image view's background.
			iv_logo.setBackgroundResource(logo);
			time = TIMEOUT;
			// The pending tick is cleared before the new chain starts. Otherwise a second show
			// would run two chains, and the count would drop two per second.
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
		}


		public int getLogo() {
			return logo;
		}


		public void setLogo(int logo) {
			this.logo = logo;
		}


		public String getNum() {
			return num;
		}


		public void setNum(String num) {
			this.num = num;
		}


		public String getTitle() {
			return title;
		}


		public void setTitle(String title) {
			this.title = title;
		}
		
	};
	private boolean isShown = false;
	private TextView tv_num,tv_title;
	private ImageView iv_logo;
	private Button bt_close;


	public PopTipView(Context context) {
		super(context);
		init(context);
	}

	public PopTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(final Context context) {
		this.windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.poptip, this);
		handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// With TIMEOUT 30 the first tick runs at once and shows 29. After 30 more
					// one-second delays time reaches -1 and the else branch dismisses, about 30
					// seconds in all.
					time--;
					bt_close.setText(String.format("关闭(%ss)",time));
					if(time>=0){
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, 1000);
					}else{
						dismiss();
					}
					break;

				default:
					break;
				}
			}
		};
		tv_num  = (TextView) findViewById(R.id.tv_num);
		tv_title  = (TextView)findViewById(R.id.tv_title);
		iv_logo  = (ImageView) findViewById(R.id.iv_logo);
		bt_close  = (Button)findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	public void show(String title,String num,int logo) {
		showRunnable.setTitle(title);
		showRunnable.setNum(num);
		showRunnable.setLogo(logo);
		// Removing the pending post means a burst of show() calls runs the runnable once, with the
		// last call's values.
		this.handler.removeCallbacks(this.showRunnable);
		this.handler.post(this.showRunnable);
	}

	private ShowRunnable showRunnable =  new ShowRunnable();
		

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	

	public void dismiss() {
		if (this.isShown) {
			// Resetting here and cancelling the pending tick means a leftover tick cannot update
			// the label or dismiss a later showing early.
			time = TIMEOUT;
			handler.removeMessages(0);
			this.windowManager.removeView(PopTipView.this);
			isShown = false;
		}
	}


}
