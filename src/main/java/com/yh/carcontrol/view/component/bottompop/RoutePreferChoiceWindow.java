/*
 * Shows four fixed route options as a multi-choice window and enforces exclusions between them
 * before the caller's listener sees the mask.
 */
package com.yh.carcontrol.view.component.bottompop;

import android.app.Activity;

/**
 * 路线选择界面
 */
public class RoutePreferChoiceWindow extends MultiChoiceWindow implements MultiChoiceView.OnChoiceListener{

	/**
	 * The order fixes each option's bit: index 0 is bit 3 and index 3 is bit 0.
	 */
	static String[] choices = {"躲避拥堵","避免收费","不走高速","高速优先"};
	
	private MultiChoiceView.OnChoiceListener onChoiceListener;
	
	public RoutePreferChoiceWindow(Activity context){
		super(context, choices);
		// Registers this class with the parent so every change passes through onChoice. The
		// override below only stores the caller's listener.
		super.setOnChoiceListener(this);
	}

	/**
	 * 添加监听的时候需要重写本方法！否则无法实现互斥
	 * @see com.yh.carcontrol.view.component.bottompop.MultiChoiceWindow#setOnChoiceListener(com.yh.carcontrol.view.component.bottompop.MultiChoiceView.OnChoiceListener)
	 */
	
	@Override
	public void setOnChoiceListener(MultiChoiceView.OnChoiceListener listener) {
		//重写实现互斥
		onChoiceListener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.yh.carcontrol.view.component.bottompop.MultiChoiceView.OnChoiceListener#onChoice(
	 * com.yh.carcontrol.view.component.bottompop.MultiChoiceView, int, int, boolean)
	 */
	@Override
	public void onChoice(MultiChoiceView view, int choices, int position,
			boolean isChecked) {
		// Checking index 1 or 2 masks with 14 (1110), clearing index 3. Checking index 3 masks
		// with 9 (1001), clearing 1 and 2, so 7 becomes 1. Index 0 combines with any.
		if (isChecked) {
			switch (position) {
			case 1:
			case 2:
				choices &= 14;
				break;
			case 3:
				choices &= 9;
				break;
			default:
				break;
			}
		}
		updateChoices(choices);
		if (onChoiceListener != null) {
			onChoiceListener.onChoice(view, choices, position, isChecked);
		}
			
	}
}
