package com.yh.carcontrol.view.component.bottompop;

import android.app.Activity;

import com.yh.carcontrol.view.component.SelectPicPopupWindow;

/**
 * 底部弹出单选窗口：a SingleChoiceView whose cancel button closes the window. Choosing a row
 * keeps the window open.
 */
public class SingleChoiceWindow extends SelectPicPopupWindow implements SingleChoiceView.OnCancleListener {

	private SingleChoiceView choiceView;

	public SingleChoiceWindow(Activity context, String[] choices) {
		this(context, new SingleChoiceView(context, choices));
	}

	private SingleChoiceWindow(Activity context, SingleChoiceView choiceView) {
		super(context, choiceView);
		this.choiceView = choiceView;
		choiceView.setOnCancleListener(this);
	}

	public void setOnChoiceListener(SingleChoiceView.OnChoiceListener listener) {
		choiceView.setOnChoiceListener(listener);
	}

	/**
	 * Marks the row only; the choice listener is not called.
	 */
	public void setChoice(int position) {
		choiceView.setSeleced(position);
	}

	@Override
	public void onCancle(SingleChoiceView view) {
		dismiss();
	}
}
