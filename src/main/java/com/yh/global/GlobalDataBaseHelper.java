/*
 * Keeps one process-wide SQLite helper whose database file lives in a fixed directory on external
 * storage instead of the app's own database folder, and recovers that file from a backup copy when
 * opening fails. newInstance builds the helper once on a CustomPathDatabaseContext, so the file is
 * opened through that wrapper's getDatabasePath and openOrCreateDatabase overrides. After the
 * first successful open in a process, the wrapper copies the file to a .bak next to it. When an
 * open throws, it deletes the file, copies the backup back, and retries. A version change in
 * either direction drops the tables and rebuilds them through createTable.
 */
package com.yh.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yh.library.utils.FileOperator;
import com.yh.log.Log;

import java.io.File;

public class GlobalDataBaseHelper extends SQLiteOpenHelper {
	/**
	 * The database, its backup and GlobalFile's version files all share this directory, so moving
	 * it moves all of them.
	 */
	private final static String DATABSE_DIRNAME = "/mnt/sdcard/lanmerel/config";
	private final static String DATABSE_NAME = "yhyn.db";
	private final static String DATABSE_PATH = DATABSE_DIRNAME
			+ File.separator + DATABSE_NAME;
	private final static String DATABSE_BAKNAME = "yhyn.bak";
	private final static String DATABSE_BAKPATH = DATABSE_DIRNAME
			+ File.separator + DATABSE_BAKNAME;
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade, and lowering it runs onDowngrade;
	 * both drop and recreate tables, so rows in the dropped tables are lost.
	 */
	private final static int DATABSE_VERSION = 10;// 当前版本
	/**
	 * Connection cached by getWritableDatabase and released in close.
	 */
	private SQLiteDatabase db;

	private static volatile GlobalDataBaseHelper helper = null;

	private GlobalDataBaseHelper(Context context) {
		super(context, DATABSE_NAME, null, DATABSE_VERSION);
	}

