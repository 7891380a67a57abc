/*
 * Keeps each signed-in account's local records in its own SQLite database: phone numbers that were
 * sent to, home and company addresses, favorites, visited places, search terms, received address
 * messages, a few preference values, and cars. `init` must supply a Context first. After that,
 * `getInstance` hands out one shared instance tied to the current account's phone number. When
 * that number changes, it closes the database and reopens one in a cache subdirectory named after
 * the new number. Every record method goes through `DbManagerHelper.getManager()` and catches
 * `DbException` there. It then reports failure through its return value (false, null, -1, "" or an
 * empty list) or, for void methods, only prints the stack trace.
 */
package com.yh.carcontrol.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.yh.carcontrol.database.DbManagerHelper;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.Car;
import com.yh.carcontrol.database.bean.Company;
import com.yh.carcontrol.database.bean.Favorite;
import com.yh.carcontrol.database.bean.Histroy;
import com.yh.carcontrol.database.bean.Home;
import com.yh.carcontrol.database.bean.Preferences;
import com.yh.carcontrol.database.bean.PushHistroy;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.database.bean.RecentCar;
import com.yh.carcontrol.database.bean.SearchHistroy;
import com.yh.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @describe  数据库辅助类
 */
public class RecordDataBaseHelper {

	/**
	 * Set by `init` and read by `getInstance` for the phone number and the cache directory, so
	 * `init` has to run before the first `getInstance` call.
	 */
	private static Context context;

	public static void init(Context _context) {
		context = _context;
	}

	// 最小距离
	public static final int MIN_DISTANCE = 15;

	/**
	 * Volatile so the double-checked creation in `getInstance` never publishes a half-built
	 * instance to another thread.
	 */
	private static volatile RecordDataBaseHelper helper;

	/**
	 * The phone number whose database this instance opened. `getInstance` compares it with the
	 * current number on every call to decide whether to reopen.
	 */
	private String userPhoneNum = "";

	/**
	 * 自定义的 DatabaseContext，用来重定向数据库的位置
	 *
	 */
	private static class CustomPathDatabaseContext extends ContextWrapper {
		/**
		 * Directory that replaces the platform's default database location. It is joined with each
		 * database name in `getDatabasePath`.
		 */
		private String mDirPath = null;

		public CustomPathDatabaseContext(Context base, String dir_path) {
			super(base);

			mDirPath = dir_path;
		}

		/**
		 * Resolves `name` under `mDirPath` and creates any missing parent directories, so that
		 * SQLite can create the file. For example, directory `<cache>/N` and name `a.db` give
		 * `<cache>/N/a.db`.
		 */
		@Override
		public File getDatabasePath(String name) {
			String path = mDirPath + File.separator + name;

			File result = new File(path);

			File parent = result.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			return result;
		}

		/**
		 * Opens through the redirected path from `getDatabasePath`, so the file lands in the
		 * per-account directory. The `mode` argument plays no part here.
		 */
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {

			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
		}

