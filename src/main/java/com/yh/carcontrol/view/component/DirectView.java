/*
 * Lays out a four-way direction pad whose arrow children come from the inflated XML, and sends a
 * D-pad key event when a finger lifts from an arrow. onFinishInflate wires one touch listener to
 * all four arrows. On the first global layout it makes the pad square and sizes each arrow in
 * proportion to the pad's width. While an arrow is held, the whole pad's background swaps to a
 * drawable that highlights that direction.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.DataPacketEventUtil;

public class DirectView extends RelativeLayout
{
	
	private View mDown_shadow;
	private View mDown_btn;
	
	private View mLeft_btn;
	private View mUp_btn;
	
	private View mRight_btn;
	
	private boolean mIsCanPress = true;
	/**
	 * The reference pad width. The two arrow side sizes below are scaled against it, so a pad 374
	 * wide gets arrows of exactly 140 by 168.
	 */
	private static final int BG_DIR = 374;
	
	private static final int INNER_SIDE_DIR = 168;
	private static final int OUT_SIDE_DIR = 140;
	
	
	public DirectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DirectView(Context context)
	{
		super(context);
	}
	
	private void initButton()
    {
		mDown_btn = findViewById(R.id.id_down_btn);
		mLeft_btn = findViewById(R.id.id_left_btn);
		mUp_btn = findViewById(R.id.id_up_btn);
		mRight_btn = findViewById(R.id.id_right_btn);
		mDown_btn.setOnTouchListener(onTouchListener);
		mLeft_btn.setOnTouchListener(onTouchListener);
		mUp_btn.setOnTouchListener(onTouchListener);
		mRight_btn.setOnTouchListener(onTouchListener);
    }
	
	/**
	 * Swaps the pad background for the pressed direction, or restores the plain panel when isTrue
	 * is false. An id that is none of the four arrows leaves the background as it is.
	 */
	public void press(boolean isTrue,int pressID)
	{
		int normalBg = R.drawable.panel;
		switch (pressID)
		{
		case R.id.id_left_btn: 
			setBackgroundResource(isTrue ? R.drawable.panel_left : normalBg);
			break;
		case R.id.id_up_btn:
			setBackgroundResource(isTrue ? R.drawable.panel_up : normalBg);
			break;
		case R.id.id_right_btn:
			setBackgroundResource(isTrue ? R.drawable.panel_right : normalBg);
			break;
		case R.id.id_down_btn:
			setBackgroundResource(isTrue ? R.drawable.panel_bottom : normalBg);
			break;
		}
	}
	

	private View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		
		// Reset to -1 on each event, so a view id outside the four arrows sends no key.
		private int keyCode = -1;
		@Override
		public boolean onTouch(View v, MotionEvent ev)
		{
			if(mIsCanPress)
			{
				keyCode = -1;
				switch (v.getId())
				{
				case R.id.id_left_btn: 
					keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
					break;
				case R.id.id_up_btn:
					keyCode = KeyEvent.KEYCODE_DPAD_UP;
					break;
				case R.id.id_right_btn:
					keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
					break;
				case R.id.id_down_btn:
					keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
					break;
				}
				// The key goes out only on ACTION_UP. ACTION_CANCEL restores the background
				// without sending, so a gesture taken over by a parent produces no key.
				switch (ev.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					DirectView.this.press(true,v.getId());
					break;
				case MotionEvent.ACTION_UP:
					DirectView.this.press(false,v.getId());
					if(keyCode != -1)
						DataPacketEventUtil.sendKeyEvent(keyCode);
					break;
				case MotionEvent.ACTION_CANCEL:
					DirectView.this.press(false,v.getId());
					break;
				}
			}
			// Every event is consumed, even when presses are off, so this arrow keeps receiving
			// the rest of its gesture, including the UP.
			return true;
		}
	};

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		init();
	}
	
	private void init()
	{
		setWillNotDraw(false);
		initButton();
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			@Override
			public void onGlobalLayout()
			{
				// Removing the listener first makes the sizing run only once, on the first layout.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				getLayoutParams().height = DirectView.this.getWidth(); 
				
				// Multiplying before dividing keeps integer precision. For example, a pad 748 wide
				// gives 140*748/374 = 280 and 168*748/374 = 336.
				int outSideDir = OUT_SIDE_DIR * DirectView.this.getWidth() / BG_DIR;
				int innerSideDir = INNER_SIDE_DIR * DirectView.this.getWidth() / BG_DIR;
				// Left and right arrows get the outer size as width and the inner size as height.
				// Up and down get the reverse, being wide and short.
				setView(mLeft_btn, outSideDir, innerSideDir);
				setView(mRight_btn, outSideDir, innerSideDir);
				setView(mDown_btn, innerSideDir, outSideDir);
				setView(mUp_btn, innerSideDir, outSideDir);
			}
			
			void setView(View v, int width, int height) {
				v.getLayoutParams().width = width;
				v.getLayoutParams().height = height;
			}
		});
	}

}
