package com.yh.carcontrol.view.animation;

import android.view.View;

/**
 * 动画属性的辅助方法：the platform's View properties, which every supported level has.
 */
public final class ViewHelper {

	private ViewHelper() {
	}

	public static void setPivotX(View view, float pivotX) {
		view.setPivotX(pivotX);
	}

	public static void setPivotY(View view, float pivotY) {
		view.setPivotY(pivotY);
	}
}
