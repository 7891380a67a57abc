/*
 * Holds one device location and keeps only the latest one in the Location table. addLocation
 * empties the table before inserting, and it, deleteAllLocation and getLastLoaction all lock on
 * YHLocation.class, so those calls never interleave. toJson and fromJson convert to and from a
 * lat/lng/mtime object. fromServiceJson instead reads the service's geometry point and
 * position-time fields.
 */
package com.yh.global;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.yh.log.Log;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class YHLocation extends GlobalBaseColumns {
	// the service sends the geometry as a point string: "POINT (lng lat)"
	public static final String KEY_GEOM = "the_geom";
	public static final String KEY_POI_TIME = "the_positiointime";
	public static final String KEY_ID = "id";
	public static final String KEY_DEVID = "did";

	public static final String VALUE_LAT = "lat";
	public static final String VALUE_LNG = "lng";
	public static final String VALUE_TIME = "mtime";

	public static final String TABLE_NAME = "Location";

	public static final String AUTHORITY = "com.yh.providers.location";
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd." + AUTHORITY + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd." + AUTHORITY + "." + TABLE_NAME;
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	/**
	 * Shared by every addLocation call and touched only under the class lock; it is cleared first
	 * so no earlier keys remain.
	 */
	static ContentValues values = new ContentValues();

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * These defaults are what a location keeps when parsing fails or no stored row exists.
	 */
	private double lat = -1;
	private double lng = -1;
	private String mtime = "";
	private int id = -1;
	private String devId = "";

	private Calendar calendar;

	public double getLat() {
		return lat;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getTime() {
		return mtime;
	}

	public void setTime(String time) {
		this.mtime = time;
	}

	/**
	 * Numbers go through %s and are quoted, e.g. lat 39.9 becomes "39.9"; fromJson's getDouble
	 * accepts such strings, so the two methods round-trip.
	 */
	public String toJson() {
		String json = null;
		try {
			json = String.format(
					"{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}", VALUE_LAT,
					getLat(), VALUE_LNG, getLng(), VALUE_TIME, getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static YHLocation fromJson(String json) {
		YHLocation location = new YHLocation();
		JSONObject object;
		try {
			object = new JSONObject(json);
			double lat = object.getDouble(VALUE_LAT);
			double lng = object.getDouble(VALUE_LNG);
			String time = object.getString(VALUE_TIME);

			// The setters run only after all three reads succeed, so a missing or malformed key
			// leaves every field at its default.
			location.setLat(lat);
			location.setLng(lng);
			location.setTime(time);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return location;
	}

	public static YHLocation fromServiceJson(String json) {
		YHLocation location = new YHLocation();
		JSONObject object;
		try {
			object = new JSONObject(json);
			String points = object.getString(KEY_GEOM);
			String time = object.getString(KEY_POI_TIME);
			// Longitude comes first in the point string. Errors from splitString are not
			// JSONException and pass out of this method.
			double array[] = splitString(points);
			double lng = array[0];
			double lat = array[1];
			Log.e("lng=" + lng + "lat=" + lat);
			location.setLat(lat);
			location.setLng(lng);
			location.setTime(time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return location;

	}

	/**
	 * Takes the two space separated numbers between the parentheses of a
	 * point string, in the order they appear.
	 */
	public static double[] splitString(String str) {
		// Example: "POINT (116.4 39.9)" splits on "(" to "116.4 39.9)", on ")" to "116.4 39.9",
		// and on a single space to 116.4 and 39.9. Input with no "(" throws
		// ArrayIndexOutOfBoundsException, and a doubled space yields an empty piece and a
		// NumberFormatException.
		double[] arrays = new double[2];
		String s[] = str.split("\\(");
		String ss[] = s[1].split("\\)");
		String s1[] = ss[0].split(" ");
		arrays[0] = Double.parseDouble(s1[0]);
		arrays[1] = Double.parseDouble(s1[1]);
		return arrays;

	}

	public static synchronized boolean addLocation(Context context, double lat,
			double lng, String time) {
		// Deleting first keeps the table at one row; this call re-enters the class lock already
		// held.
		deleteAllLocation(context);
		values.clear();
		values.put(VALUE_LAT, lat);
		values.put(VALUE_LNG, lng);
		values.put(VALUE_TIME, time);
		return insert(context, TABLE_NAME, values);
	}

	public static boolean deleteAllLocation(Context context) {
		synchronized (YHLocation.class) {
			return delete(context, TABLE_NAME, null, null);
		}
	}

	/**
	 * Reads the row with the highest _id, which after addLocation is the only one. An empty table
	 * returns the default location, and database exceptions are not caught.
	 */
	public static synchronized YHLocation getLastLoaction(Context context) {

		YHLocation location = new YHLocation();
		String sql = String.format("select * from %s order by %s desc limit 1",
				TABLE_NAME, GlobalBaseColumns._ID);
		GlobalDataBaseHelper helper = GlobalDataBaseHelper
				.newInstance(context);
		SQLiteDatabase cx = helper.getWritableDatabase();
		Cursor cursor = cx.rawQuery(sql, null);
		if (cursor != null && cursor.moveToNext()) {
			double lat = cursor.getDouble(cursor.getColumnIndex(VALUE_LAT));
			double lng = cursor.getDouble(cursor.getColumnIndex(VALUE_LNG));
			String time = cursor.getString(cursor.getColumnIndex(VALUE_TIME));
			location.setLat(lat);
			location.setLng(lng);
			location.setTime(time);
		}
		if (cursor != null) {
			cursor.close();
		}
		return location;
	}

}
