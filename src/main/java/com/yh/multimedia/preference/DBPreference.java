/*
 * Keeps string settings grouped by file name in an in-memory cache backed by one SQLite table,
 * where each file name owns one row whose value is that file's whole key map serialized into a
 * single string. The singleton's Editor loads every row into the cache through init when needed.
 * It serves reads from the cache and converts them to typed values. On each write it updates the
 * cache and rewrites that file's entire row through DBHelper. The cache and mDatabaseHelper are
 * shared by all editors, and a cleared helper or an empty cache makes the next access reload
 * everything.
 */
package com.yh.multimedia.preference;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class DBPreference {
	private static DBPreference recorder = null;

	public static final String SHARED_PREFERENCE_NAME = "yh_mutiple_media_preference";

	private DBHelper mDatabaseHelper;
	/**
	 * Maps each file name to that file's key-to-value map; only init and syncPut fill it.
	 */
	private Map<String, Map<String, String>> preference = new ConcurrentHashMap<String, Map<String, String>>();

	private DBPreference() {
		
	}
	public static synchronized DBPreference getInstance() {
		if(recorder == null) {
			recorder = new DBPreference();
		}
		return recorder;
	}
	/**
	 * An editor holds only a context and all state lives in this singleton, so building one per
	 * call, as DBRecorder does, loses nothing.
	 */
	public Editor createEditor(Context context) {
		return new Editor(context);
	}
	public class Editor {
		private Context eContext;
		public Editor(Context context) {
			eContext = context;
		}
		/**
		 * Runs init first so a cleared or empty cache is reloaded; returns null when the file or
		 * key is unknown, which the typed getters treat like an empty string.
		 */
		public String get(String fileName, String key) {
			DBPreference.this.init(eContext);
			Map<String, String> filePre = preference.get(fileName);
			return filePre == null ? null : filePre.get(key);
		}
		/**
		 * A missing key and a stored empty string both yield defaultValue, and saving null stores
		 * an empty string.
		 */
		public String getString(String fileName, String key,String defaultValue) {
			String result = get(fileName, key);
			return !TextUtils. isEmpty(result)? result : defaultValue;
		}
		/**
		 * Unparsable text is printed and replaced by defaultValue, the same as in getFloat and
		 * getInt; for example a stored "abc" returns defaultValue instead of throwing.
		 */
		public double getDouble(String fileName, String key,double defaultValue) {
			String result = get(fileName, key);
			if(!TextUtils. isEmpty(result)) {
				try {
					return Double.parseDouble(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return defaultValue;
		}
		public float getFloat(String fileName, String key,float defaultValue) {
			String result = get(fileName, key);
			if(!TextUtils. isEmpty(result)) {
				try {
					return Float.parseFloat(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return defaultValue;
		}
		public int getInt(String fileName, String key,int defaultValue) {
			String result = get(fileName, key);
			if(!TextUtils. isEmpty(result)) {
				try {
					return Integer.parseInt(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return defaultValue;
		}
		public boolean getBoolean(String fileName, String key,boolean defaultValue) {
			String result = get(fileName, key);
			if(!TextUtils. isEmpty(result)) {
				try {
					// parseBoolean does not throw: only "true", ignoring case, gives true, so a
					// stored "yes" returns false, not defaultValue.
					return Boolean.parseBoolean(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return defaultValue;
		}
		
		/**
		 * DBRecorder builds a new Editor per call, so this lock belongs to one instance; ordering
		 * between writers comes from the class lock inside syncPut.
		 */
		public synchronized void put(String fileName, String key, Object value) {
			DBPreference.this.init(eContext);
			DBPreference.syncPut(eContext, preference, mDatabaseHelper, fileName, key, value);
		}
		/**
		 * The typed put methods all forward to put unchanged; values are stored as their
		 * String.valueOf text, so an int 5 becomes "5".
		 */
		public void putString(String fileName, String key, Object value) {
			put(fileName, key, value);
		}
		public void putInt(String fileName, String key, Object value) {
			put(fileName, key, value);
		}
		public void putFloat(String fileName, String key, Object value) {
			put(fileName, key, value);
		}
		public void putDouble(String fileName, String key, Object value) {
			put(fileName, key, value);
		}
		public void putBoolean(String fileName, String key, Object value) {
			put(fileName, key, value);
		}
	}
	private Map<String, String> splitKeyValue(String keyValue) {
		Map<String, String> result = new ConcurrentHashMap<String, String>();
		String[] kvs = keyValue.split(SPLIT_KEY);
		if (kvs != null) {
			for (int i = 0; i < kvs.length; i++) {
				if (!TextUtils.isEmpty(kvs[i])) {
					String[] kv = kvs[i].split(SEPARATOR);
					if (kv.length > 1) {
						result.put(kv[0], kv[1]);
					} else {
						result.put(kv[0], "");
					}
				}
			}
			return result;
		} else {
			return result;
		}
	}
	/**
	 * Neither separator contains regex metacharacters, so String.split matches them literally.
	 */
	private static final String SPLIT_KEY = "@&@";
	private static final String SEPARATOR = "=@=";

	private static String mapToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			int size = map.size();
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				--size;
				Entry<String, String> next = it.next();
				String value = next.getValue();
				if (value == null) {
					value = "";
				}
				sb.append(next.getKey() + SEPARATOR + value);
				if (size != 0) {
					sb.append(SPLIT_KEY);
				}
			}
		}
		return sb.toString();
	}
	/**
	 * The cache is updated before the database write, so if the write throws, the new value stays
	 * cached and the exception is only printed.
	 */
	private static synchronized void syncPut(Context eContext, Map<String, Map<String, String>> preference, DBHelper mDatabaseHelper, String fileName, String key,
			Object value) {
		try {
			synchronized (preference) {
			Map<String, String> filePre = preference.get(fileName);
			if (filePre == null) {
				filePre = new ConcurrentHashMap<String, String>();
				preference.put(fileName, filePre);
			}
			filePre.put(key, value == null ? "" : String.valueOf(value) + "");
			// The whole file map is rewritten on every put, not only the changed key.
			mDatabaseHelper.updateFilePreference(eContext,fileName, mapToString(filePre));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Only drops the helper; the next init finds it null and reloads all rows into the cache.
	 */
	public void clear() {
		mDatabaseHelper = null;
	}
	private synchronized void init(Context context) {
		// The class lock is taken before the cache's, in the same order as syncPut.
		synchronized (DBPreference.class) {
		synchronized (preference) {
			// A reload also happens while no file has been saved yet, because the cache stays
			// empty; each access reads the table until the first put.
			if (mDatabaseHelper == null || preference.size() == 0) {
				// Assigned after loading: opening a new database clears mDatabaseHelper (see
				// DatabaseHelper.createTable), which must not drop this helper.
				DBHelper helper = new DBHelper();
				// Clearing first means a failed load leaves an empty cache as well as a null
				// helper, so the next call retries.
				preference.clear();
				Map<String, String> fileMap = helper.getAllRows(context);
				if (fileMap == null) {
					mDatabaseHelper = null;
					return;
				}
				mDatabaseHelper = helper;
				for (java.util.Map.Entry<String, String> entry : fileMap.entrySet()) {
					preference.put(entry.getKey(), splitKeyValue(entry.getValue()));
				}
			} 
		}
		}
	}
	private class DBHelper {
		public DBHelper() {
		}
		public DatabaseHelper geDataBase(Context context) {
			DatabaseHelper helper = new DatabaseHelper(context);
			return helper;
		}
		/**
		 * Returns file name to serialized value for every row, or null if any step throws; a
		 * repeated file name keeps whichever row the cursor returns last.
		 */
		public Map<String, String> getAllRows(Context context) {
			Map<String, String> map = new ConcurrentHashMap<String, String>();
			DatabaseHelper dbh = null;
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				dbh = geDataBase(context);
				db = dbh.getReadableDatabase();
				cursor = db.query(DatabaseHelper.TABLE_NAME_PRE, null, null, null, null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					map.put(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TABLE_COLUMN_FILENAME)), cursor.getString(cursor
							.getColumnIndex(DatabaseHelper.TABLE_COLUMN_VALUE)));
					cursor.moveToNext();
				}
			} catch(Exception e) {
				e.printStackTrace();
				map = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				if (dbh != null) {
					dbh.close();
				}
			}
			return map;
		}

		private long insertFilePreference(Context context, String fileName, String value, SQLiteDatabase db) {
			ContentValues tcv = new ContentValues();
			tcv.put(DatabaseHelper.TABLE_COLUMN_FILENAME, fileName);
			tcv.put(DatabaseHelper.TABLE_COLUMN_VALUE, value);
			try {
				return db.insert(DatabaseHelper.TABLE_NAME_PRE, null, tcv);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return -1;
		}

		/**
		 * Any query failure leaves count at 0, so updateFilePreference then inserts a new row.
		 */
		private boolean isExists(Context context, String fileName, SQLiteDatabase db, Cursor cursor) {
			int count = 0;
			try {
				cursor = db.query(DatabaseHelper.TABLE_NAME_PRE, new String[] { DatabaseHelper.TABLE_COLUMN_FILENAME }, DatabaseHelper.TABLE_COLUMN_FILENAME
						+ " = ?", new String[] { fileName }, null, null, null);
				count = cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return count == 0 ? false : true;
		}

		/**
		 * Opens and closes its own DatabaseHelper on each call; returns the new row id after an
		 * insert, the number of updated rows after an update, or -1 when either fails.
		 */
		public synchronized long updateFilePreference(Context context, String fileName, String value) {
			long result = -1;
			DatabaseHelper dbh = geDataBase(context);
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbh.getWritableDatabase();
				if (!isExists(context, fileName, db, cursor)) {
					result = insertFilePreference(context, fileName, value, db);
				} else {
					ContentValues tcv = new ContentValues();
					tcv.put(DatabaseHelper.TABLE_COLUMN_FILENAME, fileName);
					tcv.put(DatabaseHelper.TABLE_COLUMN_VALUE, value);
					result = db.update(DatabaseHelper.TABLE_NAME_PRE, tcv, DatabaseHelper.TABLE_COLUMN_FILENAME + " = ?", new String[] { fileName });
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				if (dbh != null) {
					dbh.close();
				}
			}
			return result;
		}
	}
}
