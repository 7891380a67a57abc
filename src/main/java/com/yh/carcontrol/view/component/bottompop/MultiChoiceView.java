/*
 * Builds, in code, a bottom sheet of checkable rows stacked above a gray separator strip and a
 * cancel button, and reports changes as a bitmask. Each row's tag is its index, which is also its
 * child index in the content column, and checkState holds the last recorded checked value per
 * index. Tapping a row or its box toggles the box; onCheckedChanged records the change, repaints
 * the known rows and passes the new mask to the choice listener. updateChoices(int) loads a mask
 * from outside and repaints without firing that listener, because it stores the state before the
 * boxes are set.
 */
package com.yh.carcontrol.view.component.bottompop;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.log.Log;

import java.util.HashMap;
import java.util.Set;

/**
 * 底部弹出多选择界面，和取消按钮在一起
 */
public class MultiChoiceView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private Button bt_cancel;
	private LinearLayout ll_content;
	private OnCancleListener onCancleListener;
	private OnChoiceListener onChoiceListener;
	/**
	 * Maps a row index to its last recorded checked value. An index missing from the map counts as
	 * unchecked, and only indices that have been toggled or loaded from a mask are repainted.
	 */
	private HashMap<Integer, Boolean> checkState;
	/**
	 * Labels passed in. Their count sets the bit width of the mask, with index 0 at the highest
	 * bit.
	 */
	private String[] choices;
	

	public MultiChoiceView(Context context, String[] choices) {
		super(context);
		checkState = new HashMap<Integer, Boolean>();
		init(context, choices);
	}

	private void init(Context context,String[] choices) {
		this.choices = choices;
		LayoutParams paramsRoot = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(paramsRoot);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		bt_cancel = new Button(context);
		LayoutParams paramsBTcancel = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.y144));
		paramsBTcancel.addRule(ALIGN_PARENT_LEFT);
		paramsBTcancel.addRule(ALIGN_PARENT_BOTTOM);
		// Fixed ids let the RelativeLayout ABOVE rules below anchor the separator to the button
		// and the list to the separator, so the three stack upward from the bottom edge.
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
					onCancleListener.onCancle(MultiChoiceView.this);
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
		// A null array yields only the button and the separator strip.
		if (choices != null) {
			for (int i = 0; i < choices.length; i++) {
				View itemView = getItemView(context);
				TextView tv_content = (TextView) itemView.findViewById(0x2005);
				tv_content.setText(choices[i]);
				// The index tag on the row and on its box is read back as the position in
				// onCheckedChanged. Rows are added in order, so the index also equals the child
				// index used by the repaint methods.
				itemView.setTag(i);
				itemView.setOnClickListener(this);
				CheckBox checkBox = (CheckBox) itemView.findViewById(0x2006);
				checkBox.setTag(i);
				checkBox.setOnCheckedChangeListener(this);
				ll_content.addView(itemView);
			}
			
		}
	}
	
	/**
	 * Each row centers a fixed-width label with its checkbox to the label's right. Ids 0x2005 and
	 * 0x2006 are how every other method finds these two children inside a row.
	 */
	private RelativeLayout getItemView(Context context){
		RelativeLayout item = new RelativeLayout(context);
		LayoutParams paramsItem = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsItem.setMargins(0, getResources().getDimensionPixelSize(R.dimen.y3), 0, 0);
		item.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_item_selector));
		item.setLayoutParams(paramsItem);
		TextView tv_content = new TextView(context);
		tv_content.setId(0x2005);
		LayoutParams paramsTextView = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.x600), getResources().getDimensionPixelSize(R.dimen.y144));
		paramsTextView.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.y51));
		tv_content.setTextColor(getResources().getColor(R.color.color_gray_6));
		tv_content.setText("选择");
		tv_content.setGravity(Gravity.CENTER);
		tv_content.setLayoutParams(paramsTextView);
		CheckBox checkBox = new CheckBox(context);
		checkBox.setId(0x2006);
		LayoutParams paramsCheckBox = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsCheckBox.addRule(CENTER_VERTICAL);
		paramsCheckBox.addRule(RIGHT_OF, tv_content.getId());
		checkBox.setLayoutParams(paramsCheckBox);
		item.addView(tv_content);
		item.addView(checkBox);
		return item;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// A row tap only flips the box. The state bookkeeping and the callback happen in
		// onCheckedChanged, the same path a direct tap on the box takes.
		flipSeleced(v);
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
	 * Toggling through setChecked is what fires onCheckedChanged for this row.
	 */
	private void flipSeleced(View itemView){
		CheckBox checkBox = (CheckBox) itemView.findViewById(0x2006);
		boolean isChecked = checkBox.isChecked();
		checkBox.setChecked(!isChecked);
		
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
		public void onCancle(MultiChoiceView view);
	}
	
	/**
	 * 选择了具体选项的回调接口
	 */
	public static interface OnChoiceListener{
		/**
		 * choices is the mask of all checked rows after the change, position is the row that
		 * changed and isChecked is its new value.
		 */
		public void onChoice(MultiChoiceView view,int choices ,int position,boolean isChecked);
	}

	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag was stored as a boxed Integer in init, so this unboxes it.
		int position = (int) buttonView.getTag();
		Log.e("onCheckedChanged :%s->%s",position,isChecked);
		// Comparing with the stored value means a callback caused by a repaint, where the map was
		// written first, is ignored rather than reported again.
		Boolean oldChecked = checkState.get(position);
		boolean realOldChecked = oldChecked==null?false:oldChecked;
		if (realOldChecked != isChecked) {
			
			checkState.put(position, isChecked);
			updateChoices();
			if (onChoiceListener != null) {
				int choices = getChoices();
				Log.e("multichoices:%s",choices);
				onChoiceListener.onChoice(this,choices, position, isChecked);
			}
		}
		
	}
	
	/**
	 * Repaints each row present in the map: it sets the box and shows the label in blue when
	 * checked, gray otherwise.
	 */
	private void updateChoices(){
        Set<Integer> keys = checkState.keySet();
        for (Integer key : keys) {
            boolean isChecked = checkState.get(key);
            View itemView = ll_content.getChildAt(key);
            TextView tv_content = (TextView) itemView.findViewById(0x2005);
            CheckBox checkBox = (CheckBox) itemView.findViewById(0x2006);
            if (isChecked) {
                checkBox.setChecked(true);
                tv_content.setTextColor(getResources().getColor(R.color.text_blue));
            } else {
            	checkBox.setChecked(false);
                tv_content.setTextColor(getResources().getColor(R.color.color_gray_6));

            }
        }
    }
	
    /**
     * Bit size-i-1 of the mask becomes row i. With four rows, 10 (binary 1010) checks rows 0 and 2
     * and unchecks rows 1 and 3. Every row is written to the map before any box is set, so the
     * resulting onCheckedChanged calls find no change and the choice listener is not called.
     */
    public void updateChoices(int choices) {
        int size = this.choices != null ? this.choices.length :0;
        for (int i = 0; i < size; i++) {
            int result = choices & (int) Math.pow(2, (size - i - 1));
            checkState.put(i, result > 0);
        }
        Set<Integer> keys = checkState.keySet();
        for (Integer key : keys) {
            boolean isChecked = checkState.get(key);
            View itemView = ll_content.getChildAt(key);
            TextView tv_content = (TextView) itemView.findViewById(0x2005);
            CheckBox checkBox = (CheckBox) itemView.findViewById(0x2006);
            if (isChecked) {
                checkBox.setChecked(true);
                tv_content.setTextColor(getResources().getColor(R.color.text_blue));
            } else {
            	checkBox.setChecked(false);
                tv_content.setTextColor(getResources().getColor(R.color.color_gray_6));

            }
        }
    }

	
	/**
	 * ORs together the bit of every checked row. With four rows, rows 1 and 3 checked give 4 + 1 =
	 * 5.
	 */
	private int getChoices(){
        int result = 0;
        Set<Integer> keys = checkState.keySet();
        int size = 0;
        if (choices != null) {
            size = choices.length;
        }
        for (Integer key : keys) {
            boolean isChecked = checkState.get(key);
            result |= isChecked ? (int) Math.pow(2, (size - key - 1)) : 0;
        }
        return result;
    }

}