	/**
	 * Double-checked locking on the volatile field: only the first caller's context is used and
	 * wrapped, and contexts passed on later calls are ignored.
	 */
	public static GlobalDataBaseHelper newInstance(Context context) {
		if (helper == null) {
			synchronized (GlobalDataBaseHelper.class) {
				if (helper == null) {
					String dir = DATABSE_DIRNAME;
					Context contextPath = new CustomPathDatabaseContext(
							context, dir);
					helper = new GlobalDataBaseHelper(contextPath);
					Log.e("创建数据库 helper");
				}
			}
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("onCreate");
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("onUpgrade");
		// dropTable does not list caruser, so that table and its rows survive; the
		// create-if-not-exists statement then leaves it unchanged.
		dropTable(db);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			Log.e("onDowngrade");
			// Besides the shared drops, a downgrade also removes the User table; any exception is
			// only printed, so the open continues with whatever state is left.
			db.execSQL("drop table if exists " + User.TABLE_NAME);
			dropTable(db);
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dropTable(SQLiteDatabase db) {
		Log.e("dropTable");
		db.execSQL("drop table if exists Location");
		db.execSQL("drop table if exists " + LocationHistroy.TABLE_NAME);
		db.execSQL("drop table if exists manage");
		db.execSQL(Settings.getDropTableSql());
	}

	private void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ");
		sql.append("caruser");
		sql.append(" (");
		sql.append("_id");
		sql.append(" integer primary key,");
		sql.append("phonenum");
		sql.append(" text not null,");
		sql.append("type");
		sql.append(" text not null");
		sql.append(");");
		db.execSQL(sql.toString());

		// Empties the builder so each statement is built from an empty buffer.
		sql.delete(0, sql.length());
		sql.append("create table if not exists ");
		sql.append("Location");
		sql.append(" (");
		sql.append("_id");
		sql.append(" integer primary key,");
		sql.append("lat");
		sql.append(" text not null,");
		sql.append("lng");
		sql.append(" text not null,");
		sql.append("mtime");
		sql.append(" text not null");
		sql.append(");");
		db.execSQL(sql.toString());

		sql.delete(0, sql.length());
		sql.append("create table if not exists ");
		sql.append(LocationHistroy.TABLE_NAME);
		sql.append(" (");
		sql.append("_id");
		sql.append(" integer primary key,");
		sql.append(LocationHistroy.VALUE_LAT);
		sql.append(" text not null,");
		sql.append(LocationHistroy.VALUE_LNG);
		sql.append(" text not null,");
		sql.append(LocationHistroy.VALUE_TIME);
		sql.append(" text not null");
		sql.append(");");
		db.execSQL(sql.toString());

		sql.delete(0, sql.length());
		sql.append("create table if not exists ");
		sql.append("manage");
		sql.append(" (");
		sql.append("_id");
		sql.append(" integer primary key,");
		sql.append("name");
		sql.append(" text not null,");
		sql.append("phonenum");
		sql.append(" text not null");
		sql.append(");");
		db.execSQL(sql.toString());

		// Settings supplies both its create and drop statements, so its schema is kept in step
		// with dropTable.
		db.execSQL(Settings.getCreateTableSql());
	}

	@Override
	public synchronized void close() {
		Log.e("GlobalDataBaseHelper.close()");
		// Closes the cached connection first, then lets SQLiteOpenHelper release its own.
		if (db != null) {
			db.close();
			db = null;
		}

		super.close();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Reopens when nothing is cached or the cached connection was closed elsewhere, so callers
		// never receive a closed database.
		if (db == null || !db.isOpen()) {
			db = super.getWritableDatabase();
		}
		return db;
	}

	public static class CustomPathDatabaseContext extends ContextWrapper {
		/**
		 * Both are static, so they are shared by every wrapper and never reset: the backup is
		 * taken once per process, and the restore counter keeps counting across unrelated
		 * failures.
		 */
		private static boolean isBaked = false;
		private static int restroeCount = 0;
		private String mDirPath;

		public CustomPathDatabaseContext(Context base, String dirPath) {

			super(base);
			mDirPath = dirPath;
		}

		@Override
		public File getDatabasePath(String name) {
			// Ignores the platform database folder and resolves the name under mDirPath, creating
			// missing parent directories first.
			File result = new File(mDirPath + File.separator + name);
			if (result.getParentFile() != null
					&& !result.getParentFile().exists()) {
				boolean rs = result.getParentFile().mkdirs();
				Log.e("TAG", " File result mkdirs" + rs);
			}
			return result;

		};

		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory) {

			SQLiteDatabase db = null;
			try {
				db = SQLiteDatabase
						.openOrCreateDatabase(getDatabasePath(name), factory);
				if (!isBaked) {
					createDatabaseBak();
					isBaked = true;
				}
			} catch (Exception ex) {
				Log.e("数据库异常1");
				ex.printStackTrace();
				// Retry trace: counts 0, 1 and 2 each restore from backup, count 3 deletes the
				// backup and leaves no file, so the next open starts a new empty database; a
				// failure at count 4 rethrows.
				if (restroeCount > 3) {
					throw ex instanceof RuntimeException ? (RuntimeException) ex
							: new RuntimeException(ex);
				}
				restroeDataBase();
				db = openOrCreateDatabase(name, mode, factory);

			}
			return db;

		}

		@SuppressLint("NewApi")
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory,
				DatabaseErrorHandler errorHandler) {
			// Holds the same lock as newInstance; the recursive retry re-enters it, and other
			// threads wait until recovery ends.
			synchronized (GlobalDataBaseHelper.class) {
				SQLiteDatabase db = null;
				try {

					// NO_LOCALIZED_COLLATORS skips creating the android_metadata locale table.
					db = SQLiteDatabase
							.openDatabase(getDatabasePath(name)
									.getAbsolutePath(), factory,
									SQLiteDatabase.CREATE_IF_NECESSARY
											| SQLiteDatabase.NO_LOCALIZED_COLLATORS,
									errorHandler);
					if (!isBaked) {
						createDatabaseBak();
						isBaked = true;
					}
				} catch (Exception ex) {
					Log.e("数据库异常2");
					ex.printStackTrace();
					if (restroeCount > 3) {
						throw ex instanceof RuntimeException ? (RuntimeException) ex
								: new RuntimeException(ex);
					}
					restroeDataBase();
					try {
						// Waits one second before each retry.
						Thread.sleep(1000);
					} catch (Exception ex1) {
						ex1.printStackTrace();
					}
					db = openOrCreateDatabase(name, mode, factory, errorHandler);
				}
				return db;

			}
		}

		private void createDatabaseBak() {
			Log.e("备份数据库");
			// Runs right after a successful open, so the copy reflects the file as it was when
			// first opened in this process.
			FileOperator.copyFile(DATABSE_PATH, DATABSE_BAKPATH);
		}

		private void restroeDataBase() {
			Log.e("恢复数据库" + restroeCount);
			// The damaged file is removed on every attempt, even when there is no backup to copy,
			// so the retry then creates a fresh file.
			File dbFile = new File(DATABSE_PATH);
			if (dbFile != null && dbFile.exists()) {
				dbFile.delete();
			}

			File dbBakFile = new File(DATABSE_BAKPATH);
			if (dbBakFile != null && dbBakFile.exists() && dbBakFile.canRead()) {
				if (restroeCount < 3) {
					FileOperator.copyFile(DATABSE_BAKPATH, DATABSE_PATH);
				} else {
					// 尝试三次失败删除备份文件
					Log.e("恢复数据库失败删除备份文件");
					dbBakFile.delete();
				}
			}
			restroeCount++;

		}

	}

}
