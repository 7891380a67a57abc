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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.library.R;
import com.yh.log.Log;

/**
 * Full-screen overlay asking whether to start navigation. The answer goes to the listener as
 * BUTTON_YES or BUTTON_NO. If nobody answers before the countdown ends, the answer is BUTTON_NO.
 */
public class AutoNaviTipView extends RelativeLayout implements View.OnClickListener {
	

	WindowManager windowManager;
	private Handler handler = null;
	private boolean isShown = false;
	private Button btn_yes,btn_no;
	
	
	/**
	 * Countdown length in seconds. The first tick runs at once and shows 14. The listener gets
	 * BUTTON_NO on the tick where time drops below zero, about 15 seconds after show.
	 */
	int TIMEOUT = 15;
	
	private final int MSG_TICK = 0;
	int time = TIMEOUT;

	
	
	public final static int BUTTON_NO = 0;
	public final static int BUTTON_YES = 1;
	
	
	public interface OnAutoNaviChoiceListener{
		public void onAutoNaviChoice(AutoNaviTipView auv,int r);
	}
	
	private OnAutoNaviChoiceListener onChoiceListener = null;
	
	public final static int MODE_LAST = 0;
	
	public final static int MODE_REMOTE = 1;
	
	private int mode = MODE_LAST;
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;	
	}


	public AutoNaviTipView(Context context) {
		super(context);
		init(context);
	}

	public AutoNaviTipView(final Context context,AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	private void init(final Context context) {
		this.windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.autonavitipview, this);
		
		handler = new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case MSG_TICK:
					// countdown once per second; when it runs out, answer "no"
					time--;
					if(btn_no != null)btn_no.setText(String.format("否  (%ss)", time));
					if(time>=0){
						// Clearing pending ticks before queueing the next one keeps at most one
						// tick in flight.
						handler.removeMessages(MSG_TICK);
						handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
					}else{
						// The listener is called before dismiss, and dismiss only posts the
						// removal, so the view is still attached during the callback.
						if(onChoiceListener != null)onChoiceListener.onAutoNaviChoice(AutoNaviTipView.this,BUTTON_NO);
						dismiss();
					}
					break;
				}
			}};
			
			
		btn_no = (Button) v.findViewById(R.id.button2);
		btn_yes = (Button) v.findViewById(R.id.button1);
		
		
		btn_no.setOnClickListener(this);
		btn_yes.setOnClickListener(this);
		
	}

		

	@Override
	public void onClick(View v) {
		Log.e("onClick:"+v.getId());
		// A click from any other view id is reported as BUTTON_NO.
		int r = BUTTON_NO;
		switch(v.getId()){
		case R.id.button1:
			r = BUTTON_YES;
			break;
		case R.id.button2:
			r = BUTTON_NO;
			break;
		}
		if(onChoiceListener != null)onChoiceListener.onAutoNaviChoice(AutoNaviTipView.this,r);
		dismiss();
	}
	

    @Override  
    public void onWindowFocusChanged(boolean hasWindowFocus) {  
        super.onWindowFocusChanged(hasWindowFocus);  
        if (hasWindowFocus) {  
            // 检查当前屏幕的焦点状态是处于触摸模式还是键盘（轨迹球，方向键）模式  
            try{
            if (this.btn_no.isInTouchMode()) {  
                // 触摸模式下让按钮返回可点击（Clickable）状态  
            	this.btn_no.requestFocusFromTouch();  
            } else {  
                // 非触摸模式下让按钮获得焦点  
            	this.btn_no.requestFocus();  
            } 
            }catch(Exception e){
            	e.printStackTrace();
            }
        }  
    }  

	
	
	public void show() {
		Log.e("show() :isShown%s",isShown);
		// Removing and re-posting collapses repeated calls into one pending show. Posting to the
		// main looper lets callers use any thread.
		this.handler.removeCallbacks(this.showRunnable);
		this.handler.post(this.showRunnable);
	}
	
	/**
	 * Mode is stored before posting, so the text is chosen when the runnable runs, not when show
	 * is called.
	 */
	public void show(int mode) {
		this.mode = mode;
		Log.e("show() :isShown%s mode:%s",isShown,mode);
		this.handler.removeCallbacks(this.showRunnable);
		this.handler.post(this.showRunnable);
	}

	private ShowRunnable showRunnable =  new ShowRunnable();
		
	class ShowRunnable implements Runnable {

		@Override
		public void run() {
			// The isShown guard stops the view from being added to the window manager twice when
			// show is called while visible.
			if (!AutoNaviTipView.this.isShown) {
				WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
				windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				// 设置window type
				windowManagerParams.gravity = Gravity.RIGHT| Gravity.TOP;
				// 设置图片格式，效果为背景透明
				windowManagerParams.format = PixelFormat.TRANSLUCENT;
				// 设置悬浮窗口长宽数据
				windowManagerParams.x = 0;// 你设置的值不同，定位就不一样
				windowManagerParams.y = 0;// 你设置的值不同，定位就不一样
				windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				windowManager.addView(AutoNaviTipView.this, windowManagerParams);
				isShown = true;
				Log.e("show() windowManager.addView", isShown);
			}
			
			// Every show restarts the countdown from TIMEOUT, even if the view was already on
			// screen.
			time = TIMEOUT;
			handler.removeMessages(MSG_TICK);
			handler.sendEmptyMessage(MSG_TICK);
			
			// A mode other than these two leaves the previous text in place.
			if(mode == MODE_LAST){
				((TextView)findViewById(R.id.textView1)).setText("发现上次有未完成导航,是否继续?");
			}else if(mode == MODE_REMOTE){
				((TextView)findViewById(R.id.textView1)).setText("收到一条地址,是否开始导航?");
			}
		}
		
	};


	/**
	 * Ticks stop at once, but removal is posted. isShown stays true until hiddenRunnable runs on
	 * the main looper.
	 */
	public void dismiss() {
		Log.e("dismiss() :isShown%s",isShown);
		handler.removeMessages(MSG_TICK);
		this.handler.removeCallbacks(this.hiddenRunnable);
		this.handler.post(this.hiddenRunnable);
	}
	
	public boolean getShowState(){
		return this.isShown;
	}
	
		
	private Runnable hiddenRunnable = new Runnable(){

		@Override
		public void run() {
			// This guard makes repeated dismiss calls harmless.
			if (AutoNaviTipView.this.isShown) {
				AutoNaviTipView.this.windowManager.removeView(AutoNaviTipView.this);
				isShown = false;
				Log.e("dismiss() windowManager.removeView", isShown);
			}
		}
		
	};


	public OnAutoNaviChoiceListener getOnChoiceListener() {
		return onChoiceListener;
	}

	public void setOnChoiceListener(OnAutoNaviChoiceListener onChoiceListener) {
		this.onChoiceListener = onChoiceListener;
	}

}
