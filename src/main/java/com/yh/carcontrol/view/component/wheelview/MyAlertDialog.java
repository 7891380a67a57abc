/*
 * Wraps an Android Dialog built from the toast_view_alertdialog layout, with a title, a content
 * group and left and right buttons. A builder call must come first, since it inflates the layout,
 * creates the Dialog and binds every view field the setters use. The setters then fill views and
 * raise show flags, and show runs setLayout to turn those flags into visibility and button
 * backgrounds before displaying. The left button's wrapper dismisses the dialog after the caller's
 * listener runs, while the right one leaves dismissal to the caller, for example through
 * setDialogDismiss.
 */
package com.yh.carcontrol.view.component.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;

public class MyAlertDialog {
	private Dialog dialog;
	private TextView txt_title;
	private Button btn_left;
	private Button btn_right;
	private ImageView img_line;
	private LinearLayout dialog_Group;
	private RelativeLayout lLayout_bg;
	private Display display;
	private View divider;
	private View bottomLine;
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showLayout = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	/**
	 * Each wrapper is created once and reused, so calling setRightButton or setLeftButton again
	 * only swaps the inner listener.
	 */
	private RightButtonOnClickListener rightButtonOnClickListener = new RightButtonOnClickListener();
	private LeftButtonOnClickListener leftButtonOnClickListener = new LeftButtonOnClickListener();
	private Context mContext;
	public MyAlertDialog(Context context) {
		mContext = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Like builder(), and also sizes the lLayout_bg background to w by h pixels with the floats
	 * truncated, so 600.7 becomes 600.
	 */
	public MyAlertDialog builder(float w,float h) {
		// 获取Dialog布局
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.toast_view_alertdialog, null);

		lLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		divider =  view.findViewById(R.id.divider);
		bottomLine =  view.findViewById(R.id.line_bottom);

		// 定义Dialog布局和参数
		dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int)w,(int)h));

		return this;
	}

	public MyAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.toast_view_alertdialog, null);

		lLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		divider =  view.findViewById(R.id.divider);
		bottomLine =  view.findViewById(R.id.line_bottom);

		// 定义Dialog布局和参数
		dialog = new Dialog(mContext, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		return this;
	}

	public MyAlertDialog setTitle(String title) {
		showTitle = true;
		// An empty title falls back to a fixed placeholder text; size and colour are forced on
		// every call.
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		txt_title.setTextSize(17);
		txt_title.setTextColor(mContext.getResources().getColor(R.color.dialog_title));
		return this;
	}

	public MyAlertDialog setTitleGravity(String GravityPlace){
		// Any value other than left or right centres the title; a null value throws from equals.
		if (GravityPlace.equals("left")) {
			txt_title.setGravity(Gravity.LEFT);
		}else if (GravityPlace.equals("right")) {
			txt_title.setGravity(Gravity.RIGHT);
		}else if (GravityPlace.equals("center")) {
			txt_title.setGravity(Gravity.CENTER);
		}else {
			txt_title.setGravity(Gravity.CENTER);
		}
		return this;
	}

	public MyAlertDialog setView(View view) {
		showLayout = true;
		// A null view clears showLayout instead of adding anything; otherwise the view is appended
		// to dialog_Group filling it, so repeated calls stack views.
		if (view == null) {
			showLayout = false;
		} else {
			dialog_Group.addView(view, android.app.ActionBar.LayoutParams.MATCH_PARENT,
					android.app.ActionBar.LayoutParams.MATCH_PARENT);
		}
		return this;
	}

	/**
	 * Replaces the whole dialog content, so the title, buttons and group bound in builder are no
	 * longer shown.
	 */
	public MyAlertDialog setContentView(View view) {
		showLayout = true;
		if (view == null) {
			showLayout = false;
		} else {
			dialog.setContentView(view);
		}
		return this;
	}

	/**
	 * A later show() overrides this in every case, because setLayout sets both buttons' visibility
	 * from the show flags.
	 */
	public void setButtonVisibility(boolean isVisibilty) {
		if (isVisibilty) {
			btn_left.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.VISIBLE);
		} else {
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps the text in a centred 17sp TextView and adds it through setView, so it fills the
	 * content group.
	 */
	public void setMessage(String message) {
		View view = setMessageTv(message);
		setView(view);
	}

	public void setMessage(SpannableStringBuilder message) {
		View view = setMessageTv(message);
		setView(view);
	}

	/**
	 * Like setView, but the view keeps its own wrap-content size inside the group.
	 */
	public MyAlertDialog setMessageView(View messageView) {
		showLayout = true;
		if (messageView == null) {
			showLayout = false;
		} else {
			dialog_Group.addView(messageView, android.app.ActionBar.LayoutParams.WRAP_CONTENT,
					android.app.ActionBar.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public void setCanceledOnTouchOutSide(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public MyAlertDialog setRightButton(String text,
			final OnClickListener rightListener) {
		showPosBtn = true;
		if ("".equals(text)) {
			btn_right.setText("确定");
		} else {
			btn_right.setText(text);
		}
		btn_right.setTextSize(17);
		btn_right.setTextColor(mContext.getResources().getColor(R.color.dialog_title));
		// 点击后保持状态，可以多次调用
		rightButtonOnClickListener.setListener(rightListener);
		btn_right
				.setOnClickListener(rightButtonOnClickListener);
		return this;
	}

	public MyAlertDialog setRightButtonTextColor(int color){
		btn_right.setTextColor(color);
		return this;
	}

	public MyAlertDialog setLeftButtonTextColor(int color){
		btn_left.setTextColor(color);
		return this;
	}

	class RightButtonOnClickListener implements OnClickListener{
		private OnClickListener listener;
		public void setListener(OnClickListener listener){
			this.listener = listener;
		}
		@Override
		public void onClick(View view) {
			// Only forwards the click; the dialog stays open.
			if(listener!=null){listener.onClick(view);}
		}
	}

	public MyAlertDialog setLeftButton(String text,
			final OnClickListener leftListener) {
		showNegBtn = true;
		if ("".equals(text)) {
			btn_left.setText("取消");
		} else {
			btn_left.setText(text);
		}
		leftButtonOnClickListener.setListener(leftListener);
		btn_left.setOnClickListener(leftButtonOnClickListener);
		return this;
	}

	class LeftButtonOnClickListener implements OnClickListener {
		private OnClickListener listener;
		public void setListener(OnClickListener listener){
			this.listener = listener;
		}
		@Override
		public void onClick(View view) {
			if(listener!=null){listener.onClick(view);}
			// After setDialogDismiss has run, dialog is null and this check skips the dismiss.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Turns the show flags into visibility. Title and divider hide when neither a title nor a
	 * message was set, and the bottom line and both buttons hide when no button was set. One
	 * button alone takes the single-button background, while two buttons take the left and right
	 * backgrounds with the separator line shown.
	 */
	private void setLayout() {
		if (!showTitle && !showMsg) {
			txt_title.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showLayout) {
			dialog_Group.setVisibility(View.VISIBLE);
		}

		if (!showPosBtn && !showNegBtn) {
			bottomLine.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			btn_left.setVisibility(View.GONE);
		}

		if (showPosBtn && showNegBtn) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right
					.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}

		if (showPosBtn && !showNegBtn) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_left.setVisibility(View.GONE);
		}

		if (!showPosBtn && showNegBtn) {
			btn_left.setVisibility(View.VISIBLE);
			btn_left
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_right.setVisibility(View.GONE);
		}
	}

	/**
	 * w and h are dimension resource ids resolved to pixels, and the window size is set after
	 * dialog.show().
	 */
	public void show(int w,int h) {
		setLayout();
		dialog.show();
		android.view.WindowManager.LayoutParams params =
				dialog.getWindow().getAttributes();
		params.height = mContext.getResources().getDimensionPixelSize(h);
		params.width = mContext.getResources().getDimensionPixelSize(w);
		dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
	}

	public void show() {
		setLayout();
		dialog.show();
	}

	public View setMessageTv(String message) {
		TextView tv = new TextView(mContext);
		tv.setText(message);
		tv.setTextSize(17);
		tv.setTextColor(mContext.getResources().getColor(R.color.color_gray_6));
		tv.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		return tv;
	}

	/**
	 * Unlike the String version, no text size is set, so spans in message and the TextView default
	 * decide it.
	 */
	public View setMessageTv(SpannableStringBuilder message) {
		TextView tv = new TextView(mContext);
		tv.setText(message);
		tv.setTextColor(mContext.getResources().getColor(R.color.color_gray_6));
		tv.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		return tv;
	}

	/**
	 * Also drops the Dialog reference, so this object cannot be shown again until a builder method
	 * runs.
	 */
	public void setDialogDismiss() {
		dialog.dismiss();
		dialog = null;
	}

}
