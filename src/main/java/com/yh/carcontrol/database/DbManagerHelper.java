/*
 * Holds one shared xUtils DbManager for the database file userdata.db, which it opens in a
 * directory the caller gives. initManager closes any open manager before it opens a new one.
 * getManager returns the current manager, or null before initManager and after a successful close.
 * All three methods lock on the class, so their steps never interleave.
 */
package com.yh.carcontrol.database;

import com.yh.log.Log;

import java.io.File;
import java.io.IOException;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class DbManagerHelper {

	private static DbManager dbManager;

	public static DbManager getManager() {
		synchronized (DbManagerHelper.class) {
			return dbManager;
		}
	}

	public static DbManager initManager(String dirpath) {
		synchronized (DbManagerHelper.class) {
			close();
			File dir = new File(dirpath);
			DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("userdata.db")
					.setDbVersion(1)
					.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
						@Override
						public void onUpgrade(DbManager db, int oldVersion,
								int newVersion) {

						}
					}).setTableCreateListener(new DbManager.TableCreateListener() {

						@Override
						public void onTableCreated(DbManager arg0,
								TableEntity<?> arg1) {

						}
					}).setDbDir(dir);
			dbManager = x.getDb(daoConfig);
			Log.e("initManager:%s", dirpath);
		}
		return dbManager;
	}

	public static void close() {
		synchronized (DbManagerHelper.class) {
			if (null != dbManager) {
				try {
					dbManager.close();
					// The field is cleared only when close succeeds; after an IOException the old
					// manager stays referenced and getManager still returns it.
					dbManager = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
