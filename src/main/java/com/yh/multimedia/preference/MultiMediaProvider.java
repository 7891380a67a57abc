/*
 * Serves a small SQLite key/value store through the ContentProvider interface: two tables,
 * handleinfo and settingsinfo, each holding rows of an integer _id and a text value. DbHelper
 * creates both tables and seeds a fixed set of default rows, and on any version upgrade it drops
 * and recreates them, so stored values are lost. Every query, update and delete passes its URI
 * through the static UriMatcher, which picks a whole table or one row; the single-row forms
 * prepend "_id=<last path segment>" to the caller's selection. insert and delete throw
 * SecurityException for calls from another process; query and update do not check. Successful
 * writes notify ContentResolver observers.
 */
package com.yh.multimedia.preference;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.yh.log.Log;

public class MultiMediaProvider extends ContentProvider {

	private String TAG = MultiMediaProvider.class.getSimpleName();
	private DbHelper dbHelper;
	/**
	 * Set by delete and update just before they call notifyChange; insert uses its own local
	 * resolver instead.
	 */
	private ContentResolver resolver;

	/**
	 * Opens systemsetting.db at version 6; SQLiteOpenHelper calls onCreate when the file has no
	 * tables yet and onUpgrade when the stored version is lower.
	 */
	public static class DbHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "systemsetting.db";
		private static final int DATABASE_VERSION = 6;

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables share one schema: an integer primary key _id and a text column spelled
			// literally "value", which matches the VALUE constants in SystemSettings.
			String handleinfo_sqlstr = "create table "
					+ SystemSettings.HandleInfo.TABLE_NAME
					+ " (" + SystemSettings.HandleInfo._ID
					+ " integer primary key," + "value" + " text" + ");";

			String settingsinfo_sqlstr = "create table "
					+ SystemSettings.SettingsInfo.TABLE_NAME
					+ " (" + SystemSettings.SettingsInfo._ID
					+ " integer primary key," + "value" + " text" + ");";

