package com.yh.carcontrol.view.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.yh.carcontrol.view.component.bottompop.BottomPopupWindow;

/**
 * 底部弹出菜单：the given view sits at the bottom of the dimmed window, and a tap on the dimmed
 * part above it dismisses the popup.
 */
public class SelectPicPopupWindow extends BottomPopupWindow {

	public SelectPicPopupWindow(Activity context, View menuView) {
		super(context);
		LinearLayout frame = new LinearLayout(context);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.setGravity(Gravity.BOTTOM);
		// The menu takes its own taps, so only taps outside it reach the frame.
		menuView.setClickable(true);
		frame.addView(menuView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(frame);
	}
}
