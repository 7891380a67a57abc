/*
 * Panel of three OK/back button pairs that forward taps to the remote side as key events;
 * changeControlMode shows one pair and hides the other two. The button fields stay null until
 * onFinishInflate has looked them up.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.DataPacketEventUtil;

public class OkBackView extends FrameLayout {
	private Button okbtn1 = null;
	private Button backbtn1 = null;

	private Button okbtn2 = null;
	private Button backbtn2 = null;

	private Button okbtn3 = null;
	private Button backbtn3 = null;

	public OkBackView(Context context) {
		super(context);
	}

	public OkBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		initButton();
	}

	private void initButton() {
		// 第一个 ok 按钮
		okbtn1 = (Button) findViewById(R.id.ok1);
		okbtn1.setOnClickListener(onButtonClickListener);

		// 第二个 ok 按钮
		okbtn2 = (Button) findViewById(R.id.ok2);
		okbtn2.setOnClickListener(onButtonClickListener);

		// 第三个 ok 按钮
		okbtn3 = (Button) findViewById(R.id.ok3);
		okbtn3.setOnClickListener(onButtonClickListener);

		// 第一个 back 按钮
		backbtn1 = (Button) findViewById(R.id.id_back1);
		backbtn1.setOnClickListener(onButtonClickListener);

		// 第二个 back 按钮
		backbtn2 = (Button) findViewById(R.id.id_back2);
		backbtn2.setOnClickListener(onButtonClickListener);

		// 第三个 back 按钮
		backbtn3 = (Button) findViewById(R.id.id_back3);
		backbtn3.setOnClickListener(onButtonClickListener);
	}

	private OnClickListener onButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// -1 marks an id that matched no case; such clicks send nothing.
			int keyCode = -1;
			switch (v.getId()) {
			case R.id.ok1:
			case R.id.ok2:
			case R.id.ok3:
				// All three OK ids share one key code, as do the three back ids, so the visible
				// pair never changes what is sent.
				keyCode = KeyEvent.KEYCODE_ENTER;
				break;
			case R.id.id_back1:
			case R.id.id_back2:
			case R.id.id_back3:
				keyCode = KeyEvent.KEYCODE_BACK;
				break;
			}
			if (keyCode != -1) {
				DataPacketEventUtil.sendKeyEvent(keyCode);
			}
		}
	};

	/**
	 * @param modeId
	 *            合法参数为 0 or 1 or 2
	 */
	public void changeControlMode(int modeId) {
		// Mode 0 shows pair 3, mode 1 shows pair 1 and mode 2 shows pair 2. Hidden buttons are set
		// INVISIBLE, so they keep their layout space. Any other value leaves visibility as it was.
		switch (modeId) {
		case 0:
			okbtn1.setVisibility(View.INVISIBLE);
			okbtn2.setVisibility(View.INVISIBLE);
			backbtn1.setVisibility(View.INVISIBLE);
			backbtn2.setVisibility(View.INVISIBLE);
			okbtn3.setVisibility(View.VISIBLE);
			backbtn3.setVisibility(View.VISIBLE);
			break;
		case 1:
			okbtn3.setVisibility(View.INVISIBLE);
			okbtn2.setVisibility(View.INVISIBLE);
			backbtn3.setVisibility(View.INVISIBLE);
			backbtn2.setVisibility(View.INVISIBLE);
			okbtn1.setVisibility(View.VISIBLE);
			backbtn1.setVisibility(View.VISIBLE);
			break;
		case 2:
			okbtn1.setVisibility(View.INVISIBLE);
			okbtn3.setVisibility(View.INVISIBLE);
			backbtn1.setVisibility(View.INVISIBLE);
			backbtn3.setVisibility(View.INVISIBLE);
			okbtn2.setVisibility(View.VISIBLE);
			backbtn2.setVisibility(View.VISIBLE);
			break;
		}
	}
}
