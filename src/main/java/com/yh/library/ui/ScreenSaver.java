/*
 * A full-screen overlay view that show() adds directly to the WindowManager and dismiss() removes
 * again. While it is attached, it swallows every key and touch event, so nothing underneath
 * receives input. Both calls only post a runnable to a main-looper Handler, so the real addView
 * and removeView run on the main thread. The isShown flag is set only inside those runnables; it
 * stops a repeated show from adding the view twice and a dismiss from removing a view that is not
 * attached.
 */
package com.yh.library.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yh.library.R;
import com.yh.library.utils.SystemTools;
import com.yh.log.Log;

public class ScreenSaver extends RelativeLayout implements View.OnClickListener
{
	private Handler handler = null;
	WindowManager windowManager;
	private boolean isShown = false;
	private boolean isSupportTouch = false; //没点屏的设备不显示
	private ShowRunnable showRunnable = new ShowRunnable();
	
	public ScreenSaver(Context context)
	{
		super(context);
		init(context);
	}
	
	public ScreenSaver(Context context, AttributeSet paramAttributeSet)
	{
		super(context, paramAttributeSet);
		init(context);
	}
	
	private void init(Context context)
	{
		// The application context's WindowManager is used, so adding the overlay does not depend
		// on the lifetime of the context passed in.
		windowManager =(WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.screensaver, this);
		handler = new Handler(Looper.getMainLooper());
		
		// The hardware ID decides once, at construction, whether show() and dismiss() do anything;
		// for the four listed IDs both become no-ops.
		int id = SystemTools.getHardwareID();
		if (3 == id || 259 == id || 307 == id || 260 == id)
		{
			//非触屏不显示
			isSupportTouch = false;
		}else 
		{
			isSupportTouch = true;
		}
	}
	
	 /**
	  * A single instance is reused so that removeCallbacks in show() can find and drop a post that
	  * is still pending.
	  */
	 class ShowRunnable implements Runnable
	 {
	    @Override
	    public void run()
	    {
	    	if (!isShown)
	    	{
	    		WindowManager.LayoutParams windowManagerParams =  new WindowManager.LayoutParams();
	    		//设置window type
	    		windowManagerParams.type= WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
	    		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    		windowManagerParams.gravity = Gravity.RIGHT | Gravity.TOP;

	    		//设置图片格式，效果为背景透明
	    		windowManagerParams.format = PixelFormat.TRANSPARENT;
	    		
	    		windowManagerParams.x = 0;
	    		windowManagerParams.y = 0;
	
	    		windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	    		windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	    		windowManager.addView(ScreenSaver.this, windowManagerParams);
	    		
	    		isShown = true;
	    		Log.e("show() windowManager.addView",isShown);
	    	}
	    }
	}
	
	 private Runnable hiddenRunnable = new Runnable()
	 {
		   @Override  
		   public void run()  
		   {  
			   if (isShown)
			   {
				   windowManager.removeView(ScreenSaver.this);
				   isShown = false;
				   Log.e("dismiss() windowManager.removeView",isShown);
			   }
		   }
	  };
	
	@Override
	public void onClick(View v)
	 {
		
	 }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
	{
		return true;
	}
	
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev)
	 {
	     return true;
	 }
	
	public void show()
	{
		if (isSupportTouch)
		{
			Log.e("show() :isShown%s",isShown);
			// Dropping any pending post before posting again leaves at most one ShowRunnable
			// queued, however often show() is called.
			handler.removeCallbacks(showRunnable);
			handler.post(showRunnable);
		}
	}
	
	@Override
	protected void onAttachedToWindow() 
	{
	    super.onAttachedToWindow();
	}

	public void dismiss()
	{
		if (isSupportTouch)
		{
			Log.e("dismiss() :isShown%s",isShown);	
			// A pending show is not cancelled here, so show() followed by dismiss() still runs add
			// and then remove, in that order, on the main thread.
			handler.removeCallbacks(hiddenRunnable);
			handler.post(hiddenRunnable); 
		}
	}
	
}
