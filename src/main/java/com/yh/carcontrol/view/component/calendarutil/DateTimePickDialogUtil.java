/*
 * Shows a dialog with two hour wheels for choosing an hour range on one day, and on confirm sends
 * a location request for that range. Callers set the day through setRange, the device id through
 * setDid and a title callback through setIOnUpdateTitleTime, then call showDateTimePickDialog. The
 * left wheel lists start hours and the right wheel lists end hours, both labelled by
 * getAdapterItemText, and change listeners keep the left index no greater than the right. The
 * confirm handler turns the two indices into full timestamps, dismisses the dialog, reports short
 * titles and hands the range to PkgSendServer.
 */
package com.yh.carcontrol.view.component.calendarutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.carcontrol.view.component.wheelview.OnWheelChangedListener;
import com.yh.carcontrol.view.component.wheelview.WheelView;
import com.yh.carcontrol.view.component.wheelview.adapters.AbstractWheelTextAdapter;
import com.yh.log.Log;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickDialogUtil {
	private Calendar calendar;
	private Calendar endcalendar;
	private Context mContext;
	private String devId;

	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public DateTimePickDialogUtil(Context context) {
		mContext = context;
	}

	/**
	 * On confirm, only the year, month and day of startcalendar are read, and both the start and
	 * end timestamps take that date; setRange must run before confirm is pressed.
	 */
	public void setRange(Calendar startcalendar, Calendar endcalendar) {
		this.calendar = startcalendar;
		this.endcalendar = endcalendar;
	}

	public void setDid(String devId) {
		this.devId = devId;
	}

	public void showDateTimePickDialog() {

		View contentView = LayoutInflater.from(mContext).inflate(R.layout.wheel_time_pick_dialog, null);

		final MyAlertDialog durTimeDialog = new MyAlertDialog(mContext);
		float dialog_w = mContext.getResources().getDimension(R.dimen.dialog_width);
		float dialog_h = mContext.getResources().getDimension(R.dimen.dialog_height_1);
		durTimeDialog.builder(dialog_w,dialog_h);
		durTimeDialog.setTitle("请选择时间段");
		durTimeDialog.setView(contentView);

		final WheelView leftWheel = (WheelView) contentView.findViewById(R.id.wheel_left);
		TimePickAdapter leftAdapter = new TimePickAdapter(mContext,TimePickAdapter.MODE_LEFT);
		leftWheel.setVisibleItems(3);
		leftWheel.setViewAdapter(leftAdapter);

		final WheelView rightWheel = (WheelView) contentView.findViewById(R.id.wheel_right);
		TimePickAdapter rightAdapter = new TimePickAdapter(mContext,TimePickAdapter.MODE_RIGHT);
		rightWheel.setVisibleItems(3);
		rightWheel.setViewAdapter(rightAdapter);

		// 左右选择器滑动监听
		leftWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				final int left = newValue;
				final int right = rightWheel.getCurrentItem();
				// Dragging the start past the end pulls the end wheel along, so left never exceeds
				// right; the right listener makes the mirror move.
				if (left > right) {
					rightWheel.setCurrentItem(left);
				}
			}
		});

		rightWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				final int right = newValue;
				final int left = leftWheel.getCurrentItem();
				if (left > right) {
					leftWheel.setCurrentItem(right);
				}
			}
		});

		// Defaults to the whole day: index 0 on the left reads 0:00 and index 23 on the right
		// reads 23:59.
		leftWheel.setCurrentItem(0);
		rightWheel.setCurrentItem(23);


		// Empty handler, because MyAlertDialog's left button dismisses the dialog itself after
		// calling this.
		durTimeDialog.setLeftButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		durTimeDialog.setRightButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = Utils.getUtilsInstance().getPhoneNum(mContext);
				Calendar startcalendar = Calendar.getInstance();
				startcalendar.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						leftWheel.getCurrentItem(), 0, 0);
				Calendar endcalendar = Calendar.getInstance();
				int rightItem = rightWheel.getCurrentItem();
				// Right index i means the end of hour i, so below 23 the end is hour i+1 on the
				// hour; index 23 would give 24:00, so it becomes 23:59:59 of the same day instead.
				// For example, left 8 and right 10 give 08:00:00 to 11:00:00.
				if (rightItem == 23) {
					endcalendar.set(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH),
							rightItem, 59, 59);
				} else {
					endcalendar.set(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH),
							rightItem + 1, 0, 0);
				}
				String startTime = simpleDateFormat.format(startcalendar
						.getTime());
				String endTime = simpleDateFormat.format(endcalendar.getTime());
				// The hour is unpadded and a zero minute becomes "00", so the example above yields
				// the titles 8:00 and 11:00, and right index 23 yields 23:59.
				String titleStart = String.format("%s:%s",startcalendar.get(Calendar.HOUR_OF_DAY),startcalendar.get(Calendar.MINUTE)==0?"00":startcalendar.get(Calendar.MINUTE));
				String titleEnd = String.format("%s:%s",endcalendar.get(Calendar.HOUR_OF_DAY),endcalendar.get(Calendar.MINUTE)==0?"00":endcalendar.get(Calendar.MINUTE));
				Log.e("startTime=" + startTime + " endTime=" + endTime);
				// The right button does not close the dialog by itself, so it is dismissed here;
				// iOnUpdateTitleTime must already be set, or the next line throws a
				// NullPointerException.
				durTimeDialog.setDialogDismiss();
				iOnUpdateTitleTime.updateTitleTime(titleStart,titleEnd);

				PkgSendServer.getInstance()
					.sendToGetLocationFromService(phone,devId,startTime,endTime,1);
			}
		});
		durTimeDialog.show();
		durTimeDialog.setCanceledOnTouchOutSide(false);
	}

	/**
	 * Builds the label for a wheel index from 0 to 23. The left wheel shows the start hour, so 5
	 * gives 5:00. The right wheel shows the end of that hour, so 5 gives 6:00 and 23 gives 23:59,
	 * matching the timestamps built on confirm.
	 */
	public String getAdapterItemText(int index,int mode){
		String text;
		if (mode == TimePickAdapter.MODE_RIGHT) {
			if (index == 23) {
				text = index + ":59";
			}else {
				text = (index+1) + ":00";
			}
		}else {
			text = index + ":00";
		}
		return text;
	}

	private ArrayList<Integer> getTimeOptions(){
		ArrayList<Integer> time = new ArrayList<Integer>();
		for (int i = 0; i <= 24 ; i++) {
			time.add(i);
		}
		return time;
	}


	IOnUpdateTitleTime iOnUpdateTitleTime;
	public void setIOnUpdateTitleTime(IOnUpdateTitleTime iOnUpdateTitleTime){
		this.iOnUpdateTitleTime = iOnUpdateTitleTime;
	}

	public interface IOnUpdateTitleTime{
		void updateTitleTime(String start,String end);
	}

	/**
	 * Text adapter for both wheels with a fixed 24 items; mode picks start or end labels and
	 * defaults to MODE_RIGHT in the one-argument constructor.
	 */
	private class TimePickAdapter extends AbstractWheelTextAdapter{

		public static final int MODE_LEFT = 0;
		public static final int MODE_RIGHT = 1;

		private int mode = MODE_RIGHT;

		protected TimePickAdapter(Context context) {
			super(context, R.layout.wheelbrand_brands_layout, 0);
			setItemTextResource(R.id.wheel_brand_name);
		}

		public TimePickAdapter(Context context,int mode) {
			super(context, R.layout.wheelbrand_brands_layout, 0);
			setItemTextResource(R.id.wheel_brand_name);
			this.mode = mode;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return 24;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return getAdapterItemText(index,mode);
		}
	}


	/**
	 * Parses timeString from its first character with the same pattern the confirm handler formats
	 * with, into a Calendar in the default time zone.
	 */
	public static Calendar transToCalendar(String timeString) {
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 将字符串转换为时间
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = sd.parse(timeString, pos);

		calendar.setTime(strtodate);

		return calendar;
	}

}