		/**
		 * Same redirection as the three-argument overload, with the error handler passed on to
		 * SQLite.
		 */
		@Override
		@SuppressLint("NewApi")
		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
				DatabaseErrorHandler errorHandler) {
			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
		}
	}

	private RecordDataBaseHelper(Context context) {
	}

	/**
	 * The first block drops the instance when the stored number differs from the current one.
	 * `close` also clears `helper`, so the creation block below runs again for the new account.
	 * Creation is double-checked under the class lock so concurrent callers build only one
	 * instance.
	 */
	public static RecordDataBaseHelper getInstance() {
		if (helper != null) {
			if (!helper.getUserPhoneNum().equals(Utils.getUtilsInstance().getPhoneNum(context))) {
				// 如果账号不一致，就需要关闭
				helper.close();
				helper = null;
			}
		}

		if (helper == null) {
			synchronized (RecordDataBaseHelper.class) {
				if (helper == null) {

					String userPhoneNum = Utils.getUtilsInstance().getPhoneNum(context);
					// Each account gets its own directory. For example, number N maps to
					// `<cacheDir>/N`, so switching accounts never mixes records.
					String userDbDir = context.getCacheDir().getAbsolutePath() + "/" + userPhoneNum;
					CustomPathDatabaseContext dbContext = new CustomPathDatabaseContext(context, userDbDir);

					helper = new RecordDataBaseHelper(dbContext);
					helper.setUserPhoneNum(userPhoneNum);

					Log.e("打开数据库：%s", userDbDir);

					// Points the shared manager at this account's directory. Every later
					// `getManager()` call in the record methods works on this database until
					// `close`.
					DbManagerHelper.initManager(userDbDir);
				}
			}
		}

		return helper;
	}

	/**
	 * Closes the shared manager and clears the singleton, so the next `getInstance` reopens the
	 * database for whichever number is current then.
	 */
	public synchronized void close() {
		DbManagerHelper.close();
		helper = null;
		Log.e("关闭数据库！");
	}

	/************************************************************
	 * 
	 * @describe 发送给电话号操作
	 * 
	 ************************************************************/

	public boolean addHistoryPhone(ContactsInfo contactsInfo) {
		// Keeps one row per phone number. A record is built with the current date, and any
		// existing row for the same phone lends its id, so `saveOrUpdate` overwrites that row's
		// name and time instead of inserting a duplicate. Returns true only when the lookup and
		// save both finish without a `DbException`.
		PushHistroy pushHistroy = new PushHistroy();
		pushHistroy.setContactsName(contactsInfo.contactsName);
		pushHistroy.setContactsPhone(contactsInfo.contactsPhone);
		pushHistroy.setTime(Utils.getUtilsInstance().getCurrentDate());
		boolean result = false;
		try {
			PushHistroy oldhistroy = DbManagerHelper.getManager().selector(PushHistroy.class)
					.where("contactsPhone", "=", contactsInfo.contactsPhone).findFirst();
			if (oldhistroy != null) {
				pushHistroy.setId(oldhistroy.getId());
			}

			DbManagerHelper.getManager().saveOrUpdate(pushHistroy);
			result = true;

			Log.e("添加推送记录：" + pushHistroy.getId() + ":" + pushHistroy.getContactsName() + " " + pushHistroy.getContactsPhone() + " " + pushHistroy.getTime());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	// @return 返回发送过的历史电话号码
	public ArrayList<ContactsInfo> getPhoneHistory() {
		// Lists sent-to contacts, newest first, since `orderBy`'s second argument asks for
		// descending order. Only the name and phone are copied into `ContactsInfo`. A null result
		// or an error gives an empty list.
		ArrayList<ContactsInfo> contactsList = new ArrayList<ContactsInfo>();

		try {
			List<PushHistroy> pushHistroys = DbManagerHelper.getManager().selector(PushHistroy.class)
					.orderBy("time", true).findAll();
			if (pushHistroys != null) {

				for (PushHistroy histroy : pushHistroys) {
					ContactsInfo contactsInfo = new ContactsInfo();
					contactsInfo.contactsName = histroy.getContactsName();
					contactsInfo.contactsPhone = histroy.getContactsPhone();
					contactsList.add(contactsInfo);
					Log.e("返回发送过的历史电话号码 " + histroy.getContactsName() + " " + histroy.getContactsPhone() + " " + histroy.getTime());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		Log.e("返回发送过的历史电话号码=" + contactsList.size());
		return contactsList;
	}

	public void removePhoneHistory() {
		try {
			// Deletes every push-history row for the current account.
			DbManagerHelper.getManager().delete(PushHistroy.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every push-history row whose contactsPhone equals `phoneNumber`.
	 */
	public void removePhoneHistory(String phoneNumber, String name) {
		try {
			DbManagerHelper.getManager().delete(PushHistroy.class,
					WhereBuilder.b("contactsPhone", "=", phoneNumber));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public String getUserPhoneNum() {
		return userPhoneNum;
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	/************************************************************
	 * 
	 * @describe 公司地址操作
	 * 
	 ************************************************************/

	public boolean savaCompany(AddressInfo addressInfo) {
		boolean result = false;
		try {
			Company company = new Company(addressInfo);
			// It takes the place of the one before, as a new row whatever table its id came from.
			company.setId(0);
			// Clearing the table first keeps at most one company row, which is the row
			// `getCompanyAddress` reads with `findFirst`.
			DbManagerHelper.getManager().delete(Company.class);
			DbManagerHelper.getManager().saveOrUpdate(company);
			result = true;

			Log.e("保存公司地址：%s %s", company.getId(), company.getName());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean removeCompany() {
		boolean result = false;
		try {
			DbManagerHelper.getManager().delete(Company.class);
			result = true;
			Log.e("删除公司地址");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the single stored company row, or null when none is saved or the query fails.
	 */
	public AddressInfo getCompanyAddress() {
		Company company = null;
		try {
			company = DbManagerHelper.getManager().selector(Company.class).findFirst();
			Log.e("返回公司地址:%s", company == null ? "" : company.getName());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return company;
	}

	/**
	 * @describe 家地址操作
	 */

	public boolean savaHome(AddressInfo addressInfo) {
		boolean result = false;
		try {
			Home home = new Home(addressInfo);
			// It takes the place of the one before, as a new row whatever table its id came from.
			home.setId(0);
			// Clearing the table before saving keeps at most one home row, as with the company
			// address.
			DbManagerHelper.getManager().delete(Home.class);
			DbManagerHelper.getManager().saveOrUpdate(home);
			result = true;
			Log.e("保存家地址：%s:%s", home.getId(), home.getName());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean removeHome() {
		boolean result = false;
		try {
			DbManagerHelper.getManager().delete(Home.class);
			Log.e("删除家地址");
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the single stored home row, or null when none is saved or the query fails.
	 */
	public AddressInfo getHomeAddress() {
		Home home = null;
		try {
			home = DbManagerHelper.getManager().selector(Home.class).findFirst();
			Log.e("返回家地址:%s", home == null ? "" : home.getName());
		} catch (DbException e) {
			e.printStackTrace();
		}

		return home;
	}

	/************************************************************
	 * 
	 * @describe 收藏点操作
	 * 
	 ************************************************************/
	public boolean savaFavorite(AddressInfo addressInfo) {
		boolean result = false;
		try {
			Favorite favorite = new Favorite(addressInfo);
			// `save` inserts a new row on each call, so repeated calls for the same place add
			// separate favorites.
			DbManagerHelper.getManager().save(favorite);
			result = true;

			Log.e("保存收藏点：%s:%s", favorite.getId(), favorite.getName());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Finds a stored favorite that matches by name and nearness, then deletes only that one row by
	 * id. Returns false when nothing matches as well as on a database error.
	 */
	public boolean removeFavorite(AddressInfo addressInfo) {
		boolean result = false;
		try {

			Favorite favorite = getNearFavorite(addressInfo);
			if (favorite != null) {
				DbManagerHelper.getManager().deleteById(Favorite.class, favorite.getId());
				result = true;
				Log.e("删除收藏点：%s %s", favorite.getId(), favorite.getName());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 异常：可能返回空
	private Favorite getNearFavorite(AddressInfo addressInfo) {
		// Candidates must share the exact name. The first one within `MIN_DISTANCE` (15, as
		// measured by `Utils.getDistance`) wins. For example, with two same-named favorites, where
		// the first is 40 away and the second 10 away, the second is returned. Returns null for a
		// null address, no match, or a query error.
		Favorite near = null;
		if (addressInfo != null) {
			try {
				List<Favorite> favorites = DbManagerHelper.getManager().selector(Favorite.class)
						.where("name", "=", addressInfo.getName()).findAll();

				if (favorites != null) {
					for (Favorite tmp : favorites) {
						if (Utils.getDistance(tmp.getLat(), tmp.getLng(), addressInfo.getLat(),
								addressInfo.getLng()) <= MIN_DISTANCE) {
							near = tmp;
							break;
						}
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		return near;
	}

	/**
	 * True exactly when `getNearFavorite` finds a match. A null address returns false without
	 * logging.
	 */
	public boolean isFavorite(AddressInfo addressInfo) {
		boolean result = false;
		if (addressInfo != null) {
			Favorite nearfavorite = getNearFavorite(addressInfo);
			if (nearfavorite != null) {
				result = true;
			} else {
				result = false;
			}

			Log.e("isFavorite: %s %s", result, addressInfo.getName());
		}

		return result;
	}

	/**
	 * Favorite rows are returned as `AddressInfo`, newest first. An error or a null result gives
	 * an empty list.
	 */
	public List<AddressInfo> getFavoritesList() {

		List<AddressInfo> addressInfos = new ArrayList<AddressInfo>();
		try {
			List<Favorite> favorites = DbManagerHelper.getManager().selector(Favorite.class)
					.orderBy("time", true).findAll();
			if (favorites != null) {
				addressInfos.addAll(favorites);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return addressInfos;
	}

	/************************************************************
	 * 
	 * @describe 历史足迹操作
	 * 
	 ************************************************************/

	public boolean savaHistroy(AddressInfo addressInfo) {
		boolean result = false;
		try {
			Histroy histroy = new Histroy(addressInfo);
			// Whether this inserts or updates depends on the id the new `Histroy` carries when
			// `saveOrUpdate` runs.
			DbManagerHelper.getManager().saveOrUpdate(histroy);
			result = true;

			Log.e("添加足迹：%s %s %s", histroy.getId(), histroy.getName(), histroy.getTime());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean removeHistroy(AddressInfo addressInfo) {
		boolean result = false;
		try {

			// The row is identified by the id of a `Histroy` built from `addressInfo`. The result
			// is true whenever `deleteById` returns without throwing.
			Histroy histroy = new Histroy(addressInfo);
			DbManagerHelper.getManager().deleteById(Histroy.class, histroy.getId());
			result = true;

			Log.e("删除足迹：%s : %s", histroy.getId(), histroy.getName());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes every visited-place row. Returns false only on a database error.
	 */
	public boolean clearHistroy() {
		boolean result = false;
		try {
			DbManagerHelper.getManager().delete(Histroy.class);
			result = true;

			Log.e("删除所有足迹");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Visited places, newest first. An error or a null result gives an empty list.
	 */
	public List<AddressInfo> getHistroyList() {
		ArrayList<AddressInfo> directionList = new ArrayList<AddressInfo>();
		try {
			List<Histroy> histroys = DbManagerHelper.getManager().selector(Histroy.class).orderBy("time", true).findAll();
			if (histroys != null) {
				directionList.addAll(histroys);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return directionList;
	}

	/************************************************************
	 * 
	 * @describe 搜索历史记录操作
	 * 
	 ************************************************************/
	public boolean addSearchHistroy(SearchHistroy histroy) {
		boolean result = false;
		try {
			// Matches on both name and the keyword flag, so the same text saved once as a keyword
			// and once as a place stays in two rows. Reusing the old id turns the save into an
			// update of that row.
			SearchHistroy oldhistroy = DbManagerHelper.getManager().selector(SearchHistroy.class)
					.where("name", "=", histroy.getName()).and("isKeyWord", "=", histroy.isKeyWord()).findFirst();// 如果存在，更新时间
			if (oldhistroy != null) {
				histroy.setId(oldhistroy.getId());
			}

			DbManagerHelper.getManager().saveOrUpdate(histroy);
			result = true;
			Log.e("添加搜索记录：%s %s %s", histroy.getId(), histroy.getName(), histroy.getTime());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Search entries, newest first. An error or a null result gives an empty list.
	 */
	public List<SearchHistroy> getSearchHistroyList() {

		List<SearchHistroy> adds = new ArrayList<SearchHistroy>();
		try {
			List<SearchHistroy> histroys = DbManagerHelper.getManager().selector(SearchHistroy.class)
					.orderBy("time", true).findAll();
			if (histroys != null) {
				adds.addAll(histroys);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return adds;
	}

	public boolean clearSearchHistroy() {
		boolean result = false;
		try {
			DbManagerHelper.getManager().delete(SearchHistroy.class);
			result = true;
			Log.e("清空搜索记录");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/************************************************************
	 * 
	 * @describe 地址接收消息操作
	 * 
	 ************************************************************/
	public boolean savaReceiveAddress(ReceiveAddressInfo addressInfo) {
		boolean result = false;
		try {
			// Saves the caller's object as given: it inserts or updates depending on the id the
			// object already carries.
			DbManagerHelper.getManager().saveOrUpdate(addressInfo);
			result = true;
			Log.e("添加地址消息：%s %s %s %s", addressInfo.getId(), addressInfo.getName(), addressInfo.getTime(), addressInfo.isRead());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Received address messages, newest first. An error or a null result gives an empty list.
	 */
	public ArrayList<ReceiveAddressInfo> getReceiveAddressInfos() {

		ArrayList<ReceiveAddressInfo> adds = new ArrayList<ReceiveAddressInfo>();
		try {
			List<ReceiveAddressInfo> histroys = DbManagerHelper.getManager().selector(ReceiveAddressInfo.class)
					.orderBy("time", true).findAll();
			if (histroys != null) {
				adds.addAll(histroys);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return adds;
	}

	/**
	 * Returns null when no message has this id or the query fails.
	 */
	public ReceiveAddressInfo getReceiveAddressInfoById(int id) {
		ReceiveAddressInfo add = null;
		try {
			add = DbManagerHelper.getManager().selector(ReceiveAddressInfo.class)
					.where("id", "=", id).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return add;
	}

	/**
	 * Each deletion has its own try block, so one failing id does not stop the rest of the list. A
	 * null list does nothing.
	 */
	public void removeReceiveAddress(ArrayList<ReceiveAddressInfo> receiveAddressInfos) {

		if (receiveAddressInfos != null) {
			for (ReceiveAddressInfo tmp : receiveAddressInfos) {
				try {
					DbManagerHelper.getManager().deleteById(ReceiveAddressInfo.class, tmp.getId());
					Log.e("删除地址消息：%s :%s %s", tmp.getId(), tmp.getName(), tmp.getTime());
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * True as soon as any message row has isRead false. `findFirst` avoids loading the whole
	 * table.
	 */
	public boolean isHasUnReadMessage() {
		boolean result = false;
		try {
			ReceiveAddressInfo receiveAddressInfo = DbManagerHelper.getManager().selector(ReceiveAddressInfo.class)
					.where("isRead", "=", false).findFirst();
			if (receiveAddressInfo != null) {
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		Log.e("是否有未读的地址消息：%s", result);
		return result;
	}

	/************************************************************
	 * 
	 * @describe 存储偏好设置
	 * 
	 ************************************************************/
	public boolean savaUid(int uid) {
		boolean result = false;
		try {
			Preferences preferences = new Preferences();
			preferences.setId(1);
			preferences.setInt(uid);

			DbManagerHelper.getManager().saveOrUpdate(preferences);
			result = true;

			Log.e("保存Uid：%s", preferences.getValue());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads row id 1 and returns -1 when that row is absent or the query fails.
	 */
	public int getUid() {
		int result = -1;
		try {
			Preferences preference = DbManagerHelper.getManager().selector(Preferences.class)
					.where("id", "=", 1).findFirst();
			if (preference != null) {
				result = preference.getInt();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		Log.e("返回Uid：%s", result);
		return result;
	}

	/**
	 * Row id 3 holds the device ID. Saving overwrites that row, just as `savaUid` does for row 1.
	 */
	public boolean saveDeviceID(String id) {
		boolean result = false;
		try {
			Preferences preferences = new Preferences();
			preferences.setId(3);
			preferences.setValue(id);

			DbManagerHelper.getManager().saveOrUpdate(preferences);
			result = true;

			Log.e("保存Did：%s", preferences.getValue());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads row id 3 and returns "" when that row is absent or the query fails.
	 */
	public String getDeviceID() {
		String result = "";
		try {
			Preferences preference = DbManagerHelper.getManager().selector(Preferences.class)
					.where("id", "=", 3).findFirst();
			if (preference != null) {
				result = preference.getValue();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		Log.e("返回Did：%s", result);
		return result;
	}

	/************************************************************
	 * 
	 * @describe 我的车、授权信息、最近连接的车 车辆信息操作
	 * 
	 ************************************************************/
	public boolean savaCar(Car car) {
		boolean result = false;
		try {

			Log.e("保存车辆:%s", car.getIsOwner(), car.getPlateNum());
			// 存在更新数据、否则进行插入
			DbManagerHelper.getManager().saveOrUpdate(car);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes every car row whose did matches, whether owned or only visited.
	 */
	public boolean removeCarByDid(String did) {
		boolean result = false;
		try {
			Log.e("删除车辆:%s", did);
			DbManagerHelper.getManager().delete(Car.class, WhereBuilder.b("did", "=", did));
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * `cars` must not be null, since the loop dereferences it. If one save throws, the loop stops:
	 * cars saved before it stay stored, the rest are skipped, and false is returned.
	 */
	public boolean savaCars(ArrayList<Car> cars) {
		boolean result = false;
		try {

			for (Car car : cars) {

				Log.e("保存车辆列表:%s,%s", car.getIsOwner(), car.getPlateNum());
				// 存在更新数据、否则进行插入
				DbManagerHelper.getManager().saveOrUpdate(car);
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes all car rows, both owned and visited.
	 */
	public boolean clearCars() {
		boolean result = false;
		try {
			Log.e("清空车辆列表");
			DbManagerHelper.getManager().delete(Car.class);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Owned cars are the rows with isOwner equal to 1. `getConnedCars` takes the rows with 0.
	 */
	public ArrayList<Car> getMyCars() {
		ArrayList<Car> cars = new ArrayList<Car>();
		try {
			List<Car> carlist = DbManagerHelper.getManager().selector(Car.class)
					.where("isOwner", "=", 1).findAll();
			if (carlist != null) {
				cars.addAll(carlist);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		Log.e("返回我的车:%s", cars.size());
		return cars;
	}

	/**
	 * Visited (non-owned) cars are the rows with isOwner equal to 0.
	 */
	public ArrayList<Car> getConnedCars() {
		ArrayList<Car> cars = new ArrayList<Car>();
		try {
			List<Car> carlist = DbManagerHelper.getManager().selector(Car.class)
					.where("isOwner", "=", 0).findAll();
			if (carlist != null) {
				cars.addAll(carlist);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		Log.e("返回访问过的车:%s", cars.size());
		return cars;
	}

	/**
	 * Every car row regardless of owner flag. An error gives an empty list.
	 */
	public ArrayList<Car> getAllCars() {
		ArrayList<Car> cars = new ArrayList<Car>();
		try {
			List<Car> carlist = DbManagerHelper.getManager().selector(Car.class)
					.findAll();
			if (carlist != null) {
				cars.addAll(carlist);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		Log.e("返回所有的车:%s", cars.size());
		return cars;
	}

	/**
	 * Returns the first car with this did, or null when none exists or the query fails.
	 */
	public Car getCarByDid(String did) {
		Car car = null;
		try {
			car = DbManagerHelper.getManager().selector(Car.class).where("did", "=", did).findFirst();

			Log.e("返回指定did的车:%s %s", car == null ? "" : car.getDid(), car == null ? "" : car.getPlateNum());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return car;
	}

	/**
	 * Clearing before inserting keeps at most one recent car. If the insert throws after the
	 * delete, the table is left empty and false is returned.
	 */
	public boolean savaRecentCar(RecentCar car) {
		boolean result = false;
		try {
			DbManagerHelper.getManager().delete(RecentCar.class);
			DbManagerHelper.getManager().save(car);
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the single stored recent car, or null when there is none or the query fails.
	 */
	public RecentCar getRecentCar() {
		RecentCar car = null;
		try {
			car = DbManagerHelper.getManager().selector(RecentCar.class).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return car;
	}
}
