/*
 * Builds, in code, a bottom sheet of single-choice rows stacked above a gray separator strip and a
 * cancel button. Each row is tagged with its index. A tap marks that row through setSeleced, which
 * shows the check icon and blue text on it and hides and grays every other row, then reports the
 * index to the choice listener. No selection is stored, so the rows themselves carry the visible
 * state. setSeleced can also be called from outside to preselect a row without firing the
 * listener.
 */
package com.yh.carcontrol.view.component.bottompop;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;

/**
 * 底部弹出单选择界面，和取消按钮在一起
 */
public class SingleChoiceView extends RelativeLayout implements View.OnClickListener{

	private Button bt_cancel;
	private LinearLayout ll_content;
	private OnCancleListener onCancleListener;
	private OnChoiceListener onChoiceListener;
	

	public SingleChoiceView(Context context, String[] choices) {
		super(context);
		init(context, choices);
	}

	private void init(Context context,String[] choices) {
		LayoutParams paramsRoot = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(paramsRoot);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		bt_cancel = new Button(context);
		LayoutParams paramsBTcancel = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.y144));
		paramsBTcancel.addRule(ALIGN_PARENT_LEFT);
		paramsBTcancel.addRule(ALIGN_PARENT_BOTTOM);
		// Fixed ids let the ABOVE rules stack the separator and the list upward from the button at
		// the bottom edge.
		bt_cancel.setId(0x2001);
		bt_cancel.setLayoutParams(paramsBTcancel);
		bt_cancel.setText("取消");
		bt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.y51));
		bt_cancel.setTextColor(getResources().getColor(R.color.color_gray_6));
		bt_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_item_selector));
		bt_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onCancleListener != null) {
					onCancleListener.onCancle(SingleChoiceView.this);
				}
				
			}
		});
		
		addView(bt_cancel);
		
		View splite = new View(context);
		splite.setId(0x2002);
		LayoutParams paramsSplite = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.y51));
		paramsSplite.addRule(ALIGN_PARENT_LEFT);
		paramsSplite.addRule(ABOVE, bt_cancel.getId());
		splite.setBackgroundColor(Color.parseColor("#FFF0F2F5"));
		splite.setLayoutParams(paramsSplite);
		addView(splite);
		
		ll_content = new LinearLayout(context);
		ll_content.setId(0x2003);
		ll_content.setOrientation(LinearLayout.VERTICAL);
		ll_content.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
		ll_content.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		
		LayoutParams paramsContent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsContent.addRule(ALIGN_PARENT_LEFT);
		paramsContent.addRule(ABOVE, splite.getId());
		ll_content.setBackgroundColor(Color.parseColor("#FFF0F2F5"));
		ll_content.setLayoutParams(paramsContent);
		ll_content.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(ll_content);
		// A null array yields only the button and separator. Rows are added in index order, so a
		// row's tag equals its child index, which setSeleced relies on.
		if (choices != null) {
			for (int i = 0; i < choices.length; i++) {
				View itemView = getItemView(context);
				TextView tv_content = (TextView) itemView.findViewById(0x2005);
				tv_content.setText(choices[i]);
				itemView.setTag(i);
				itemView.setOnClickListener(this);
				ll_content.addView(itemView);
			}
			
		}
	}
	
	/**
	 * Each row centers its label and anchors the check icon to the label's left. Ids 0x2005 and
	 * 0x2006 are how init and setSeleced find the two children.
	 */
	private RelativeLayout getItemView(Context context){
		RelativeLayout item = new RelativeLayout(context);
		LayoutParams paramsItem = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsItem.setMargins(0, getResources().getDimensionPixelSize(R.dimen.y3), 0, 0);
		item.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_item_selector));
		item.setLayoutParams(paramsItem);
		TextView tv_content = new TextView(context);
		tv_content.setId(0x2005);
		LayoutParams paramsTextView = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.y144));
		paramsTextView.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.y51));
		tv_content.setTextColor(getResources().getColor(R.color.color_gray_6));
		tv_content.setText("选择");
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setLayoutParams(paramsTextView);
		ImageView iv = new ImageView(context);
		iv.setId(0x2006);
		LayoutParams paramsIv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsIv.addRule(CENTER_VERTICAL);
		paramsIv.addRule(LEFT_OF, tv_content.getId());
		paramsIv.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.x18), 0);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.check_navi));
		iv.setLayoutParams(paramsIv);
		// The icon starts invisible, so no row looks selected until setSeleced runs.
		iv.setVisibility(View.INVISIBLE);
		item.addView(tv_content);
		item.addView(iv);
		return item;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The tag set in init is a boxed Integer holding the row index.
		int position = (int) v.getTag();
		setSeleced(position);
		if (onChoiceListener != null) {
			onChoiceListener.onChoice(this, position);
		}
	}

	/**
	 * @return the onCancleListener
	 */
	public OnCancleListener getOnCancleListener() {
		return onCancleListener;
	}

	/**
	 * @param onCancleListener the onCancleListener to set
	 */
	public void setOnCancleListener(OnCancleListener onCancleListener) {
		this.onCancleListener = onCancleListener;
	}

	/**
	 * @return the onChoiceListener
	 */
	public OnChoiceListener getOnChoiceListener() {
		return onChoiceListener;
	}

	/**
	 * @param onChoiceListener the onChoiceListener to set
	 */
	public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
		this.onChoiceListener = onChoiceListener;
	}
	
	/**
	 * Walks every row. A position outside 0 to childCount-1, such as -1, hides every icon and
	 * grays every label. Unselected icons become GONE rather than INVISIBLE, which does not move
	 * the label, since the label is centered in the row and the icon hangs off it.
	 */
	public void setSeleced(int position){
		for (int i = 0; i < ll_content.getChildCount(); i++) {
			View itemView = ll_content.getChildAt(i);
			TextView tv_content = (TextView) itemView.findViewById(0x2005);
			ImageView iv = (ImageView) itemView.findViewById(0x2006);
			if (i == position) {
				iv.setVisibility(View.VISIBLE);
				tv_content.setTextColor(getResources().getColor(R.color.text_blue));
			} else {
				iv.setVisibility(View.GONE);
				tv_content.setTextColor(getResources().getColor(R.color.color_gray_6));

			}
		}
	}
	
	/**
	 * Returns the column of rows only, not the button or separator.
	 */
	public View getContentView(){
		return ll_content;
	}
	
	/**
	 * 取消界面的回调接口
	 */
	public static interface OnCancleListener{
		public void onCancle(SingleChoiceView view);
	}
	
	/**
	 * 选择了具体选项的回调接口
	 */
	public static interface OnChoiceListener{
		/**
		 * position is the index of the tapped row, the same index passed to setSeleced.
		 */
		public void onChoice(SingleChoiceView view,int position);
	}

}
