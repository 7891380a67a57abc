/*
 * Reads and writes single settings rows through ContentResolver, using the per-key URIs from
 * SystemSettings. Each save sends an update with only the value column to a single-row URI, so it
 * changes a row only if the provider has already seeded it. Booleans are stored as 1 and 0. Each
 * reader queries only the value column and falls back to 0, false or "" when the cursor is null or
 * empty or the query throws. The resolver field is replaced on every call with the resolver of the
 * Context passed in.
 */
package com.yh.multimedia.preference;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class MultiMediaStatePreference {

	ContentResolver resolver;
	private final String TAG = getClass().getSimpleName();
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile MultiMediaStatePreference recorder;

	private MultiMediaStatePreference(){

	}

	public static MultiMediaStatePreference getInstance(){
		if (recorder == null) {
			synchronized (MultiMediaStatePreference.class) {
				if (recorder == null) {
					recorder = new MultiMediaStatePreference();
				}
			}
		}
		return recorder;
	}

	/**
	 * Writes row 1 of handleinfo through URI_USEMODE.
	 */
	public void saveUseMode(Context context, int mode){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		mValues.put(SystemSettings.HandleInfo.VALUE, mode);
		resolver.update(SystemSettings.URI_USEMODE, mValues, null, null);
	}

	public void saveTouchEnable(Context context, boolean enable){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		// true is stored as 1 and false as 0; readers such as isFullScreenSupport treat only 1 as
		// true.
		mValues.put(SystemSettings.HandleInfo.VALUE, enable?1:0);
		resolver.update(SystemSettings.URI_TOUCHENABLE, mValues, null, null);
	}

	public void saveDebug(Context context, boolean enable){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		mValues.put(SystemSettings.HandleInfo.VALUE, enable?1:0);
		resolver.update(SystemSettings.URI_DEBUG, mValues, null, null);
	}

	public void saveNavi(Context context, boolean enable){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		mValues.put(SystemSettings.HandleInfo.VALUE, enable?1:0);
		resolver.update(SystemSettings.URI_NAVI, mValues, null, null);
	}

	public void saveVitamioCheck(Context context, boolean enable){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		mValues.put(SystemSettings.HandleInfo.VALUE, enable?1:0);
		// Targets settingsinfo row 3; like the other saves, the value is handed to the provider
		// unchecked.
		resolver.update(SystemSettings.URI_VITAMIO_TRACKLAGGING_CHECK, mValues, null, null);
	}

	public void saveLogLevel(Context context, int logLevel){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		mValues.put(SystemSettings.HandleInfo.VALUE, logLevel);
		resolver.update(SystemSettings.URI_LOGLEVEL, mValues, null, null);
	}

	public void saveUIStyle(Context context, int uiStyle){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		mValues.put(SystemSettings.HandleInfo.VALUE, uiStyle);
		resolver.update(SystemSettings.URI_UISTYLE, mValues, null, null);
	}

	public void saveFullScreenSupport(Context context, boolean isSupport){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		mValues.put(SystemSettings.HandleInfo.VALUE, isSupport?1:0);
		resolver.update(SystemSettings.URI_FULLSCREENSUPPROT, mValues, null, null);
	}

	/**
	 * Returns true only when the stored value is exactly 1; 0, any other number, a missing row or
	 * a failed query all give false.
	 */
	public boolean isFullScreenSupport(Context context){
		int result= 0;
		Cursor cs = null;
		resolver = context.getContentResolver();
		try {
			String[] PROJECTION = new String[] {
					SystemSettings.SettingsInfo.VALUE };
			cs = resolver.query(SystemSettings.URI_FULLSCREENSUPPROT, PROJECTION, null,
					null, null);
			if (cs != null && cs.moveToNext()) {
				// Any exception, including a -1 index from getColumnIndex, is caught below and
				// leaves result at 0.
				result = cs.getInt(cs.getColumnIndex(SystemSettings.SettingsInfo.VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor on every path, including after an exception.
			if (cs != null) {
				cs.close();
			}
		}
		return result==1?true:false;
	}

	public void saveBrightnessModel(Context context, int model){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		mValues.put(SystemSettings.HandleInfo.VALUE, model);
		resolver.update(SystemSettings.URI_BRIGHTNESSMODEL, mValues, null, null);
	}

	/**
	 * Returns the stored settingsinfo row 7 value, or 0 when it cannot be read.
	 */
	public int getBrightnessModel(Context context){
		int result= 0;
		Cursor cs = null;
		resolver = context.getContentResolver();
		try {
			String[] PROJECTION = new String[] {
					SystemSettings.SettingsInfo.VALUE };
			cs = resolver.query(SystemSettings.URI_BRIGHTNESSMODEL, PROJECTION, null,
					null, null);
			if (cs != null && cs.moveToNext()) {
				result = cs.getInt(cs.getColumnIndex(SystemSettings.SettingsInfo.VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return result;
	}

	public void saveStm32ID(Context context, String id){
		resolver = context.getContentResolver();
		ContentValues mValues = new ContentValues();
		// Hyphens are removed before storing, so "AB-12-CD" is saved as "AB12CD"; a null id throws
		// NullPointerException before any update is sent.
		mValues.put(SystemSettings.HandleInfo.VALUE, id.replaceAll("-", ""));
		resolver.update(SystemSettings.URI_STM32ID, mValues, null, null);
	}

	/**
	 * Returns "" when no row is read or the query fails; it returns null if the stored value
	 * column is NULL.
	 */
	public String getStm32ID(Context context){
		String result= "";
		Cursor cs = null;
		resolver = context.getContentResolver();
		try {
			String[] PROJECTION = new String[] {
					SystemSettings.SettingsInfo.VALUE };
			cs = resolver.query(SystemSettings.URI_STM32ID, PROJECTION, null,
					null, null);
			if (cs != null && cs.moveToNext()) {
				result = cs.getString(cs.getColumnIndex(SystemSettings.SettingsInfo.VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return result;
	}

}
