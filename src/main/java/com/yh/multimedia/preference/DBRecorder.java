/*
 * A thin facade that fixes one file name and forwards each typed save and get to a fresh editor of
 * the shared DBPreference singleton. Recorders with different names therefore keep separate groups
 * of keys in the same store.
 */
package com.yh.multimedia.preference;

import android.content.Context;

import com.yh.library.utils.Tools;

public class DBRecorder {

	private Context mContext;
	/**
	 * Used when no name is given or the given name fails Tools.isStrLegal, so all such recorders
	 * share one group.
	 */
	private String mFileName = "default";

	public DBRecorder(Context context) {
		mContext = context;
	}

	public DBRecorder(Context context, String fileName) {
		mContext = context;
		if (Tools.isStrLegal(fileName)) {
			mFileName = fileName;
		}
	}
	
	public void saveBoolean(String key, boolean value) {
		DBPreference.getInstance().createEditor(mContext).putBoolean(mFileName, key, value);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return DBPreference.getInstance().createEditor(mContext).getBoolean(mFileName, key, defValue);
	}
	
	public void saveString(String key, String value) {
		DBPreference.getInstance().createEditor(mContext).putString(mFileName, key, value);
	}
	
	public String getString(String key, String defValue) {
		return DBPreference.getInstance().createEditor(mContext).getString(mFileName, key, defValue);
	}
	
	/**
	 * Despite its name, defValue is the value that gets saved.
	 */
	public void saveInt(String key, int defValue) {
		DBPreference.getInstance().createEditor(mContext).putInt(mFileName, key, defValue);
	}
	
	public int getInt(String key, int defValue) {
		return DBPreference.getInstance().createEditor(mContext).getInt(mFileName, key, defValue);
	}
}
