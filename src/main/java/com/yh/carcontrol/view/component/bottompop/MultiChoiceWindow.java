package com.yh.carcontrol.view.component.bottompop;

import android.app.Activity;

import com.yh.carcontrol.view.component.SelectPicPopupWindow;

/**
 * 底部弹出多选窗口：a MultiChoiceView whose cancel button closes the window. Subclasses may
 * override setOnChoiceListener to filter the choices first, as RoutePreferChoiceWindow does.
 */
public class MultiChoiceWindow extends SelectPicPopupWindow implements MultiChoiceView.OnCancleListener {

	private MultiChoiceView choiceView;

	public MultiChoiceWindow(Activity context, String[] choices) {
		this(context, new MultiChoiceView(context, choices));
	}

	private MultiChoiceWindow(Activity context, MultiChoiceView choiceView) {
		super(context, choiceView);
		this.choiceView = choiceView;
		choiceView.setOnCancleListener(this);
	}

	public void setOnChoiceListener(MultiChoiceView.OnChoiceListener listener) {
		choiceView.setOnChoiceListener(listener);
	}

	/**
	 * Sets every row from the mask (first choice in the highest bit) without calling the listener.
	 */
	public void updateChoices(int choices) {
		choiceView.updateChoices(choices);
	}

	@Override
	public void onCancle(MultiChoiceView view) {
		dismiss();
	}
}
