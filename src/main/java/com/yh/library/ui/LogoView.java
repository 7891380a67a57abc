/*
 * Shows a PNG from a file path as a centred overlay window and hides it on a double tap. The
 * static path starts at a fixed location, and setAppFilePath points it somewhere else for every
 * instance shown later. show() adds the window only when the view is not yet added and the file
 * exists. Otherwise it creates the file's parent directories. Touches go to a GestureDetector
 * whose double-tap handler calls hide().
 */
package com.yh.library.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yh.log.Log;

import java.io.File;

public class LogoView extends FrameLayout {
	
	
	/**
	 * Static, so it is shared by all instances, and a change affects the next show() of any of
	 * them.
	 */
	private static String path = "//mnt/sdcard/vendorapp/res/logo.png";

	private WindowManager windowManager = null;
	
	public static void setAppFilePath(String appFilePath) {
		// The suffix is appended directly, so appFilePath must end with a separator: "a/" gives
		// "a/res/logo.png", but "a" gives "ares/logo.png".
		LogoView.path =appFilePath + "res/logo.png";
		Log.e("setLogoPath:"+path);
	}


	private GestureDetector mDetector;
	
	public LogoView(Context context) {
		super(context);
		init(context);
	}

	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Set once the view has been handed to the window manager and cleared by hide(). It stops
	 * show() from adding the view twice.
	 */
	boolean added = false;

	private void init(Context context) {
		// For an Activity context the application context's window manager is used; any other
		// context supplies its own.
		if(context instanceof Activity){
			this.windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}else{
			this.windowManager = (WindowManager)context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		mDetector = new GestureDetector(context, new OnMyGestureListener());
		
	}
	
	public void show(){
		if(!added){
			
			File source = new File(path);
			// When the file is missing nothing is shown. The parent directories are created so the
			// path exists for a file placed there later.
			if(source.exists()){
				WindowManager.LayoutParams smallWindowParams = new WindowManager.LayoutParams();
				smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				smallWindowParams.format = PixelFormat.RGBA_8888;
				smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				smallWindowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				smallWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				smallWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				Log.d("showLogo():"+path);
				ImageView img = new ImageView(this.getContext());
				Bitmap bmp = BitmapFactory.decodeFile(path);
				img.setImageBitmap(bmp);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// the image of an earlier show is dropped, so one image is shown
				removeAllViews();
				addView(img);
				setLayoutParams(new FrameLayout.LayoutParams(300, 300));
				windowManager.addView(this, smallWindowParams);
				added = true;
				Log.d("showLogo():loaded");
			}else{
				if(!source.getParentFile().exists()){
					source.getParentFile().mkdirs();
				}
			}
		}
	}
	
	public void hide(){
		Log.d("showLogo():hide()");
		// The view is removed only when it is shown or marked added, and added is cleared so a
		// later show() can add it again.
		if(this.isShown() || added){
			windowManager.removeView(this);
			added = false;
		}
	}
	
	class OnMyGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			hide();
			// Returns the superclass result; the real work is the hide() call above.
			return super.onDoubleTap(e);
		}
		
		
	}


	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
		// Every touch is consumed. If ACTION_DOWN were not claimed, the later events of the
		// gesture would not arrive here, and the detector could never see a double tap.
		return true;
	}

	

}
