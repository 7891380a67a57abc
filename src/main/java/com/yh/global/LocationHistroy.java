/*
 * Maps the LocationHistory table, holding one GPS fix per row, and offers class-locked static
 * operations to append, count, read and trim those rows. addLocationHistroy trims the oldest row
 * once the table is full and then inserts, so the table stays capped at MAX_Histroy rows.
 * getHistroys returns the oldest rows in ascending _ID order; deleteUnVaildHistroy with an id
 * deletes that id and every older row. All operations open the database through
 * GlobalDataBaseHelper and share one static ContentValues, guarded by the same lock.
 */
package com.yh.global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHistroy extends GlobalBaseColumns {
	/**
	 * Row cap enforced by deleteUnVaildHistroy(Context) before each insert.
	 */
	public static final int MAX_Histroy = 60480;
	public static final int MAX_UPLOAD =18;
	public static final String TABLE_NAME = "LocationHistory";
	public static final String VALUE_LAT = "lat";
	public static final String VALUE_LNG = "lng";
	public static final String VALUE_TIME = "mtime";
	private int _id;
	/**
	 * -1 and "" are the values left behind when fromJson fails to parse.
	 */
	private double lat = -1;
	private double lng = -1;
	private String mtime = "";

	public double getLat() {
		return lat;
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

	public void setTime(String mtime) {
		this.mtime = mtime;
	}

	public String toJson() {
		String json = null;
		try {
			// Every value is quoted, so lat 30.5 gives "lat":"30.5" as a JSON string, not a
			// number.
			String formatJson = "{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}";
			json = String.format(formatJson, VALUE_LAT, getLat(),VALUE_LNG,
					getLng(), VALUE_TIME, getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		String histroyString = null;
		try {
			// Produces lat, lng and the quoted time separated by commas, for example
			// 30.5,120.1,'t'.
			histroyString = String.format("%s,%s,'%s'", lat, lng,mtime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return histroyString;
	}

	public static LocationHistroy fromJson(String json) {
		LocationHistroy location = new LocationHistroy();
		try {
			JSONObject object = new JSONObject(json);
			// All three fields are read before any setter runs, so a parse error leaves every
			// field at its default instead of setting only some.
			double lat = object.getDouble(LocationHistroy.VALUE_LAT);
			double lng = object.getDouble(LocationHistroy.VALUE_LNG);
			String time = object.getString(LocationHistroy.VALUE_TIME);
			location.setLat(lat);
			location.setLng(lng);
			location.setTime(time);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return location;
	}

	public int getId() {
		return _id;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd"
			+ ".com.yh.providers.location.LocationHistory";
	public final static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd"
			+ ".com.yh.providers.location.LocationHistory";
	public static final String AUTHORITY = "com.yh.providers.location";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.yh.providers.location/LocationHistory");
	/**
	 * Reused by every insert; it is safe only inside the class lock, which addLocationHistroy
	 * holds.
	 */
	static ContentValues values = new ContentValues();

	public static boolean addLocationHistroy(Context context, double lat,
			double lng, String mtime) {
		synchronized (LocationHistroy.class) {
			deleteUnVaildHistroy(context);
			values.clear();
			// Coordinates are stored as text and read back by getDouble, which converts the text.
			values.put(VALUE_LAT, Double.toString(lat));
			values.put(VALUE_LNG, Double.toString(lng));
			values.put(VALUE_TIME, mtime);
			return insert(context, TABLE_NAME, values);
		}
	}

	public static boolean deleteUnVaildHistroy(Context context) {
		synchronized (LocationHistroy.class) {
			String countSql = String.format("select count(%s) from %s",
					_ID, TABLE_NAME);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(countSql, null);
			int count = 0;
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			// Only one row, the lowest _ID, is deleted per call; with one insert per call the
			// count never rises above MAX_Histroy.
			if (count >= MAX_Histroy) {
				String sql = String.format(
						"delete from %s where %s=(select min(%s) from %s)",
						TABLE_NAME, _ID, _ID, TABLE_NAME);
				db.execSQL(sql);
			}
			return true;

		}

	}

	public static ArrayList<LocationHistroy> getAllHistroy(Context context) {

		synchronized (LocationHistroy.class) {
			ArrayList<LocationHistroy> list = new ArrayList<LocationHistroy>();
			String sql = String.format("select * from %s order by %s asc",
					TABLE_NAME, _ID);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int _id = cursor.getInt(cursor.getColumnIndex(_ID));
					double lat = cursor.getDouble(cursor
							.getColumnIndex(VALUE_LAT));
					double lng = cursor.getDouble(cursor
							.getColumnIndex(VALUE_LNG));
					String time = cursor.getString(cursor
							.getColumnIndex(VALUE_TIME));
					LocationHistroy histroy = new LocationHistroy();
					histroy.setId(_id);
					histroy.setLat(lat);
					histroy.setLng(lng);
					histroy.setTime(time);
					list.add(histroy);
				}
			}
			if (cursor != null) {
				cursor.close();

			}
			return list;

		}
	}

	public static ArrayList<LocationHistroy> getHistroys(Context context,
			int maxCount) {

		synchronized (LocationHistroy.class) {
			ArrayList<LocationHistroy> list = new ArrayList<LocationHistroy>();
			// Takes the oldest maxCount rows; maxCount 18 returns at most 18 rows, fewer if the
			// table is smaller.
			String sql = String.format(
					"select * from %s order by %s asc limit 0,%s", TABLE_NAME,
					_ID, maxCount);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int _id = cursor.getInt(cursor.getColumnIndex(_ID));
					double lat = cursor.getDouble(cursor
							.getColumnIndex(VALUE_LAT));
					double lng = cursor.getDouble(cursor
							.getColumnIndex(VALUE_LNG));
					String time = cursor.getString(cursor
							.getColumnIndex(VALUE_TIME));
					LocationHistroy histroy = new LocationHistroy();
					histroy.setId(_id);
					histroy.setLat(lat);
					histroy.setLng(lng);
					histroy.setTime(time);
					list.add(histroy);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;

		}
	}

	public static boolean deleteUnVaildHistroy(Context context, int maxid) {
		synchronized (LocationHistroy.class) {
			// Because _ID rises with each insert, passing the last id of a getHistroys batch
			// deletes that batch and every older row.
			String sql = String.format("delete from %s where %s<=%s",
					TABLE_NAME, _ID, maxid);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(sql);
			return true;

		}

	}
	public static int getHistroyCount(Context context) {
		synchronized (LocationHistroy.class) {
			String countSql = String.format("select count(%s) from %s",
					_ID, TABLE_NAME);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			// Counts all rows; an empty table gives 0.
			Cursor cursor = db.rawQuery(countSql, null);
			int count = 0;
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			return count;

		}

	}
}
