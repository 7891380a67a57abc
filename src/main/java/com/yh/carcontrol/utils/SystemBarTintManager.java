package com.yh.carcontrol.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：a view of the status bar's height laid over the top of the window's decor view,
 * for windows with a translucent status bar (API 19 and later). It starts hidden. The window's
 * content is padded by the same height, so it starts below the bar and its tint.
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		Resources res = activity.getResources();
		int height = 0;
		int resId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			height = res.getDimensionPixelSize(resId);
		}
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
		decorView.findViewById(android.R.id.content).setPadding(0, height, 0, 0);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
