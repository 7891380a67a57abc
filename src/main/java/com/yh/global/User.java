/*
 * Stores and queries the car's people in two tables of the shared app database. The caruser table
 * holds one row per phone number with a role type, and the manage table holds a display name per
 * phone. Every method opens the database through GlobalDataBaseHelper.newInstance, and writes that
 * touch both tables run inside one transaction so they succeed or fail together. setOwner and
 * addManageInfo fill the rows, and getAllUserManages joins the two tables for the owner and family
 * members. getUserManagesJson turns that joined list into a JSON string, while most readers
 * swallow errors and return an empty list, null or zero.
 */
package com.yh.global;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

public class User extends GlobalBaseColumns {

	/**
	 * 0为普通用户 1为车主, 2为测试行驶车辆 3为测试没有车主的车辆 4为副车主
	 */

	public static final int TYPE_USER = 0;
	public static final int TYPE_OWNER = 1;
	public static final int TYPE_DEBUG = 2;
	public static final int TYPE_DEBUG_HASOWNER = 3;
	public static final int TYPE_FAMILIES = 4;
	public static final String DEBUG_PHONE = "34343434343";

	public static final String TABLE_NAME = "caruser";
	public static final String TABLE_MANAGE_NAME = "manage";

	public static final String VALUE_PHONE = "phonenum";
	public static final String VALUE_TYPE = "type";

	public static final String VALUE_NAME = "name";

	public static final String VALUE_VISITOR_PERMISSION = "visitor_permission";

	public static final String AUTHORITY = "com.yh.providers.user";
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd." + AUTHORITY + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd." + AUTHORITY + "." + TABLE_NAME;
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	/**
	 * Only the three-argument constructor fills this, as getAllUserManages does; users read from
	 * caruser alone keep it null.
	 */
	private String name;
	private String phone;
	private int type;

	public User() {

	}

	public User(String phone, int type) {
		setPhone(phone);
		setType(type);
	}

