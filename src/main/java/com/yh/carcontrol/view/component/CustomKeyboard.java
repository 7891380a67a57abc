/*
 * Replaces the system soft keyboard with a KeyboardView inside the layout, for chosen EditText
 * fields. The constructor binds the keyboard view and its key layout, turns off key previews and
 * keeps the host window's soft input hidden. registerEditText then hooks focus, click and touch,
 * so the custom keyboard shows on focus or tap and hides when focus is lost. Key presses go to the
 * action listener, which edits whichever EditText has focus. The key codes in the layout must
 * match that listener's negative constants: each province key replaces the whole field with one
 * character, and the cancel key hides the keyboard.
 */
package com.yh.carcontrol.view.component;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yh.carcontrol.view.base.BaseFragmentActivity;

public class CustomKeyboard {

	private BaseFragmentActivity mHostActivity;
	private KeyboardView mKeyboardView;
	private View view;

	/**
	 * viewid names the KeyboardView inside view, and layoutid names the keyboard layout resource.
	 * The system keyboard is set always-hidden for the whole host window, not just for registered
	 * fields.
	 */
	public CustomKeyboard(View view, BaseFragmentActivity hostActivity,
			int viewid, int layoutid) {
		this.view = view;
		mHostActivity = hostActivity;

		mKeyboardView = (KeyboardView) view.findViewById(viewid);
		mKeyboardView.setKeyboard(new Keyboard(mHostActivity, layoutid));
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);

		mHostActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	public boolean isCustomKeyboardVisible() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * v may be null, in which case the system keyboard is not asked to hide. Otherwise it is
	 * hidden through v's window token.
	 */
	public void showCustomKeyboard(View v) {
		mKeyboardView.setVisibility(View.VISIBLE);
		mKeyboardView.setEnabled(true);
		if (v != null)
			((InputMethodManager) mHostActivity
					.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void hideCustomKeyboard() {
		mKeyboardView.setVisibility(View.GONE);
		mKeyboardView.setEnabled(false);
	}

	/**
	 * resid must name an EditText inside the view given to the constructor. Click is hooked as
	 * well as focus because tapping a field that already has focus fires no focus change.
	 */
	public void registerEditText(int resid) {
		EditText edittext = (EditText) view.findViewById(resid);
		edittext.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showCustomKeyboard(v);
				} else {
					hideCustomKeyboard();
				}
			}
		});
		edittext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomKeyboard(v);
			}
		});

		edittext.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText edittext = (EditText) v;
				int inType = edittext.getInputType();
				// With the input type cleared while the field handles the touch, the system
				// keyboard does not open, yet the field still moves its cursor and takes focus.
				// The original type is restored right after.
				edittext.setInputType(InputType.TYPE_NULL);
				edittext.onTouchEvent(event);
				edittext.setInputType(inType);
				// Returning true consumes the event, so the view does not process the touch a
				// second time after the manual onTouchEvent call.
				return true;
			}
		});

		// OR-ing in NO_SUGGESTIONS keeps the field's other input type flags.
		edittext.setInputType(edittext.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	/**
	 * Key codes -1 to -31 stand for provinces and -32 for cancel. A code that matches no case,
	 * such as any positive code, leaves the field unchanged.
	 */
	private OnKeyboardActionListener mOnKeyboardActionListener = new OnKeyboardActionListener() {

		public final static int CodeDelete = -33;
		public final static int CodeCancel = -32;

		public final static int XiZang = -31;
		public final static int XinJiang = -30;
		public final static int GanSu = -29;
		public final static int GuangXi = -28;
		public final static int GuangDong = -27;
		public final static int GuiZhou = -26;
		public final static int SiChuan = -25;
		public final static int HaiNan = -24;
		public final static int YunNan = -23;
		public final static int FuJian = -22;
		public final static int QingHai = -21;
		public final static int JiangXi = -20;
		public final static int HuNan = -19;
		public final static int HuBei = -18;
		public final static int HeNan = -17;
		public final static int BeiJing = -16;
		public final static int TianJing = -15;
		public final static int ShangHai = -14;
		public final static int ChongQing = -13;
		public final static int ZheJiang = -12;
		public final static int JiangSu = -11;
		public final static int AnHui = -10;
		public final static int ShanDong = -9;
		public final static int NingXia = -8;
		public final static int ShanXi_Shan = -7;
		public final static int ShanXi_Jin = -6;
		public final static int HeBei = -5;
		public final static int NeiMengGu = -4;
		public final static int HeiLongJiang = -3;
		public final static int JiLin = -2;
		public final static int LiaoNing = -1;

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Only a focused view whose class is exactly EditText is edited. A subclass fails the
			// getClass comparison, and the key is dropped.
			View focusCurrent = mHostActivity.getWindow().getCurrentFocus();
			if (focusCurrent == null
					|| focusCurrent.getClass() != EditText.class)
				return;
			EditText edittext = (EditText) focusCurrent;
			Editable editable = edittext.getText();
			// Because start is the full text length, replace(0, start, ...) swaps out the whole
			// content. For example, a field holding "沪A" becomes "京" after the BeiJing key (-16).
			int start = edittext.getText().length();
			switch (primaryCode) {
			// Cancel hides the keyboard but leaves the field's text and focus as they are.
			case CodeCancel:
				hideCustomKeyboard();
				break;
			case LiaoNing:
				editable.replace(0, start, "辽");
				break;
			case JiLin:
				editable.replace(0, start, "吉");
				break;
			case HeiLongJiang:
				editable.replace(0, start, "黑");
				break;
			case NeiMengGu:
				editable.replace(0, start, "蒙");
				break;
			case HeBei:
				editable.replace(0, start, "冀");
				break;
			case ShanXi_Shan:
				editable.replace(0, start, "陕");
				break;
			case ShanXi_Jin:
				editable.replace(0, start, "晋");
				break;
			case NingXia:
				editable.replace(0, start, "宁");
				break;
			case ShanDong:
				editable.replace(0, start, "鲁");
				break;
			case AnHui:
				editable.replace(0, start, "皖");
				break;
			case JiangSu:
				editable.replace(0, start, "苏");
				break;
			case ZheJiang:
				editable.replace(0, start, "浙");
				break;
			case ChongQing:
				editable.replace(0, start, "渝");
				break;
			case ShangHai:
				editable.replace(0, start, "沪");
				break;
			case TianJing:
				editable.replace(0, start, "津");
				break;
			case BeiJing:
				editable.replace(0, start, "京");
				break;
			case HeNan:
				editable.replace(0, start, "豫");
				break;
			case HuBei:
				editable.replace(0, start, "鄂");
				break;
			case HuNan:
				editable.replace(0, start, "湘");
				break;
			case JiangXi:
				editable.replace(0, start, "赣");
				break;
			case QingHai:
				editable.replace(0, start, "青");
				break;
			case FuJian:
				editable.replace(0, start, "闽");
				break;
			case YunNan:
				editable.replace(0, start, "云");
				break;
			case HaiNan:
				editable.replace(0, start, "琼");
				break;
			case SiChuan:
				editable.replace(0, start, "川");
				break;
			case GuiZhou:
				editable.replace(0, start, "贵");
				break;
			case GuangDong:
				editable.replace(0, start, "粤");
				break;
			case GuangXi:
				editable.replace(0, start, "桂");
				break;
			case GanSu:
				editable.replace(0, start, "甘");
				break;
			case XinJiang:
				editable.replace(0, start, "新");
				break;
			case XiZang:
				editable.replace(0, start, "藏");
				break;
			}
		};

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
