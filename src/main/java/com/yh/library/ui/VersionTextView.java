/*
 * A TextView that toasts its own trimmed text on each click, while still passing the click to any
 * listener set by the caller. The internal listener is installed once through
 * super.setOnClickListener. The overridden setOnClickListener only stores the caller's listener,
 * which the internal one calls first.
 */
package com.yh.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 显示版本信息的TextView，点击后toast显示版本信息
 */
public class VersionTextView extends TextView {

	/**
	 * One toast is shared by every instance and created lazily from the application context.
	 */
	private static Toast mToast = null;
	private Context mContext = null;
	public VersionTextView(Context context) {
		super(context);
		init(context);
	}
	
	public VersionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	private OnClickListener mListener = null;
	public synchronized Toast getToast() {
		if (null == mToast) {
			mToast = Toast.makeText(mContext.getApplicationContext(),"",Toast.LENGTH_SHORT);
		}
		return mToast;
	}
	
	private void init(Context context) {
		mContext = context;
		super.setOnClickListener(localOnClickListener);
	}
	
	private OnClickListener localOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (null != mListener) {
				mListener.onClick(v);
			}
			
			if (null == v) {
				return;
			}
			
			// 点击时toast显示文本内容
			if (v instanceof TextView && null != mContext) {
				String strInfo = ((TextView) v).getText().toString().trim();
				// Text that is empty after trimming shows no toast.
				if (0 < strInfo.length() || !strInfo.equals("")) {
					// A click while the shared toast is still visible does not replace or restart
					// it.
					if (! getToast().getView().isShown() ) {
						getToast().setText(strInfo);
						getToast().setDuration(Toast.LENGTH_SHORT);
						getToast().show();
					}
				}
			}
		}
		
	};
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		mListener = l;
	}

}
