/*
 * Keeps app-wide settings as rows in one SQLite table, each an integer key with a text value, and
 * wraps each key in typed save and read methods. Every write goes through savaValue, which
 * compares the new value's text with the stored text, writes only on a change, or deletes when the
 * new value is null, then tells the registered listeners. deleteValue reads and removes a row
 * inside one transaction and notifies only if a row existed. readValue returns null when no row
 * exists, and each typed reader turns null or unparsable text into its own default. The listener
 * list is shared static state guarded by the Settings.class lock.
 */
package com.yh.global;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.yh.library.utils.SystemTools;
import com.yh.log.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * _ID comes from GlobalBaseColumns and is the integer primary key column that holds the setting
 * key, so each key has at most one row.
 */
public class Settings extends GlobalBaseColumns{
	/**
	 * oldVauleOrNull is the stored text, or null when the key had no row; newVaule is the object
	 * handed to savaValue, such as an Integer and not its text, or null when the row was deleted.
	 */
	public static interface OnVauleChangeListener{
		void onVauleChange(int key,Object oldVauleOrNull,Object newVaule);
	}
	public static final String AUTHORITY = "com.yh.providers.settings";
	public static final String TABLE_NAME = "Settings";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY +"/"+ TABLE_NAME);
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."+AUTHORITY+"."+ TABLE_NAME;
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."+AUTHORITY+"."+ TABLE_NAME;
	public static final String VALUE_VAULE="value";
	/**
	 * Read and changed only inside synchronized (Settings.class) blocks, in add, remove and
	 * notify.
	 */
	private static ArrayList<OnVauleChangeListener> onVauleChangeListeners = new ArrayList<Settings.OnVauleChangeListener>();
	/**
	 * These numbers are stored as row ids, so each must stay unique and unchanged; renumbering a
	 * key leaves its old row unread. 15 is not assigned.
	 */
	public static final int KEY_NAVIVOICE 		= 1;                                                                   	 
	public static final int KEY_NAVIVOICEMODE 	= 2;
	public static final int KEY_CARINFO 		= 3; //APP使用 举例：{"brandid":"2","brand":"宝马","id":"13","name":"宝马5系","area":"","num":""} 
	public static final int KEY_BLENAME 		= 4;
	public static final int KEY_WIFINAME 		= 5;
	public static final int KEY_AUTONAVI 		= 6;
	public static final int KEY_NAVIDES			= 7;                              
	public static final int KEY_REMOTENAVIDES	= 8;
	public static final int KEY_VISITOR_PERMISSION = 9;                                         
	public static final int KEY_UPLOADER_SERVER = 10; 
	public static final int KEY_RPC_SERVER		= 11; 
	public static final int KEY_ODOMETER		= 12; // 里程
	public static final int KEY_FRIENDS_PERMISSION= 13;	
	public static final int KEY_BLEVERSION		= 14; //蓝牙模块版本号
	public static final int KEY_CALIBEATION     = 16; //按键参数
	public static final int KEY_FIRMWAREVERSION = 17; //固件版本
	public static final int KEY_VIDIOVERSION    = 18; //录影模块版本
	public static final int KEY_PARKING         = 19; //是否熄火
	public static final int KEY_REDOCONFIG		= 20; //应用重启配置
	public static final int KEY_DEFAULTNAVI		= 21; //默认导航
	public static final int KEY_CONNECTWIFINAME	= 22; //连接的wifi名称
	public static final int KEY_VIN				= 23; //VIN码
	public static final int KEY_STM32ID			= 24; //STM32ID
	public static final int KEY_BRIGHTNESS		= 25; //亮度
	public static final int KEY_SCREENSTATE		= 26; //屏幕状态
	
	/**
	 * readNaviVoiceMode falls back to 0, which equals NAVIVOICEMODE_ON, when nothing is stored.
	 */
	public static final int NAVIVOICEMODE_ON  = 0;					
	public static final int NAVIVOICEMODE_OFF = 1;
	/**
	 * Clamps into 0..100 before saving: 150 is stored as "100" and -5 as "0".
	 */
	public static boolean savaNaviVoice(Context context, int vauleOf100){
		if (vauleOf100 > 100) {
			vauleOf100 = 100;
		}else if (vauleOf100 < 0) {
			vauleOf100 = 0;
		}
		return savaValue(context, KEY_NAVIVOICE, vauleOf100);
	}
	/**
	 * Defaults to 80 when no row exists or the stored text is not an integer.
	 */
	public static int readNaviVoice(Context context){
		int naviVoice = 80;
		String value = readValue(context, KEY_NAVIVOICE);
		if (value != null) {
			try {
				naviVoice =Integer.valueOf(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return naviVoice;
	}
	public static boolean savaNaviVoiceMode(Context context,int modeId){
		return savaValue(context, KEY_NAVIVOICEMODE, modeId);
	}
	public static int readNaviVoiceMode(Context context){
		int naviVoiceMode = 0;
		String value = readValue(context, KEY_NAVIVOICEMODE);
		if (value != null) {
			try {
				naviVoiceMode = Integer.valueOf(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return naviVoiceMode;
	}
	/**
	 * The value column is declared not null, so a null value is never written; savaValue deletes
	 * the row instead.
	 */
	public static String getCreateTableSql(){
		String sql = "";
		sql = String.format("create table if not exists %s (%s integer primary key, %s text not null);", TABLE_NAME,_ID,VALUE_VAULE);
		return sql;
	}
	public static String getDropTableSql(){
		String sql = "";
		sql = String.format("drop table if exists %s ", TABLE_NAME);
		return sql;
	}
	/**
	 * A null info returns false without touching the table or notifying anyone.
	 */
	public static boolean savaCarInfo(Context context,String info){
		boolean result = false;
		if (info != null) {
			Log.e("保存车辆信息：%s ", info);
			result = savaValue(context, KEY_CARINFO, info);
		}
		return result;
	}
	/**
	 * If no row exists, falls back to generateDefaultCarInfo, which can itself return null for an
	 * unlisted hardware id.
	 */
	public static String readCarInfo(Context context){
		String info = readValue(context, KEY_CARINFO);
		if (info==null) {
			info = generateDefaultCarInfo();
		}
		return info;
	}
	/**
	 * Defaults to true; only the exact text "0", as written by saveVisitorRermission(false),
	 * disables it.
	 */
	public static boolean readVisitorRermission(Context context){
		String value = readValue(context, KEY_VISITOR_PERMISSION);
		boolean enable = true;
		if (value != null && value.equals("0")) {
			enable = false;
		}
		Log.e("读取访客修改权限：%s ", enable);
		return enable;
	}
	public static boolean saveVisitorRermission(Context context,boolean enable){
		Log.e("保存访客权限：%s ", enable);
		return savaValue(context, KEY_VISITOR_PERMISSION, enable?1:0);
	}
	/**
	 * Maps the hardware id to a JSON string with the same fields as the KEY_CARINFO example.
	 * Several ids share one string, and any id not listed returns null.
	 */
	private static String generateDefaultCarInfo(){
		String carJson = null;
		switch (SystemTools.getHardwareID()) {
		case 0:
			carJson = "{\"brandid\":\"3\",\"brand\":\"奔驰\",\"id\":\"16\",\"name\":\"奔驰A级\",\"area\":\"\",\"num\":\"\"}";
			break;
		case 1:
			carJson = "{\"brandid\":\"3\",\"brand\":\"奔驰\",\"id\":\"16\",\"name\":\"奔驰GLK级\",\"area\":\"\",\"num\":\"\"}";
		 	break;
		case 2:
			carJson = "{\"brandid\":\"3\",\"brand\":\"奔驰\",\"id\":\"14\",\"name\":\"奔驰C级\",\"area\":\"\",\"num\":\"\"}";
		 	break;
		case 3:
			carJson = "{\"brandid\":\"3\",\"brand\":\"奔驰\",\"id\":\"15\",\"name\":\"奔驰E级\",\"area\":\"\",\"num\":\"\"}";
		 	break;
		case 256:
		case 257:
		case 258:
		case 260:
		case 275:
			carJson = "{\"brandid\":\"2\",\"brand\":\"宝马\",\"id\":\"13\",\"name\":\"宝马5系\",\"area\":\"\",\"num\":\"\"}";
			break;
		case 259:
		case 307:
		 	carJson = "{\"brandid\":\"2\",\"brand\":\"宝马\",\"id\":\"7\",\"name\":\"宝马3系GT\",\"area\":\"\",\"num\":\"\"}";
		 	break;
		default:
			break;
		}
		return carJson;
	}
	/**
	 * Logs the save result only when bleName is non-null; a null name returns false with no write.
	 */
	public static boolean savaBleName(Context context,String bleName){
		boolean result = false;
		if (bleName != null) {
			result = savaValue(context, KEY_BLENAME, bleName);
			Log.e("保存蓝牙名称：内容%s 保存结果:%s", bleName,result);
		}
		return result;
	}
	public static String readBleName(Context context){
		String bleName = readValue(context, KEY_BLENAME);
		Log.e("读取蓝牙名称：%s ", bleName);
		return bleName;
	}
	public static boolean savaWifiName(Context context,String wifiName){
		boolean result = false;
		if (wifiName != null) {
			Log.e("保存wifi名称：%s ", wifiName);
			result = savaValue(context, KEY_WIFINAME, wifiName);
		}
		return result;
	}
	public static String readWifiName(Context context){
		String wifiName = readValue(context, KEY_WIFINAME);
		Log.e("读取wifi名称：%s ", wifiName);
		return wifiName;
	}
	/**
	 * Stored as 1 or 0 so that readAutoNavi can compare the text with "0".
	 */
	public static boolean savaAutoNavi(Context context,boolean isAutoStart){
		boolean result = savaValue(context, KEY_AUTONAVI, isAutoStart?1:0);
		Log.e("保存是否继续上一次导航：%s ", isAutoStart);
		return result;
	}
	/**
	 * As with the visitor permission, a missing row means true and only "0" means false.
	 */
	public static boolean readAutoNavi(Context context){
		String value = readValue(context, KEY_AUTONAVI);
		boolean enable = true;
		if (value != null && value.equals("0")) {
			enable = false;
		}
		Log.e("读取是否自动导航：%s ", enable);
		return enable;
	}
	public static boolean savaNaviDes(Context context,String des){
		boolean result = false;
		if (des != null) {
			result = savaValue(context, KEY_NAVIDES, des);
			Log.e("保存导航目的地：%s ", des);
		}
		return result;
	}
	public static String readNaviDes(Context context){
		String des = readValue(context, KEY_NAVIDES);
		Log.e("读取导航目的地：%s ", des);
		return des;
	}
	/**
	 * Returns true even when no destination was stored, because deleteValue does not require a
	 * row.
	 */
	public static boolean deleteNaviDes(Context context){
		boolean result = deleteValue(context, KEY_NAVIDES);
		Log.e("删除导航目的地：%s ", result);
		return result;
	}
	public static boolean savaRemoteNaviDes(Context context,String des){
		boolean result = false;
		if (des != null) {
			result = savaValue(context, KEY_REMOTENAVIDES, des);
			Log.e("保存远程导航目的地：%s ", des);
		}
		return result;
	}
	public static String readRemoteNaviDes(Context context){
		String des = readValue(context, KEY_REMOTENAVIDES);
		Log.e("读取远程导航目的地：%s ", des);
		return des;
	}
	public static boolean deleteRemoteNaviDes(Context context){
		boolean result = deleteValue(context, KEY_REMOTENAVIDES);
		Log.e("删除远程导航目的地：%s ", result);
		return result;
	}
	/**
	 * The default is a URL template with three %s placeholders. A stored value replaces the whole
	 * template, so it needs the same placeholders for callers that fill them in.
	 */
	public static String readUploadServer(Context context){
		final String DEF_URL = "http://cloud.vendor.example/file/api-git/gpsstream.post?phone=%s&owner=%s&did=%s";
		String url = DEF_URL;
		String vaule = readValue(context, KEY_UPLOADER_SERVER);
		if (vaule != null) url = vaule;
		Log.e("读取UploadServer：%s ", url);
		return url;
	}
	public static String readRPCServer(Context context){
		final String DEF_RPC = "cloud.vendor.example";
		String url = DEF_RPC;
		String vaule = readValue(context, KEY_RPC_SERVER);
		if (vaule != null) url = vaule;
		Log.e("读取RPCServer：%s ", url);
		return url;
	}
	public static boolean savaOdometer(Context context,int vaule){
		boolean result = savaValue(context, KEY_ODOMETER, vaule);
		return result;
	}
	/**
	 * -1 marks "no reading": no row, or text that is not an integer.
	 */
	public static int readOdometer(Context context){
		int odo = -1;
		String value = readValue(context, KEY_ODOMETER);
		if (value!= null) {
			try {
				odo = Integer.valueOf(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return odo;
	}
	public static boolean saveFriendsRermission(Context context,boolean enable){
		return savaValue(context, KEY_FRIENDS_PERMISSION, enable?1:0);
	}
	/**
	 * Unlike the visitor permission, this defaults to false: it is true only when the stored text
	 * is exactly "1".
	 */
	public static boolean readFriendsPermission(Context context){
		String vaule = readValue(context, KEY_FRIENDS_PERMISSION);
		return vaule!=null&&vaule.equals("1");
	}

	public static boolean saveBleVersion(Context context,String vaule){
		return savaValue(context, KEY_BLEVERSION, vaule);
	}
	public static String readBleVersion(Context context){

		return readValue(context, KEY_BLEVERSION);
	}

	public static boolean saveKeyCalibeation(Context context,String vaule){
		return savaValue(context, KEY_CALIBEATION, vaule);
	}
	public static String readKeyCalibeation(Context context){

		return readValue(context, KEY_CALIBEATION);
	}
	
	public static boolean saveKeyFirmwareVersion(Context context,String vaule){
		return savaValue(context, KEY_FIRMWAREVERSION, vaule);
	}
	public static String readKeyFirmwareVersion(Context context){

		return readValue(context, KEY_FIRMWAREVERSION);
	}
	public static boolean saveKeyVidioVersion(Context context,String vaule){
		return savaValue(context, KEY_VIDIOVERSION, vaule);
	}
	public static String readKeyVidioVersion(Context context){

		return readValue(context, KEY_VIDIOVERSION);
	}
	/**
	 * 存入返回true 但是 不一定是改变了值。
	 */
	public static boolean savaValue(Context context,int key,Object newValue){
		// A write happens only when the text form differs from the stored text. For example, int 1
		// against a stored "1" counts as unchanged, so nothing is written and no listener fires.
		// With no stored row and a null value, nothing is written either; with a stored row, a null
		// value deletes it through deleteValue. In every case the result is true unless an
		// exception is thrown.
		Log.e("savaValue key:%s new:%s", key,newValue);
		boolean result = false;
		try {
			// replace into overwrites the row with the same primary key, keeping one row per key.
			String sql = String.format("replace into %s values(?,?)", TABLE_NAME);
			GlobalDataBaseHelper darHelper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = darHelper.getWritableDatabase();
			// Reads through the same database handle that is about to be written.
			String oldValue = readValue(db, context, key);
			boolean isChange = false;
			if (oldValue != null) {
				// String.format("%s", x) and String.valueOf(x) give the same text for non-null x,
				// so this comparison matches what would be written.
				if (!oldValue.equals(String.format("%s", newValue))) {
					isChange = true;
				}
			}else if (newValue != null) {
				isChange = true;
			}
			if (isChange) {
				if (newValue == null) {
					// Hands over to deleteValue, which removes the row and notifies with a null
					// new value, and returns its result.
					return deleteValue(context, key);
				}
				db.execSQL(sql, new Object[]{key, String.valueOf(newValue)});
				Log.e("数据改变了 key:%s old:%s new:%s", key,oldValue,newValue);
				// Listeners run on the caller's thread after the write, receiving the original
				// object and not the stored text.
				notifyOnVauleChange(key, oldValue, newValue);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public static String readValue(Context context,int key){
		GlobalDataBaseHelper darHelper = GlobalDataBaseHelper.newInstance(context);
		SQLiteDatabase db = darHelper.getWritableDatabase();
		return readValue(db, context, key);
	}
	/**
	 * Returns the first matching row's text, or null when there is no row or the query throws.
	 * Callers can pass an open handle so a read and a write share one database.
	 */
	public static String readValue(SQLiteDatabase db,Context context,int key){
		String vaule = null;
		try {
			// The key is an int and is formatted straight into the SQL text as a quoted literal.
			String sql = String.format("select %s from %s where %s='%s'",VALUE_VAULE, TABLE_NAME,_ID,key);
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				vaule = cursor.getString(cursor.getColumnIndex(VALUE_VAULE));
				break;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vaule;
	}

	/**
	 * Returns true when the delete ran even if no row matched, and false only if an exception was
	 * thrown.
	 */
	public static boolean deleteValue(Context context,int key){
		boolean result = true;
		try {
			String sql = String.format("delete from %s where %s=%s", TABLE_NAME,_ID,key);
			GlobalDataBaseHelper darHelper = GlobalDataBaseHelper.newInstance(context);
			SQLiteDatabase db = darHelper.getWritableDatabase();
			// Reading the old value and deleting in one transaction makes the value sent to
			// listeners the one that was removed.
			db.beginTransaction();
			String oldValue;
			try {
				oldValue = readValue(db, context, key);
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Notifies only after the transaction has ended, and only if a row existed.
			if (oldValue != null) {
				notifyOnVauleChange(key, oldValue, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Null listeners are ignored, and a listener already in the list is not added again.
	 */
	public static void addOnVauleChangeListener(OnVauleChangeListener listener){
		synchronized (Settings.class) {
			if (listener != null && !onVauleChangeListeners.contains(listener)) {
				onVauleChangeListeners.add(listener);
			}
		}
	}
	public static void removeOnVauleChangeListener(OnVauleChangeListener listener){
		synchronized (Settings.class) {
			onVauleChangeListeners.remove(listener);
		}
	}
	
	private static void notifyOnVauleChange(int key,Object oldVauleOrNull,Object newVaule){
		synchronized (Settings.class) {
			// A copy of the list is iterated under the same lock that add and remove take. Each listener's
			// exception is caught so later listeners still run.
			Iterator<OnVauleChangeListener> iterator = new ArrayList<OnVauleChangeListener>(onVauleChangeListeners).iterator();
			while(iterator != null && iterator.hasNext()){
				try {
					OnVauleChangeListener listener = iterator.next();
					listener.onVauleChange(key, oldVauleOrNull, newVaule);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public static boolean saveParking(Context context,boolean isPraking){
		return savaValue(context, KEY_PARKING, isPraking?1:0);
	}
	/**
	 * True only when the stored text is "1", as written by saveParking(true); a missing row means
	 * false.
	 */
	public static boolean readIsParking(Context context){
		String value = readValue(context, KEY_PARKING);
		boolean isUnParking = false;
		if(value != null ){
			isUnParking = value.equals("1");
		}
		return isUnParking;
	}
	
	public static boolean saveRedoConfig(Context context,int config){
		return savaValue(context, KEY_REDOCONFIG, config);
	}
	/**
	 * Defaults to 0 when no row exists. Here Integer.valueOf is not wrapped in try, so non-integer
	 * text throws NumberFormatException to the caller.
	 */
	public static int readRedoConfig(Context context){
		int confug = 0;
		String value = readValue(context, KEY_REDOCONFIG);
		if(value != null ){
			confug = Integer.valueOf(value);
		}
		return confug;
	}
	
	public static boolean saveDefaultNavi(Context context,String pakage){
		return savaValue(context, KEY_DEFAULTNAVI, pakage);
	}
	public static String readDefaultNavi(Context context){
		return readValue(context, KEY_DEFAULTNAVI);
	}
	
	public static boolean saveConnectWifiName(Context context,String wifiName){
		return savaValue(context, KEY_CONNECTWIFINAME, wifiName);
	}
	public static String readConnectWifiName(Context context){
		return readValue(context, KEY_CONNECTWIFINAME);
	}
	
	public static boolean saveVin(Context context,String vin){
		return savaValue(context, KEY_VIN, vin);
	}
	public static String readVin(Context context){
		return readValue(context, KEY_VIN);
	}
	
	/**
	 * Removes every hyphen before saving: "12-34-56" is stored as "123456".
	 */
	public static boolean saveStm32ID(Context context,String vaule){
		return savaValue(context, KEY_STM32ID, vaule.replaceAll("-", ""));
	}
	
	public static String readStm32ID(Context context){
		return readValue(context, KEY_STM32ID);
	}
	
	public static boolean saveBrightness(Context context,String breghtness){
		return savaValue(context, KEY_BRIGHTNESS, breghtness);
	}
	/**
	 * Returns "100" as text when no brightness is stored.
	 */
	public static String readBrightness(Context context){
		String brightness = readValue(context, KEY_BRIGHTNESS);
		if (brightness == null) {
			brightness = "100";
		}
		return brightness;
	}
	
	
	public static boolean saveScreenState(Context context,int state){
		Log.e("保存界面状态:%s", state);
		return savaValue(context, KEY_SCREENSTATE, state);
	}
	/**
	 * A missing row gives Integer.valueOf(null), which throws NumberFormatException; it is caught,
	 * so both a missing and an unparsable value return -1.
	 */
	public static int readScreenState(Context context){
		String vaule =  readValue(context, KEY_SCREENSTATE);
		int state = -1;
		try {
			state =  Integer.valueOf(vaule);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
}
