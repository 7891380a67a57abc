/*
 * Opens the app's SQLite database and creates two tables: favorite file paths, managed by the
 * methods here, and the per-file preference rows that DBPreference reads and writes. Each method
 * opens the database, runs one statement, prints any exception and closes the database in finally,
 * so on failure callers get an empty list, false or no effect.
 */
package com.yh.multimedia.preference;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes onUpgrade run createTable, whose create-if-not-exists statements add
	 * missing tables but keep existing rows.
	 */
	private static final int DATABSE_VERSION = 2;
	private static final String DATABSE_NAME = "YHMultimedia.db";
	public static final String TABLE_NAME_PRE = "table_dbpreference";
	private static final String TABLE_NAME = "MusicFavorite";
	private static final String TABLE_ROW_PATH = "filepath";
	public static final String TABLE_COLUMN_FILENAME = "filename";
	public static final String TABLE_COLUMN_VALUE = "value";
	public DatabaseHelper(Context context) {
		super(context, DATABSE_NAME, null, DATABSE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		String dbString = "create table if not exists " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + TABLE_ROW_PATH + " TEXT);";
		db.execSQL(dbString);
		
		dbString = "create table if not exists " + TABLE_NAME_PRE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + TABLE_COLUMN_FILENAME
                + " TEXT," + TABLE_COLUMN_VALUE + " TEXT);";
		db.execSQL(dbString);
        
		// Runs on every create or upgrade, so the preference cache reloads from this database on
		// its next access.
		DBPreference.getInstance().clear();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		createTable(db);
	}
	
	/**
	 * The subquery keeps the smallest _id of each distinct non-null path, so a path added twice is
	 * listed once; no ORDER BY is given.
	 */
	public List<String> getFavoriteList() {
		List<String> favoriteList = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			String sql = "select "+ TABLE_ROW_PATH + " from " + TABLE_NAME + " where _id in(select min(_id) from " + TABLE_NAME + " where " + TABLE_ROW_PATH + " is not null group by " + TABLE_ROW_PATH + ")";
			cursor = db.rawQuery(sql, null); 
			cursor.moveToFirst();
			if(cursor.getCount() > 0) {
				while(!cursor.isAfterLast()) {
					favoriteList.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		return favoriteList;
	}
	
	/**
	 * Matches the stored path exactly; a query failure also returns false.
	 */
	public boolean isExists(String path) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean isExists = false;
		try {
			db = this.getWritableDatabase();
			cursor = db.query(TABLE_NAME, new String[] { TABLE_ROW_PATH }, TABLE_ROW_PATH + " = ?", new String[] { path }, null, null, null);
			int count = cursor.getCount();
			if(count > 0) {
				isExists = true;
			} else {
				isExists = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		return isExists;
	}
	
	/**
	 * Inserts without checking isExists, so repeated calls add duplicate rows; getFavoriteList
	 * collapses them and removeFavoriteList deletes them together.
	 */
	public void addFavoriteList(String yhMediaFilePath) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues tcv = new ContentValues();
            tcv.put(TABLE_ROW_PATH, yhMediaFilePath);
            db.insert(TABLE_NAME, null, tcv);
			db.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}
	
	public void removeFavoriteList(String yhMediaFilePath) {
		SQLiteDatabase db = null;
		try { 
			db = this.getWritableDatabase();
			db.delete(TABLE_NAME, TABLE_ROW_PATH + " = ?", new String[]{ yhMediaFilePath });
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}
}
