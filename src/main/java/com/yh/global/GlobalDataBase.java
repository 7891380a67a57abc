package com.yh.global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Static data access for the app's SQLite database, obtained through GlobalDataBaseHelper. caruser
 * maps phone numbers to user types 1, 2 and 4, and manage holds named managers whose numbers are
 * mirrored into caruser as type 4 unless they belong to the owner. Location keeps only the latest
 * fix, and LocationHistory is a rolling list trimmed before each insert. Location methods lock on
 * YHLocation.class and history methods on LocationHistroy.class, so each group is serialised. Most
 * user and manager methods report failure as false, null, -1 or an empty list, while the location
 * reads and history trims let exceptions propagate.
 */
public class GlobalDataBase {

	/**
	 * Buffer reused by the Location insert and cleared before each one.
	 */
	static ContentValues values = new ContentValues();
	
	/**
	 * Private copies of the GlobalBaseColumns helpers: true means no exception was thrown, not
	 * that a row was written or matched.
	 */
	private static boolean insert(Context mContext, String table, ContentValues values) {
		try {
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(mContext);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.insert(table, null, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	private static boolean update(Context mContext, String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(mContext);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.update(table, values, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean delete(Context mContext, String table, String whereClause, String[] whereArgs) {
		try {
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(mContext);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete(table, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 添加授权用户
	 * 
	 * @param context
	 * @param phone
	 *            手机号码
	 * @param result
	 *            用户类型
	 * @return 添加成功返回true，出现异常则返回false.
	 */
	public static boolean addUser(Context context, String phone, int result) {
		// Uses a new ContentValues per call, unlike the shared static buffer used by addLocation.
		ContentValues values = new ContentValues();
		values.put("phonenum", phone);
		values.put("type", result);
		return insert(context, "caruser", values);
	}
	
	public static boolean getManagetInfo(Context context, String keyTel){
		
		return false;
	}

	/**
	 * 向数据库插入一条授权的用户的电话号码
	 * 
	 * @param context
	 * @param phone
	 *            String类型，电话号码。
	 * @return 如果添加成功返回true,如果添加是出现异常则返回false.
	 */
	public static boolean addDebugUser(Context context, String phone) {
		// 类型2：调试用户
		return addUser(context, phone, 2);
	}

	/**
	 * @param context
	 *            上下文
	 * @return 返回所有授权开启的用户手机号码，为ArrayList<User> 对象；失败返回空集合。
	 */
	public static ArrayList<User> getAllUsers(Context context) {
		// Builds one User(phone, type) per caruser row. On an exception the rows read so far are
		// returned, so a failure and an empty table can both yield an empty list.
		ArrayList<User> result = new ArrayList<User>();

		try {
			String sql = String.format("select * from %s ", "caruser");
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String phone = cursor.getString(cursor.getColumnIndex("phonenum"));
					final int type = cursor.getInt(cursor.getColumnIndex("type"));
					User user = new User(phone, type);
					result.add(user);
				}
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 添加管理人信息
	 * 
	 * @param context
	 *            上下文。
	 * @param name
	 *            String类型，管理人姓名。
	 * @param tel
	 *            String类型，管理人电话号码。
	 */
	public static boolean addManageInfo(Context context, String name, String tel) {
		// Writes the manager and, unless the number is the owner's, a type-4 caruser row, both in
		// one transaction so neither remains if the other fails.
		boolean rs = false;
		if (name == null || name.equals("")) {
			name = "未命名";
		}
		// 类型4：亲友用户
		String sql = String.format("replace into %s values((select %s from %s where %s=?),?,?);",
				"caruser", "_id", "caruser", "phonenum");
		// Each statement binds its three values positionally. The subquery finds the _id of an
		// existing row with that phone, so REPLACE overwrites that row in place; with no match the
		// subquery gives NULL for _id. For manage the values are (_id, name, phone), and for
		// caruser (_id, phone, "4").
		String sql1 = String.format("replace into %s values((select %s from %s where %s=?),?,?);",
				"manage", "_id", "manage", "phonenum");
		try {
			String owner_tel = null;
			// The owner is read before the transaction starts; with no owner, owner_tel stays null
			// and the caruser row is always written.
			User user = GlobalDataBase.getOwner(context);
			if (user != null) {
				owner_tel = user.getPhone();
			}
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL(sql1, new Object[] { tel, name, tel });
				// The owner's own number keeps type 1. A null tel throws here after the manage
				// statement, so the transaction rolls back and the method returns false.
				if(!tel.equals(owner_tel)){
					db.execSQL(sql, new Object[] { tel, tel, "4" });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
			rs = true;
		} catch (Exception e) {
			e.printStackTrace();
			rs = false;
		}
		return rs;
	}

	/**
	 * 得到所有的管理人的信息
	 * 
	 * @param context
	 *            上下文。
	 * @return 返回 ArrayList<User>类型，用户信息集合。
	 */
	public static ArrayList<User> getAllUserManages(Context context) {
		// Each manager's type comes from a separate caruser lookup through searchType, so a
		// manager with no caruser row gets -1.
		ArrayList<User> result = new ArrayList<User>();
		try {
			String sql = String.format("select * from %s ", "manage");
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			
			int type=0;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String tel = cursor.getString(cursor.getColumnIndex("phonenum"));
					type=searchType(context, "caruser", tel);
					User user = new User(name, tel, type);
					result.add(user);
				}
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 查找用户类型
	 * 
	 * @param context
	 *            上下文。
	 * @param tabelName
	 *            String类型，表名。
	 * @param tel
	 *            String类型，用户电话号码。
	 * @return int类型，用户类型。
	 */
	public static int searchType(Context context, String tabelName, String tel) {
		// The table name is formatted into the SQL while tel is bound. Returns the type of the
		// first matching row, or -1 when none matches or an exception occurs.
		int result = -1;
		try {
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = String.format("select * from %s where %s=?", tabelName, "phonenum");
			Cursor cursor = db.rawQuery(sql, new String[] { tel });
			if (!cursor.moveToNext()) {
				result = -1;
				cursor.close();
				db.close();
			} else {
				result = cursor.getInt(cursor.getColumnIndex("type"));
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (db != null) {
					db.close();
					db = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Returns the manage _id for the number, or -1 when it is absent; exceptions are swallowed
	 * without printing.
	 */
	public static int searchManagePhone(Context context, String tel) {

		int result = -1;
		try {
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = String.format("select * from %s where %s=?", "manage",
					"phonenum");
			Cursor cursor = db.rawQuery(sql, new String[] { tel });
			if (!cursor.moveToNext()) {
				result = -1;
			} else {
				result = cursor.getInt(cursor.getColumnIndex("_id"));

			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 更新管理人的信息
	 * 
	 * @param context
	 *            上下文。
	 * @param name
	 *            , String类型，管理人姓名，如果维持原管理人姓名则为null.
	 * @param old_tel
	 *            String类型，原手机号。
	 * @param new_tel
	 *            String类型，新手机号，如果维持原管理人电话则为null.
	 * @return boolean类型，更新成功则返回true，更新出现异常则返回false.
	 */
	public static boolean upManageDate(Context context, String name, String old_tel, String new_tel) {

		// One ContentValues is shared. With a new_tel, the caruser row is renamed first while the
		// values hold only phonenum. Then name is added, and the same values update the manage
		// row, which is still keyed by old_tel.
		ContentValues values = new ContentValues();
		if (new_tel != null) {
			values.put("phonenum", new_tel);
			update(context, "caruser", values, "phonenum" + " = ?",
					new String[] { old_tel });

		}
		if (name != null) {
			values.put("name", name);
		}

		// Only this update's outcome is returned. If name and new_tel are both null, the values
		// are empty, SQLiteDatabase.update throws IllegalArgumentException, and false comes back.
		return update(context, "manage", values, "phonenum" + " = ?",
				new String[] { old_tel });

	}

	/**
	 * Sets every type-4 user to type "0". The update matches on type rather than on one user, so
	 * the first pass changes all such rows and later passes match none.
	 */
	public static void onUpFriendsPermission(Context context) {
		ArrayList<User> userlist = new ArrayList<User>();
		userlist = getAllUsers(context);
		ContentValues values = new ContentValues();
		values.put("type", "0");

		for (int i = 0; i < userlist.size(); i++) {

			if (userlist.get(i).getType() == 4) {
				update(context, "caruser", values, "type" + " = ?",
						new String[] { "4" });
			}
		}

	}

	/**
	 * Counts type-4 rows in memory; the result is also 0 when getAllUsers fails.
	 */
	public static int onGetFamilyNum(Context context) {
		int num = 0;
		ArrayList<User> userlist = new ArrayList<User>();
		userlist = getAllUsers(context);

		for (int i = 0; i < userlist.size(); i++) {

			if (userlist.get(i).getType() == 4) {
				num++;
			}
		}
		return num;

	}

	/**
	 * 删除管理记录
	 * 
	 * @param context
	 *            上下文。
	 * @param tel
	 *            String类型，管理人电话。
	 * @return boolean类型,操作成功则返回true,否则返回false.
	 */
	public static boolean deleteManageDate(Context context, String tel) {

		// Both deletes run in one transaction, so the number leaves manage and caruser together or
		// not at all. Any exception gives false without printing.
		boolean rs = true;
		String sql = String.format("delete from %s where %s=?", "manage",
				"phonenum");
		String sql1 = String.format("delete from %s where %s=?", "caruser", "phonenum");
		try {
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL(sql, new Object[] { tel });
				db.execSQL(sql1, new Object[] { tel });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
			helper.close();
		} catch (Exception e) {
			rs = false;
		}
		return rs;
	}

	/**
	 * Empties the named table and returns true. Nothing is caught, so errors reach the caller,
	 * after the transaction is ended.
	 */
	public static boolean deleteAllData(Context context, String tabel_name) {
		GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// A null where clause deletes every row of the table.
			db.delete(tabel_name, null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
		helper.close();
		return true;
	}

	/**
	 * 得到车主的信息。
	 * 
	 * @param context
	 *            上下文。
	 * @return 返回车主用户信息，如果没有车主则返回null.
	 */
	public static User getOwner(Context context) {
		// Takes the first caruser row whose type is 1; returns null when none exists or the read
		// fails.
		User result = null;

		try {
			// 类型1：车主
			String sql = String.format("select * from %s where %s ='%s' ", "caruser", "type",
					1);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String phone = cursor.getString(cursor.getColumnIndex("phonenum"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					result = new User(phone, type);
				}
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 设置车主
	 * 
	 * @param context
	 *            上下文
	 * @param phonenum
	 *            要设置车主的手机号
	 * @return 如果设置车主成功，则返回true;否则返回false.
	 */
	public static boolean setOwner(Context context, String phonenum) {
		// Only exactly 11 digits pass, so numbers with a '+', spaces or another length return
		// false before the database is touched.
		if (phonenum == null || !phonenum.matches("\\d{11,11}")) {
			return false;
		}
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			// First removes any row already holding this number, whatever its type. The REPLACE
			// then reuses the _id of the current type-1 row, so the previous owner row is
			// overwritten rather than joined by a second one. Example: if the number is already
			// the owner, the delete removes that row, and the subquery then finds no type-1 row
			// and yields NULL for _id.
			String sqldelete = String.format("delete from %s where %s='%s';","caruser","phonenum",phonenum);
			String sql = String.format("replace into %s values((select %s from %s where %s='%s'),'%s','%s');",
					"caruser", "_id", "caruser", "type", 1, phonenum,
					1);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL(sqldelete);
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * 得到用戶的信息
	 * 
	 * @param context
	 *            上下文
	 * @param phonenum
	 *            要获取信息的手机号
	 * @return 如果查询成功，则返回该手机号码的查询信息，如果不存在该手机号码则返回null
	 */
	public static User getUser(Context context, String phonenum) {
		// Binds the number as a parameter and returns the first match, or null when there is none
		// or the read fails.
		User result = null;

		try {
			String sql = String.format("select * from %s where %s =? ", "caruser", "phonenum");
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { phonenum });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					String phone = cursor.getString(cursor.getColumnIndex("phonenum"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					result = new User(phone, type);
				}
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Location holds only the newest fix: all rows are deleted, then one is inserted. The static
	 * values buffer is shared across calls, so it is cleared and filled only under the
	 * YHLocation.class lock, which deleteAllLocation and getLastLoaction also take.
	 */
	public static synchronized boolean addLocation(Context context, double lat, double lng, String mtime) {
		synchronized (YHLocation.class) {
			deleteAllLocation(context);
			values.clear();
			values.put("lat", lat);	
			values.put("lng", lng);	
			values.put("mtime", mtime);				
			return insert(context, "Location", values);
		}
	}
	
	public static boolean deleteAllLocation(Context context) {
		synchronized (YHLocation.class) {
			return delete(context, "Location", null,null);
		}
	}

	
	/**
	 * Always returns a new YHLocation; with an empty table its setters are never called.
	 * Exceptions are not caught.
	 */
	public static synchronized YHLocation getLastLoaction(Context context) {
		synchronized (YHLocation.class) {
			YHLocation location = new YHLocation();
			// Ordering by _id descending with limit 1 picks the most recently inserted row.
			String sql = String.format("select * from %s order by %s desc limit 1", "Location", "_id");
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					double lat=cursor.getDouble(cursor.getColumnIndex("lat"));
					double lng=cursor.getDouble(cursor.getColumnIndex("lng"));
					String time=cursor.getString(cursor.getColumnIndex("mtime"));
					location.setLat(lat);
					location.setLng(lng);
					location.setTime(time);
				}
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}
			return location;
		}
	}
	
	
	
	/**
	 * Trims before inserting, so with 60 rows stored one is removed and the new row makes 60
	 * again. Runs under the LocationHistroy.class lock shared by every history method. Java locks
	 * are reentrant, so the nested trim call does not block.
	 */
	public static boolean addLocationHistroy(Context context, double lat, double lng, String time) {
		synchronized (LocationHistroy.class) {
			deleteUnVaildHistroy(context);
			ContentValues values = new ContentValues();
			values.put("lat", lat);
			values.put("lng", lng);
			values.put("mtime", time);
			return insert(context, "LocationHistory", values);
		}
	}

	/**
	 * Removes at most the single oldest row per call. Example: with 65 rows stored, one is deleted
	 * and the following insert brings the count back to 65, so the table stays at 65.
	 */
	public static boolean deleteUnVaildHistroy(Context context) {
		synchronized (LocationHistroy.class) {
			String sql = String.format("select count(*) from %s", "LocationHistory");
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			int count = 0;
			if (cursor != null) {
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
			cursor.close();

			// 记录达到60条时删除最早的一条
			if (count >= 60) {
				String sqlDelete = String.format("delete from %s where %s=(select min(%s) from %s)",
						"LocationHistory",
						"_id",
						"_id",
						"LocationHistory");
				db.execSQL(sqlDelete);
			}
			db.close();
			return true;
		}
	}


	/**
	 * Returns every history row, oldest first. The read is not caught, so an exception reaches the
	 * caller.
	 */
	public static ArrayList<LocationHistroy> getAllHistroy(Context context) {
		synchronized (LocationHistroy.class) {
			ArrayList<LocationHistroy> result = new ArrayList<LocationHistroy>();
			String sql = String.format("select * from %s order by %s asc",
					"LocationHistory",
					"_id");
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					int id = cursor.getInt(cursor
							.getColumnIndex("_id"));
					double tLat = cursor.getDouble(cursor
							.getColumnIndex("lat"));
					double tLng = cursor.getDouble(cursor
							.getColumnIndex("lng"));
					String time = cursor.getString(cursor
							.getColumnIndex("mtime"));
					LocationHistroy histroy = new LocationHistroy();
					histroy.setId(id);
					histroy.setLat(tLat);
					histroy.setLng(tLng);
					histroy.setTime(time);
					result.add(histroy);

				}
			}

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}

			return result;
		}
	}


	public static ArrayList<LocationHistroy> getHistroys(Context context, int size) {

		synchronized (LocationHistroy.class) {
			ArrayList<LocationHistroy> result = new ArrayList<LocationHistroy>();
			// "limit 0,size" skips no rows and returns the first size rows, which are the oldest
			// ones. A size of 0 yields none, and in SQLite a negative size means no limit.
			String sql = String.format("select * from %s order by %s asc limit 0,%s", "LocationHistory",
					"_id",size);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					double tLat = cursor.getDouble(cursor.getColumnIndex("lat"));
					double tLng = cursor.getDouble(cursor.getColumnIndex("lng"));
					String time = cursor.getString(cursor.getColumnIndex("mtime"));
					LocationHistroy histroy = new LocationHistroy();
					histroy.setId(id);
					histroy.setLat(tLat);
					histroy.setLng(tLng);
					histroy.setTime(time);
					result.add(histroy);
				}
			}

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
				db = null;
			}

			return result;
		}
	}

	/**
	 * Deletes every row whose _id is at most id. Passing the last id from a getHistroys batch
	 * removes that batch and anything older. The id is formatted into the SQL as a number.
	 */
	public static boolean deleteUnVaildHistroy(Context context, int id) {

		synchronized (LocationHistroy.class) {
			String sql =String.format("delete from %s where %s<=%s", "LocationHistory",
					"_id",id);
			GlobalDataBaseHelper helper =  GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(sql);
			db.close();
			return true;
		}
	}


}
