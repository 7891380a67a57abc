/*
 * Turns touches on this panel into remote mouse input: drags become relative move events and
 * short, small taps become a click event, both sent through DataPacketEventUtil. While a finger is
 * down, the view draws a cursor bitmap centred on it and hides a centred hand icon. On release, a
 * keyed timeout brings the icon back after delayTime. onTouch updates the shared position fields
 * and showFingerIcon, which onDraw reads, so each change ends with postInvalidate.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.Utils;
import com.yh.library.utils.TimeTask;

public class MouseView extends RelativeLayout implements View.OnTouchListener{
	
	private final String TAG="MouseView";
	
	private float mHeightScale ;
	private float mWidthScale ;
	
	private int mDownLastX;
	private int mDownLastY;
	
	private int sliderLeft;
	private int sliderTop;
	private Bitmap sliderBitmap;
	private int sliderImage=R.drawable.cursor;
	private int sliderSize=0;
	
	private ImageView fingerImg;
	
	private Context mContext;
	
	private final double SCALE=0.6;
	
	private float mDownX;
	private float mDownY;
	
	private float mMoveLastX=0;
	private float mMoveLastY=0;

	private long mMouseDownTime=0;
	
	private long delayTime=3000; 
	
	public MouseView(Context context) {
		super(context);
		mContext=context;
		
	}

	public MouseView(Context context,AttributeSet attr){
		super(context,attr);
		mContext=context;
		
	}
	
	/**
	 * The screen scale is computed before init. init runs only here, so the hand icon and cursor
	 * bitmap exist only after inflation from XML.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		getScreenSizeScale();
		
		init();
		
	}
	
	private void init(){
		// A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the cursor
		// bitmap.
		this.setWillNotDraw(false);
		
		fingerImg = new ImageView(mContext);
		fingerImg.setImageResource(R.drawable.handwriting);
		RelativeLayout.LayoutParams rparams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		fingerImg.setLayoutParams(rparams);		
		addView(fingerImg);

		sliderSize=(int)getResources().getDimension(R.dimen.sliderSize);
		sliderBitmap=BitmapFactory.decodeResource(getResources(), sliderImage);
		this.setBackgroundColor(mContext.getResources().getColor(R.color.mouseview_background));
		setOnTouchListener(this);
	}
	
	private void setSliderIcon(int id,int size){
		sliderBitmap=BitmapFactory.decodeResource(getResources(), id);
		Matrix matrix = new Matrix();
		float scale = (float)size/sliderBitmap.getWidth()*1f;
		matrix.postScale(scale, scale );

		sliderBitmap = Bitmap.createBitmap(sliderBitmap, 0, 0, sliderBitmap.getWidth(),sliderBitmap.getHeight(),matrix, true);
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showFingerIcon=false;
			// Cancels the timeout started by the previous release under the same key, so the hand
			// icon cannot reappear mid-drag.
			TimeTask.cancal("MouseView");
			
			
			mMouseDownTime = System.currentTimeMillis();
			
			mDownLastX=(int) event.getRawX();
			mDownLastY=(int) event.getRawY();
			
			if(sliderBitmap!=null){
				// Centres the cursor on the touch in view coordinates: a touch at (200, 150) with
				// a 40x40 bitmap gives left 180, top 130.
				sliderTop = (int) event.getY() - sliderBitmap.getHeight()
						/ 2;
				sliderLeft = (int) event.getX() - sliderBitmap.getWidth()
						/ 2;
			}
			postInvalidate();
			// Raw screen positions seed both the move baseline and the tap check on release.
			mMoveLastX=event.getRawX();
			mMoveLastY=event.getRawY();
			
			mDownX=event.getRawX();
			mDownY=event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:

			float offsetX = event.getRawX()-mMoveLastX;
			float offsetY = event.getRawY()-mMoveLastY;
			// Sends only if an axis moved more than 1 px and the touch is still vertically inside
			// the view. The baseline moves only when a packet is sent, so small steps add up: from
			// 100, a move to 100.6 sends nothing, then 101.4 sends 1.4.
			if((Math.abs(offsetX) > 1 || (Math.abs(offsetY) > 1)) && (event.getY() > 0 && event.getY() < getHeight())) {
				DataPacketEventUtil.sendMouseMoveEvent(offsetX, offsetY);
				mMoveLastX=event.getRawX();
				mMoveLastY=event.getRawY();
			}
			
			if(sliderBitmap!=null){
				sliderTop = (int) event.getY() - sliderBitmap.getHeight()
						/ 2;
				sliderLeft = (int) event.getX() - sliderBitmap.getWidth()
						/ 2;
			}
			postInvalidate();
			mDownLastX=(int) event.getRawX();
			mDownLastY=(int) event.getRawY();
			
			
			break;
		case MotionEvent.ACTION_UP:
			mMoveLastX=0;
			mMoveLastY=0;
			// A tap is a release within 900 ms of the press whose raw travel stays under 15 px on
			// both axes; only then is a click with argument 1 sent.
			if(System.currentTimeMillis() - mMouseDownTime < 900) {
				int dx = (int)(event.getRawX()-mDownX);
				int dy = (int)(event.getRawY()-mDownY);
				if(Math.abs(dx) < 15&&Math.abs(dy) < 15) {
				 DataPacketEventUtil.sendMouseClickEvent(1);
				}
			}
			// After delayTime (3000 ms) with no new press, showFingerIcon returns to true and the
			// hand icon is shown again.
			TimeTask.start("MouseView",delayTime,new TimeTask.OnTimeOutListener() {
				
				@Override
				public void onTimeOut() {
					showFingerIcon=true;
					postInvalidate();
				}
			});
			postInvalidate();
			break;
		}
		return true;
	}
	
	
	private void getScreenSizeScale(){
		
		int h=Utils.getUtilsInstance().getScreenHeight(mContext);
		int w=Utils.getUtilsInstance().getScreenWidth(mContext);
		
             mHeightScale = 480/h;
			 mWidthScale = 800/w;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawBitmap(canvas);
	}

	private void drawBitmap(Canvas canvas) {
		// The cursor is drawn only while showFingerIcon is false; in the same pass the hand icon's
		// visibility is set the opposite way.
		if(sliderBitmap!=null&&!showFingerIcon){
			canvas.drawBitmap(sliderBitmap, sliderLeft, sliderTop, null);
			fingerImg.setVisibility(View.INVISIBLE);
		}else{
			fingerImg.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean showFingerIcon = true;
}
