package com.yh.global;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Static insert, update and delete helpers, visible to subclasses. Each opens the writable
 * database from GlobalDataBaseHelper.newInstance, runs one statement and returns true unless an
 * exception is thrown, which is printed and turned into false. The row id or count returned by the
 * SQLiteDatabase call is discarded, so true does not mean a row changed. SQLiteDatabase.insert
 * reports a failed insert with -1 rather than an exception, so that case also gives true.
 */
public class GlobalBaseColumns  implements BaseColumns{
    
	protected static boolean insert(Context mContext, String table ,ContentValues values){
		try {
			GlobalDataBaseHelper helper=GlobalDataBaseHelper.newInstance(mContext);
			SQLiteDatabase db=helper.getWritableDatabase();
			db.insert(table, null, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	protected static boolean update(Context mContext, String table ,ContentValues values,String whereClause, String[] whereArgs ){
		try {
			GlobalDataBaseHelper helper=GlobalDataBaseHelper.newInstance(mContext);
			SQLiteDatabase db=helper.getWritableDatabase();
			db.update(table, values, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	protected static boolean delete(Context mContext, String table ,String whereClause, String[] whereArgs ){
		try {
			GlobalDataBaseHelper helper=GlobalDataBaseHelper.newInstance(mContext);
			SQLiteDatabase db=helper.getWritableDatabase();
			db.delete(table, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
