/*
 * Sets the system clock from date and time values supplied by the car. Fields cache the last
 * values received so that a repeated value does no work. onTimeSet also serves as a periodic tick
 * for callers that poll it with unchanged values. getTime formats the current clock as "HH:mm" by
 * reusing one static Date and formatter.
 */
package com.yh.library.utils;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.yh.log.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Time {

	private static final boolean DEBUG = false;
	/**
	 * Last date and time accepted from the car; a new value is compared with these, not with the
	 * device clock, to decide whether to act.
	 */
	private static int car_Sys_Time_Year = 2000;
	private static int car_Sys_Time_Month = 12;
	private static int car_Sys_Time_Day = 12;
	private static int car_Sys_Time_Hour = 12;
	private static int car_Sys_Time_Minute = 0;
	/**
	 * Device hour and minute seen on the last tick in onTimeSet, used to report a minute change.
	 */
	private static int app_Sys_Time_Hour = 0;
	private static int app_Sys_Time_Minute = 0;
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
	private static Date date = new Date();

	public static String getTime() {
		date.setTime(System.currentTimeMillis());
		return formatter.format(date);
	}

	public static boolean updateCalendar(int year, int month, int day,
			int hourOfDay, int minute, int second) {
		boolean result = false;
		// Non-short-circuit OR, so both the date and the time are applied; true if either call
		// reports a change or a tick.
		result |= onDateSet(year, month, day); // 设置日期
		result |= onTimeSet(hourOfDay, minute, second); // 设置时间
		return result;
	}

	/**
	 * Sets the clock from the Calendar when its seconds fit in an int, but always returns false.
	 */
	public static boolean updateCalendar(Calendar car_Sys_Time_Cal) {
		if (car_Sys_Time_Cal != null) {
			try {
				long when = car_Sys_Time_Cal.getTimeInMillis();
				if (when / 1000 < Integer.MAX_VALUE) {
					SystemClock.setCurrentTimeMillis(when);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	public static boolean onDateSet(int year, int month, int day) {
		try {
			// Acts only on a date that differs from the cached one and has month 0..12 and day
			// 0..31. The cache is updated before the clock is set, so the same date sent again is
			// skipped even if setting failed.
			if ((year != car_Sys_Time_Year || month != car_Sys_Time_Month || day != car_Sys_Time_Day)
					&& (month <= 12 && month >= 0 && day <= 31 && day >= 0)) {
				car_Sys_Time_Year = year;
				car_Sys_Time_Month = month;
				car_Sys_Time_Day = day;
				// Short years count from 2000, and values of 0 or below are first wrapped by 256:
				// 24 gives 2024, -232 gives 24 and then 2024, and 0 gives 2256.
				if (year < 2000) {
					if (year <= 0) {
						year = year + 256;
					}
					year = year + 2000;
				}
				// Converts the 1-based month to Calendar's 0-based month; month 0 is treated as
				// January.
				if (month - 1 < 0) {
					month = 0;
				} else {
					month = month - 1;
				}

				Calendar c = Calendar.getInstance();

				// If the device is already on that date, it returns true without touching the
				// clock.
				if (c.get(Calendar.YEAR) == year
						&& c.get(Calendar.MONTH) == month
						&& c.get(Calendar.DAY_OF_MONTH) == day) {
					Log.w("onTimeSet:" + c.getTime() + " Ingored");
					return true;
				}

				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, month);
				c.set(Calendar.DAY_OF_MONTH, day);
				long when = c.getTimeInMillis();

				// Keeps the epoch-seconds value within int range before calling
				// setCurrentTimeMillis.
				if (when / 1000 < Integer.MAX_VALUE) {
					SystemClock.setCurrentTimeMillis(when);
				}

				Log.w("onDateSet:" + c.getTime());
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean onTimeSet(int hourOfDay, int minute, int second) {
		try {
			// A new in-range hour and minute set the clock unless the device already shows them,
			// update the cache and return true; out-of-range values return false and leave the
			// cache as it was.
			if (hourOfDay != car_Sys_Time_Hour
					|| minute != car_Sys_Time_Minute) {
				if ((hourOfDay >= 0 && hourOfDay <= 23)
						&& (minute >= 0 && minute <= 59)) {
					Calendar c = Calendar.getInstance();
					if (c.get(Calendar.HOUR_OF_DAY) == hourOfDay
							&& c.get(Calendar.MINUTE) == minute) {
						Log.w("onTimeSet:" + c.getTime() + "Ingored");
					} else {
						c.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c.set(Calendar.MINUTE, minute);
						c.set(Calendar.SECOND, second);

						long when = c.getTimeInMillis();
						if (when / 1000 < Integer.MAX_VALUE) {
							SystemClock.setCurrentTimeMillis(when);
						}

						Log.w("onTimeSet:" + c.getTime());
					}

					car_Sys_Time_Hour = hourOfDay;
					car_Sys_Time_Minute = minute;
					return true;
				}
			} else {
				// With an unchanged value the call is a tick: it returns true when the device
				// minute has changed since the last tick, or when the current second is a multiple
				// of 30.
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int min = c.get(Calendar.MINUTE);
				int sec = c.get(Calendar.SECOND);
				if (app_Sys_Time_Hour != hour || app_Sys_Time_Minute != min) {
					app_Sys_Time_Hour = hour;
					app_Sys_Time_Minute = min;
					return true;
				} else if (sec % 30 == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
