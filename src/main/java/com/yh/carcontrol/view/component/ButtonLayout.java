package com.yh.carcontrol.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标加文字的按钮：the icon and label take the layout's pressed and selected state, so selector
 * drawables and colour lists follow a press on the whole button.
 */
public class ButtonLayout extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public ButtonLayout(Context context) {
		this(context, null);
	}

	public ButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		imageView = new ImageView(context);
		imageView.setDuplicateParentStateEnabled(true);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setDuplicateParentStateEnabled(true);
		int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		textView.setPadding(gap, 0, 0, 0);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setText(int resid) {
		textView.setText(resid);
	}

	public void setImgResource(int resid) {
		imageView.setImageResource(resid);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	/**
	 * @param size 字号（sp）
	 */
	public void setTextSize(int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setBackground(int resid) {
		setBackgroundResource(resid);
	}
}
