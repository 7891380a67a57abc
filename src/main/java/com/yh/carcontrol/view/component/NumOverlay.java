/*
 * Numbered map marker: inflates the nummark layout into itself and uses a blue pin background for
 * the main location, red otherwise. Through the numbered constructor it also shows the number as
 * text.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;

public class NumOverlay extends RelativeLayout {

	private ImageView icon;
	private TextView tv_num;

	public NumOverlay(Context context) {
		super(context);
		init(context,false);
	}

	public NumOverlay(Context context, int number,boolean isMainLocation) {
		super(context);
		init(context,isMainLocation);
		// The text is set after init, since tv_num is only found once the layout has been
		// inflated.
		tv_num.setText(number + "");
	}
	public NumOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,false);
	}
	private void init(Context context,boolean isMainLocation) {
		LayoutInflater.from(context).inflate(R.layout.nummark, this);

		icon = (ImageView) findViewById(R.id.icon);
		tv_num = (TextView) findViewById(R.id.num);
		if(isMainLocation){
			icon.setBackgroundResource(R.drawable.pin_blue);
		}else{
			icon.setBackgroundResource(R.drawable.pin_red);
		}

	}

}