	public User(String name, String phone, int type) {
		setUserName(name);
		setPhone(phone);
		setType(type);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserName() {
		// A null name reads as the fixed placeholder "未命名" (unnamed), so callers never get null
		// here.
		return name != null ? name : "未命名";
	}

	public void setUserName(String name) {
		this.name = name;
	}

	/**
	 * 添加一个指定类型的用户
	 * 
	 * @param context
	 * @param phone
	 * @param type
	 */
	public static boolean addUser(Context context, String phone, int type) {
		// Writes only phone and type, with no duplicate check here; the boolean is whatever the
		// inherited insert reports.
		ContentValues values = new ContentValues();
		values.put(VALUE_PHONE, phone);
		values.put(VALUE_TYPE, type);
		return insert(context, TABLE_NAME, values);

	}

	/**
	 * Returns every caruser row as phone and type only, with no name; an error part-way returns
	 * the users read so far, or an empty list.
	 */
	public static ArrayList<User> getAllUsers(Context context) {
		ArrayList<User> users = new ArrayList<User>();
		try {
			String sql = String.format("select * from %s ", TABLE_NAME);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase cx = helper.getWritableDatabase();
			Cursor cursor = cx.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String phone = cursor.getString(cursor
							.getColumnIndex(VALUE_PHONE));
					int type = cursor.getInt(cursor.getColumnIndex(VALUE_TYPE));

					User user = new User(phone, type);
					users.add(user);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return users;
	}

	/**
	 * Only the first owner row is used; the result is null when no owner row exists or the query
	 * fails.
	 */
	public static User getOwner(Context context) {

		User owner = null;
		try {
			String sql = String.format("select * from %s where %s ='%s' ",
					TABLE_NAME, VALUE_TYPE, TYPE_OWNER);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase cx = helper.getWritableDatabase();
			Cursor cursor = cx.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				String phone = cursor.getString(cursor
						.getColumnIndex(VALUE_PHONE));
				int type = cursor.getInt(cursor.getColumnIndex(VALUE_TYPE));
				owner = new User(phone, type);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return owner;
	}

	public static boolean setOwner(Context context, String phonenum) {
		boolean ret = false;
		// matches() needs the whole string to be exactly eleven digits, so a ten-digit number or
		// one with a leading "+" returns false without touching the database.
		if ((phonenum == null) || !phonenum.matches("\\d{11,11}"))
			return ret;
		try {
			// Deleting first removes any existing row with the new owner's phone, such as a family
			// entry, so that phone does not end up in two rows.
			String sqldelete = String.format("delete from %s where %s='%s';",
					TABLE_NAME, VALUE_PHONE, phonenum);
			// The replace reuses the _id of the current owner row, so the old owner is overwritten
			// rather than kept; values are positional as _id, phone, type. Example: owner A sits
			// in row 3, and setOwner(B) deletes B's rows and rewrites row 3 as B with type 1. With
			// no owner, the subselect gives NULL for the id.
			String sql = String
					.format("replace into %s values((select %s from %s where %s='%s'),'%s','%s');",
							TABLE_NAME, GlobalBaseColumns._ID, TABLE_NAME,
							VALUE_TYPE, TYPE_OWNER, phonenum, TYPE_OWNER);

			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase sd = helper.getWritableDatabase();
			sd.beginTransaction();
			try {
				sd.execSQL(sqldelete);
				sd.execSQL(sql);
				sd.setTransactionSuccessful();
			} finally {
				sd.endTransaction();
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Unlike getOwner, the phone is passed as a bound argument; returns the first match, or null.
	 */
	public static User getUser(Context context, String phonenum) {
		User owner = null;
		try {
			String sql = String.format("select * from %s where %s = ? ",
					TABLE_NAME, VALUE_PHONE);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase cx = helper.getWritableDatabase();
			Cursor cursor = cx.rawQuery(sql, new String[] { phonenum });
			if (cursor != null && cursor.moveToNext()) {
				String phone = cursor.getString(cursor
						.getColumnIndex(VALUE_PHONE));
				int type = cursor.getInt(cursor.getColumnIndex(VALUE_TYPE));
				owner = new User(phone, type);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return owner;
	}

	/**
	 * Upserts the display name in manage and, unless tel is the current owner's phone, makes tel a
	 * family member (type 4) in caruser; both rows are keyed by phone, so repeated calls rewrite
	 * the same rows.
	 */
	public static boolean addManageInfo(Context context, String name, String tel) {
		String sql = String
				.format("replace into %s values((select %s from %s where %s=?),?,'%s');",
						TABLE_NAME, GlobalBaseColumns._ID, TABLE_NAME,
						VALUE_PHONE, TYPE_FAMILIES);
		String sql1 = String
				.format("replace into %s values((select %s from %s where %s=?),?,?);",
						TABLE_MANAGE_NAME, GlobalBaseColumns._ID,
						TABLE_MANAGE_NAME, VALUE_PHONE);

		boolean rs = false;

		try {
			// The owner lookup runs before the transaction; with no owner, phone stays null and
			// tel is always written as family.
			User user = getOwner(context);
			String phone = null;
			if (user != null) {
				phone = user.getPhone();
			}
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase sd = helper.getWritableDatabase();
			sd.beginTransaction();
			try {
				// Bind order follows the placeholders: the subselect's phone, then name, then
				// phone, so manage's columns are positional as _id, name, phone.
				sd.execSQL(sql1, new Object[] { tel, name, tel });
				// the owner keeps his own type and is not turned into a family member
				if (!tel.equals(phone)) {
					sd.execSQL(sql, new Object[] { tel, tel });
				}
				sd.setTransactionSuccessful();
			} finally {
				sd.endTransaction();
			}

			rs = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rs;

	}

	/**
	 * The left join keeps owner and family rows that have no manage row, so their name comes back
	 * null and getUserName shows the placeholder; every other type is left out.
	 */
	public static ArrayList<User> getAllUserManages(Context context) {
		ArrayList<User> users = new ArrayList<User>();
		try {
			String sql = String
					.format("select %s.%s,%s,%s from %s left join %s on %s.%s==%s.%s  where %s==%s or %s==%s",
							TABLE_NAME, VALUE_PHONE, VALUE_TYPE, VALUE_NAME,
							TABLE_NAME, TABLE_MANAGE_NAME, TABLE_NAME,
							VALUE_PHONE, TABLE_MANAGE_NAME, VALUE_PHONE,
							VALUE_TYPE, TYPE_OWNER, VALUE_TYPE, TYPE_FAMILIES);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase cx = helper.getWritableDatabase();
			Cursor cursor = cx.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex(VALUE_NAME));
					String phone = cursor.getString(cursor
							.getColumnIndex(VALUE_PHONE));
					int type = cursor.getInt(cursor.getColumnIndex(VALUE_TYPE));

					User user = new User(name, phone, type);
					users.add(user);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return users;
	}

	/**
	 * selectionArg is the phone currently stored. A non-null tel first changes the phone in
	 * caruser, and because values is reused, that phone is also written to manage along with any
	 * new name. The result reflects only the manage update.
	 */
	public static boolean upManageDate(Context context, String name,
			String selectionArg, String tel) {
		ContentValues values = new ContentValues();
		if (tel != null) {
			values.put(VALUE_PHONE, tel);
			update(context, TABLE_NAME, values, VALUE_PHONE + " = ?",
					new String[] { selectionArg });
		}
		if (name != null) {
			values.put(VALUE_NAME, name);
		}
		return update(context, TABLE_MANAGE_NAME, values, VALUE_PHONE + " = ?",
				new String[] { selectionArg });
	}

	/**
	 * Demotes every family member (type 4) to an ordinary user (type 0). Each update matches all
	 * family rows at once, so the first family entry found changes them all and later iterations
	 * match none; with no family rows, nothing is written.
	 */
	public static void onUpFriendsPermission(Context context) {
		ArrayList<User> user = new ArrayList<User>();
		user = getAllUsers(context);

		ContentValues values = new ContentValues();
		values.put(User.VALUE_TYPE, "0");

		for (int i = 0; i < user.size(); i++) {
			if (user.get(i).getType() == TYPE_FAMILIES) {
				update(context, User.TABLE_NAME, values,
						User.VALUE_TYPE + " = ?",
						new String[] { Integer.toString(TYPE_FAMILIES) });
			}
		}
	}

	/**
	 * Counts family rows only, without the owner; returns 0 when the query fails.
	 */
	public static int getFamilyCount(Context context) {
		int count = 0;
		try {
			String sql = String.format(
					"select count(*) from %s where %s='%s';", TABLE_NAME,
					VALUE_TYPE, TYPE_FAMILIES);
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase cx = helper.getWritableDatabase();
			Cursor cursor = cx.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public static boolean deleteManageDate(Context context, String tel) {
		String sql2 = String.format("delete from %s where %s=?",
				TABLE_MANAGE_NAME, VALUE_PHONE);
		String sql1 = String.format("delete from %s where %s=?", TABLE_NAME,
				VALUE_PHONE);
		boolean rs;
		try {
			GlobalDataBaseHelper helper = GlobalDataBaseHelper
					.newInstance(context);
			SQLiteDatabase sd = helper.getWritableDatabase();
			// Deletes the manage row, then the caruser row, in one transaction. Any exception
			// rolls both back and returns false, while a tel with no rows still returns true.
			sd.beginTransaction();
			try {
				sd.execSQL(sql2, new Object[] { tel });
				sd.execSQL(sql1, new Object[] { tel });
				sd.setTransactionSuccessful();
			} finally {
				sd.endTransaction();
			}
			rs = true;
		} catch (Exception e) {
			rs = false;
		}

		return rs;

	}

	/**
	 * table_name is used as given, so any table of this database can be emptied; returns true
	 * whenever no exception escapes.
	 */
	public static boolean deleteAllData(Context context, String table_name) {
		boolean rs;
		GlobalDataBaseHelper helper = GlobalDataBaseHelper
				.newInstance(context);
		SQLiteDatabase sd = helper.getWritableDatabase();
		sd.beginTransaction();
		// Removes every row of the named table. Exceptions are not caught here, but the
		// transaction is ended first.
		try {
			sd.delete(table_name, null, null);
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
		rs = true;

		return rs;

	}

	/**
	 * Builds the JSON by hand from getAllUserManages, with uid always empty and rows of other
	 * types skipped. Example: owner p1 named A plus unnamed relatives p2 and p3 give
	 * {"users":{"owner":[{"uid":"","username":"p1","nickname":"A"}],"relatives":[{…"p2"…},{…"p3"…}]}},
	 * each relative's nickname being the placeholder.
	 */
	public static String getUserManagesJson(Context context) {
		ArrayList<User> users = User.getAllUserManages(context);
		StringBuilder owner = new StringBuilder();
		StringBuilder relatives = new StringBuilder();
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getType() == User.TYPE_FAMILIES) {
				relatives.append("{");
				relatives.append("\"" + "uid" + "\"" + ":\"\",");
				relatives.append("\"" + "username" + "\"" + ":");
				relatives.append("\"" + users.get(i).getPhone() + "\",");
				relatives.append("\"" + "nickname" + "\"" + ":");
				relatives.append("\"" + users.get(i).getUserName() + "\"},");

			} else if (users.get(i).getType() == User.TYPE_OWNER) {
				owner.append("{");
				owner.append("\"" + "uid" + "\"" + ":\"\",");
				owner.append("\"" + "username" + "\"" + ":");
				owner.append("\"" + users.get(i).getPhone() + "\",");
				owner.append("\"" + "nickname" + "\"" + ":");
				owner.append("\"" + users.get(i).getUserName() + "\"}");
			}
		}

		// drop the trailing comma after the last relative
		if (relatives.length() > 0) {

			relatives.delete(relatives.length() - 1, relatives.length());
		}
		String data = String.format(
				"{\"users\":{\"owner\":[%s],\"relatives\":[%s]}}", owner,
				relatives);
		return data;

	}
}
