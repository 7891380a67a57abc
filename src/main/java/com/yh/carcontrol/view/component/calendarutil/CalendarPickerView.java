package com.yh.carcontrol.view.component.calendarutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Utils;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * 行车轨迹日历：one month grid per row, from the month of the first date to the month of the last.
 * Days with a driven path are marked, and tapping one asks the server for that day's track under
 * the progress tag "GetLocationFromService", which CalendarFragment cancels on the reply.
 */
public class CalendarPickerView extends ListView {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private ArrayList<Calendar> months = new ArrayList<Calendar>();
	private HashSet<String> drivedDays = new HashSet<String>();
	private String devId;
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private MonthAdapter adapter = new MonthAdapter();

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDividerHeight(0);
		setAdapter(adapter);
	}

	/**
	 * @param dates 有行车轨迹的日期
	 * @param devId 车机的设备ID，轨迹按它查询
	 */
	public FluentInitializer init(Date minDate, Date maxDate, ArrayList<Calendar> dates, String devId) {
		this.devId = devId;
		months.clear();
		drivedDays.clear();
		for (Calendar date : dates) {
			drivedDays.add(dayFormat.format(date.getTime()));
		}
		Calendar month = firstDayOfMonth(minDate);
		Calendar last = firstDayOfMonth(maxDate);
		while (!month.after(last)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	/**
	 * Empties the calendar; init builds it again.
	 */
	public void destroyView() {
		months.clear();
		drivedDays.clear();
		adapter.notifyDataSetChanged();
	}

	public class FluentInitializer {
		/**
		 * Scrolls to the month that holds the date.
		 */
		public FluentInitializer withSelectedDate(Date date) {
			Calendar month = firstDayOfMonth(date);
			int index = months.indexOf(month);
			if (index >= 0) {
				setSelection(index);
			}
			return this;
		}
	}

	private static Calendar firstDayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private void requestDayTrack(String day) {
		TaskProgressDialog dialog = TaskProgressDialog.create(getContext(), "GetLocationFromService");
		dialog.setMessage("正在获取数据,请稍后...");
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("获取数据失败");
			}
		});
		dialog.setTimeOut(15 * 1000);
		dialog.show();
		String phone = Utils.getUtilsInstance().getPhoneNum(getContext());
		PkgSendServer.getInstance().sendToGetLocationFromService(phone, devId, day + " 00:00:00",
				day + " 23:59:59", 1);
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Six weeks from the Sunday on or before the 1st; days of the months around it show
		 * inactive.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			Calendar month = months.get(position);
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
			monthView.addView(title);
			LinearLayout weekRow = newRow(context);
			for (String week : WEEK) {
				TextView weekText = new TextView(context);
				weekText.setGravity(Gravity.CENTER);
				weekText.setText(week);
				weekRow.addView(weekText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			monthView.addView(weekRow);

			String today = dayFormat.format(new Date());
			Calendar day = (Calendar) month.clone();
			day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
			for (int week = 0; week < 6; week++) {
				LinearLayout row = newRow(context);
				for (int i = 0; i < 7; i++) {
					final String dayStr = dayFormat.format(day.getTime());
					boolean isCurrentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
					boolean isDrived = isCurrentMonth && drivedDays.contains(dayStr);
					CalendarCellView cell = new CalendarCellView(context, null);
					cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
					cell.setCurrentMonth(isCurrentMonth);
					cell.setToday(dayStr.equals(today));
					cell.setIsHasDrivedPath(isDrived);
					cell.initDrawState();
					if (isDrived) {
						cell.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								requestDayTrack(dayStr);
							}
						});
					}
					row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
				monthView.addView(row);
			}
			return monthView;
		}

		private LinearLayout newRow(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			return row;
		}
	}
}
