/*
 * Renders one day cell of a calendar grid by inflating the cell_day layout into itself, holding
 * the day text and a locate-date image. Callers set the text, the month flag and the driven-path
 * flag, then call initDrawState. initDrawState picks the text colour from those flags and hides
 * the image unless the day is in the current month and has a driven path.
 */
package com.yh.carcontrol.view.component.calendarutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;

public class CalendarCellView extends RelativeLayout {
	private TextView dayTextView;
	private ImageView locateDateImg;
	private boolean isCurrentMonth = false;
	private boolean isToday = false;
	private boolean isHasDrivedPath = false;

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cell_day, this, true);
		dayTextView = (TextView) findViewById(R.id.txt_day);
		locateDateImg = (ImageView) findViewById(R.id.img_locate_date);
	}

	public void setText(String text) {
		dayTextView.setText(text);
	}

	public void setIsHasDrivedPath(boolean isHasDrived) {
		this.isHasDrivedPath = isHasDrived;
	}

	/**
	 * true如果需要显示为本月（M月份里的第G天）
	 */
	public void setCurrentMonth(boolean isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
		// Only requests a drawable-state refresh; the text colour changes only when initDrawState
		// runs afterwards.
		refreshDrawableState();
	}

	/**
	 * true如果需要显示为今天（M月份里的第G天）
	 */
	public void setToday(boolean isToday) {
		this.isToday = isToday;
		refreshDrawableState();
	}

	@SuppressWarnings("deprecation")
	public void initDrawState() {
		// The image keeps its inflated visibility only for a current-month day with a path; every
		// other case hides it.
		if (isCurrentMonth && isHasDrivedPath) {
			dayTextView.setTextColor(getResources().getColor(
					R.color.calendar_text_drived_path));
		} else if (isCurrentMonth && !isHasDrivedPath) {
			locateDateImg.setVisibility(View.GONE);
			dayTextView.setTextColor(getResources().getColor(
					R.color.calendar_text_active));
		}else {
			locateDateImg.setVisibility(View.GONE);
			dayTextView.setTextColor(getResources().getColor(
					R.color.calendar_text_inactive));
		}
	}
}