			db.execSQL(handleinfo_sqlstr);
			db.execSQL(settingsinfo_sqlstr);
			// Seeding right after the tables exist is required: the preference helpers only issue
			// id-based updates, and an update on a missing row changes nothing.
			init(db);
			Log.e("DbHelper onCreate");
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
			String handleinfo_sqlstr = "drop table if exists "
					+ SystemSettings.HandleInfo.TABLE_NAME;
			String settingsinfo_sqlstr = "drop table if exists "
					+ SystemSettings.SettingsInfo.TABLE_NAME;
			db.execSQL(handleinfo_sqlstr);
			db.execSQL(settingsinfo_sqlstr);
			// Any upgrade discards every stored value; the tables are rebuilt and refilled with
			// the defaults from init.
			onCreate(db);
		}

		/**
		 * Inserts the fixed rows: ids 1 and 2 in handleinfo and ids 1 to 8 in settingsinfo.
		 * Numbers are put as ints, but the column is declared text, so SQLite stores 0 as "0" and
		 * readers get it back through getInt.
		 */
		private void init(SQLiteDatabase db) {
			ContentValues value = new ContentValues();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.HandleInfo.KeyId.USEMODE);
			value.put(SystemSettings.HandleInfo.VALUE, 0);
			db.insert(SystemSettings.HandleInfo.TABLE_NAME, null, value);

			value.clear();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.HandleInfo.KeyId.TouchEnabled);
			value.put(SystemSettings.HandleInfo.VALUE, 1);
			db.insert(SystemSettings.HandleInfo.TABLE_NAME, null, value);

			value.clear();
			// The column names come from HandleInfo, but both contract classes use "_id" and
			// "value", so this row and the ones below still land correctly in settingsinfo.
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.SettingsInfo.KeyId.DEBUG);
			value.put(SystemSettings.HandleInfo.VALUE, 1);
			db.insert(SystemSettings.SettingsInfo.TABLE_NAME, null, value);

			value.clear();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.SettingsInfo.KeyId.NAVI_TEST);
			value.put(SystemSettings.HandleInfo.VALUE, 0);
			db.insert(SystemSettings.SettingsInfo.TABLE_NAME, null, value);

			value.clear();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.SettingsInfo.KeyId.VITAMIO_TRACKLAGGING_CHECK);
			value.put(SystemSettings.HandleInfo.VALUE, 1);
			db.insert(SystemSettings.SettingsInfo.TABLE_NAME, null, value);

			value.clear();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.SettingsInfo.KeyId.LOGLEVEL);
			value.put(SystemSettings.HandleInfo.VALUE, 1);
			db.insert(SystemSettings.SettingsInfo.TABLE_NAME, null, value);

			value.clear();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.SettingsInfo.KeyId.UISTYLE);
			value.put(SystemSettings.HandleInfo.VALUE, 0);
			db.insert(SystemSettings.SettingsInfo.TABLE_NAME, null, value);

			value.clear();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.SettingsInfo.KeyId.FULLSCREENSUPPORT);
			value.put(SystemSettings.HandleInfo.VALUE, 0);
			db.insert(SystemSettings.SettingsInfo.TABLE_NAME, null, value);

			value.clear();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.SettingsInfo.KeyId.BRIGHTNESSMODEL);
			value.put(SystemSettings.HandleInfo.VALUE, 0);
			db.insert(SystemSettings.SettingsInfo.TABLE_NAME, null, value);

			value.clear();
			value.put(SystemSettings.HandleInfo._ID,SystemSettings.SettingsInfo.KeyId.STM32ID);
			// The STM32 row starts as an empty string, the same default getStm32ID returns when it
			// reads nothing.
			value.put(SystemSettings.HandleInfo.VALUE, "");
			db.insert(SystemSettings.SettingsInfo.TABLE_NAME, null, value);
		}
	}

	@Override
	public boolean onCreate() {
		// Only creates the helper. The database file is opened, and created and seeded if new, on
		// the first getReadableDatabase or getWritableDatabase call.
		dbHelper = new DbHelper(getContext());
		return true;
	}

	/**
	 * Maps each table's collection path and its "/#" single-row path to codes 1 to 4; "#" matches
	 * only a numeric segment.
	 */
	private static final UriMatcher Urimatcher;

	private static final int HANDLEINFO = 1;

	private static final int HANDLEINFO_ID = 2;

	private static final int SETTINGSINFO = 3;

	private static final int SETTINGSINFO_ID = 4;

	static {
		Urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
		Urimatcher.addURI(SystemSettings.AUTHORITY, "handleinfo",
				HANDLEINFO);
		Urimatcher.addURI(SystemSettings.AUTHORITY, "handleinfo/#",
				HANDLEINFO_ID);
		Urimatcher.addURI(SystemSettings.AUTHORITY, "settingsinfo",
				SETTINGSINFO);
		Urimatcher.addURI(SystemSettings.AUTHORITY, "settingsinfo/#",
				SETTINGSINFO_ID);
	}

	/**
	 * Unmatched URIs fall through to default and return a null cursor rather than throwing.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		switch (Urimatcher.match(uri)) {
		case HANDLEINFO:
			cursor = db.query(SystemSettings.HandleInfo.TABLE_NAME,
					projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case HANDLEINFO_ID:
			// For ".../handleinfo/2", getPathSegments() is ["handleinfo", "2"], so index 1 is the
			// row id; with selection "value=?" the clause becomes "_id=2 and value=?".
			String sid = uri.getPathSegments().get(1);
			String where = SystemSettings.HandleInfo._ID + "=" + sid;
			if (selection != null && !"".equals(selection.trim())) {
				where += " and " + selection;
			}
			cursor = db.query(SystemSettings.HandleInfo.TABLE_NAME,
					projection, where, selectionArgs, null, null, sortOrder);
			break;
		case SETTINGSINFO:
			cursor = db.query(SystemSettings.SettingsInfo.TABLE_NAME,
					projection, selection, selectionArgs, null, null, sortOrder);

			break;
		case SETTINGSINFO_ID:
			String sid2 = uri.getPathSegments().get(1);
			// HandleInfo._ID and SettingsInfo._ID are both "_id" from BaseColumns, so this clause
			// matches settingsinfo rows.
			String where2 = SystemSettings.HandleInfo._ID + "=" + sid2;
			if (selection != null && !"".equals(selection.trim())) {
				where2 += " and " + selection;
			}
			cursor = db.query(SystemSettings.SettingsInfo.TABLE_NAME,
					projection, where2, selectionArgs, null, null, sortOrder);
			break;

		default:
			break;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (Urimatcher.match(uri)) {
		case HANDLEINFO:
			type = SystemSettings.HandleInfo.CONTENT_TYPE;
			break;

		case HANDLEINFO_ID:
			type = SystemSettings.HandleInfo.CONTENT_ITEM_TYPE;
			break;

		case SETTINGSINFO:
			type = SystemSettings.SettingsInfo.CONTENT_TYPE;
			break;

		case SETTINGSINFO_ID:
			type = SystemSettings.SettingsInfo.CONTENT_ITEM_TYPE;
			break;

		default:
			// Unlike query, getType throws for any URI the matcher does not know.
			throw new IllegalArgumentException("Unknown uri" + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Binder.getCallingPid() is the provider's own pid for in-process calls, so only callers
		// in this process get past this check.
		if (android.os.Binder.getCallingPid() != android.os.Process.myPid()) {
			throw new SecurityException("operation called in pid "
					+ android.os.Binder.getCallingPid());
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentResolver resolver = getContext().getContentResolver();
		Uri insertUri = null;
		// Only the exact settingsinfo collection URI selects settingsinfo; every other URI,
		// including settingsinfo/# and unmatched ones, inserts into handleinfo.
		String table = Urimatcher.match(uri) == SETTINGSINFO ? SystemSettings.SettingsInfo.TABLE_NAME
				: SystemSettings.HandleInfo.TABLE_NAME;
		// db.insert returns -1 on failure, for example when the _id already exists. In that case
		// insertUri stays null and no change is reported. With id 9 on ".../settingsinfo", the
		// returned URI is ".../settingsinfo/9".
		long id = db.insert(table, null, values);
		if (id > 0) {
			insertUri = ContentUris.withAppendedId(uri, id);
			resolver.notifyChange(insertUri, null);

		}
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (android.os.Binder.getCallingPid() != android.os.Process.myPid()) {
			throw new SecurityException("operation called in pid "
					+ android.os.Binder.getCallingPid());
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		resolver = getContext().getContentResolver();
		int count = 0;
		switch (Urimatcher.match(uri)) {
		case HANDLEINFO:
			count = db.delete(SystemSettings.HandleInfo.TABLE_NAME, selection,
					selectionArgs);
			break;
		case HANDLEINFO_ID:
			// Here the caller's selection is wrapped in parentheses: "_id=3" plus "value=?" gives
			// "_id=3 and (value=?)".
			String stuid = uri.getPathSegments().get(1);
			count = db.delete(
					SystemSettings.HandleInfo.TABLE_NAME,
					SystemSettings.HandleInfo._ID
							+ "="
							+ stuid
							+ (!TextUtils.isEmpty(selection) ? " and ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case SETTINGSINFO:
			count = db.delete(SystemSettings.SettingsInfo.TABLE_NAME,
					selection, selectionArgs);
			break;
		case SETTINGSINFO_ID:
			String stuid2 = uri.getPathSegments().get(1);
			count = db.delete(
					SystemSettings.SettingsInfo.TABLE_NAME,
					SystemSettings.SettingsInfo._ID
							+ "="
							+ stuid2
							+ (!TextUtils.isEmpty(selection) ? " and ("
									+ selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("this is Unknown Uri\ufffd\ufffd"
					+ uri);
		}
		// Observers of the request URI are notified even when no row was deleted.
		resolver.notifyChange(uri, null);
		return count;
	}

	/**
	 * Unlike insert and delete, update performs no calling-process check.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		resolver = getContext().getContentResolver();
		int count = 0;
		switch (Urimatcher.match(uri)) {
		case HANDLEINFO:
			count = db.update(SystemSettings.HandleInfo.TABLE_NAME, values,
					selection, selectionArgs);

			break;
		case HANDLEINFO_ID:
			// For ".../handleinfo/1" with a null selection, the clause is just "_id=1", so only
			// that seeded row is changed.
			String id = uri.getPathSegments().get(1);
			count = db.update(SystemSettings.HandleInfo.TABLE_NAME, values,
					SystemSettings.HandleInfo._ID
							+ "="
							+ id
							+ (!TextUtils.isEmpty(selection) ? " and ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case SETTINGSINFO:
			count = db.update(SystemSettings.SettingsInfo.TABLE_NAME, values,
					selection, selectionArgs);
			break;
		case SETTINGSINFO_ID:
			String id2 = uri.getPathSegments().get(1);
			count = db.update(SystemSettings.SettingsInfo.TABLE_NAME, values,
					SystemSettings.SettingsInfo._ID
							+ "="
							+ id2
							+ (!TextUtils.isEmpty(selection) ? " and ("
									+ selection + ")" : ""), selectionArgs);

			break;

		default:
			throw new IllegalArgumentException("this is Unknown Uri："
					+ uri);
		}
		// Notifies even when count is 0, for example when the targeted row was never seeded.
		resolver.notifyChange(uri, null);
		return count;
	}

}
