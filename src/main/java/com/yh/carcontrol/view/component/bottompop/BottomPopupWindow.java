/*
 * Sets up a popup that fills the whole window, takes focus, animates with the AnimBottom style,
 * dims behind its content with semi-transparent black and resizes for the soft keyboard; no
 * content view is set here.
 */
package com.yh.carcontrol.view.component.bottompop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.yh.carcontrol.R;

public class BottomPopupWindow extends PopupWindow{

	public BottomPopupWindow(Activity context) {
		super(context);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0x99000000);
		setBackgroundDrawable(dw);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

}
