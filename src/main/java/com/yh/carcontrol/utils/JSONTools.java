/*
 * Converts between JSON text and app objects in both directions. Parsers build ContactsInfo,
 * ReceiveAddressInfo, BaseCarInfo, DeviceWifiInfo, RegionStore, TouchPadInfo, Calendar and
 * location lists. Builders format request bodies from String.format templates, passing every value
 * through quoteJson. Field names come from the KEY_ constants, so a renamed key must change both
 * the constant and any template literal that repeats it. Parsers catch JSONException, print it and
 * return whatever was built so far, so callers get defaults, partial objects, null or short lists
 * rather than an exception. Instance methods go through the lazily created shared instance; the
 * location and polyline parsers are static.
 */
package com.yh.carcontrol.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.model.data.BaseCarInfo;
import com.yh.carcontrol.model.data.DeviceWifiInfo;
import com.yh.carcontrol.model.data.RegionStore;
import com.yh.carcontrol.model.data.TouchPadInfo;
import com.yh.global.YHLocation;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于对json字符的解析和封装 单例
 * 
 */
public class JSONTools {
	/**
	 * Created on the first call to getJsonToolsInstance and then kept for the life of the process.
	 */
	private static JSONTools jsonTools;
	/**
	 * Static, unlike most keys, so code without an instance can read the error field name.
	 */
	public static String KEY_ERROR = "error";
	public String KEY_ERROR_DESC = "desc";

	public String KEY_USER = "users";
	public String KEY_OWNER = "owner";
	public String KEY_UID = "uid";
	public String KEY_ID = "id";
	public String KEY_NICKNAME = "nickname";
	public String KEY_USERNAME = "username";
	public String KEY_RELATION = "relatives";
	public String KEY_ISOWNER = "isowner";
	public String KEY_NAME = "name";
	public String KEY_PINYIN = "initial";
	public String KEY_TEL = "tel";
	public static String KEY_DID = "did";
	public final String KEY_MAC = "mac";
	public final String KEY_CAR = "cars";
	public final String KEY_CAR_CONNEDS = "conneds";
	public final String KEY_CAR_MYCARS = "mycars";
	public final String KEY_BRANDID = "brandid";
	public final String KEY_BRAND = "brand";
	public final String KEY_CONNTIME = "conntime";
	public final String KEY_TITLE = "title";
	public final String KEY_TITLE_NUM = "num";
	public final String KEY_TITLE_AREA = "area";
	public final String KEY_STORE = "store";
	public final String KEY_SERIESID = "seriesid";
	public final String KEY_SERIES = "series";
	public final String KEY_CARR = "car";
	public final String KEY_IS_ONLINE = "isonline";
	public final String KEY_MILEAGE = "mileage";
	public final String KEY_ISFRIENDSEE = "isfriendsee";

	public final String KEY_CONTENT = "contents";
	/**
	 * The spelling must stay as it is: the same literal appears in the send template of
	 * getSendInfoJsonString and is read back in getReceiveAddr.
	 */
	public final String KEY_DESTINATION = "destianation";
	public final String KEY_DETAILEDADDRESS = "detailedaddress";
	public final String KEY_LAT = "lat";
	public final String KEY_LNG = "lng";
	public final String KEY_FROMPHONE = "fromphone";
	public final String KEY_SENDTIME = "sendtime";
	/**
	 * Static so that the static fromServicePolyline can read it.
	 */
	public final static String KEY_DATA = "data";

	public final String KEY_SOFT = "soft";
	public final String KEY_VERSION = "vername";
	public final String KEY_VERSON_CODE = "vercode";
	public final String KEY_HWID = "hwid";
	public final String KEY_NETWORK = "network";

	public final String KEY_SSID = "ssid";
	public final String KEY_SEC = "sec";
	public final String KEY_LEVEL = "level";
	public final String KEY_DATE = "date";

	public final static String KEY_STIME = "stime";
	public final static String KEY_ETIME = "etime";

	/**
	 * Wraps the value in double quotes and escapes quotes, backslashes and control characters, so
	 * the templates can splice in any text; for example the input a"b becomes "a\"b".
	 * String.valueOf turns null into the text null first, so a null argument is sent as the quoted
	 * string "null", not as JSON null.
	 */
	static String quoteJson(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	/**
	 * Synchronized so that two threads calling at once still end up sharing a single instance.
	 */
	public synchronized static JSONTools getJsonToolsInstance() {
		if (jsonTools == null) {
			jsonTools = new JSONTools();
		}
		return jsonTools;
	}

	// 车主信息json解析
	/**
	 * 返回车主信息
	 * 
	 * @param context
	 * @param jsonString
	 * @return
	 */
	public ContactsInfo getCarOwnerInfo(Context context, String jsonString) {
		// Starts as an empty ContactsInfo, so a missing users or owner key, or an empty owner
		// array, returns this blank object rather than null.
		ContactsInfo contactsInfo = new ContactsInfo();
		JSONObject jsonObject = null;
		JSONObject usersObject = null;
		JSONObject userOwnerObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			usersObject = jsonObject.getJSONObject(KEY_USER);
			JSONArray ownerJSONArry = usersObject.getJSONArray(KEY_OWNER);
			// Each pass overwrites contactsInfo, so when there are several owners only the last
			// entry is returned.
			for (int i = 0; i < ownerJSONArry.length(); i++) {
				userOwnerObject = ownerJSONArry.getJSONObject(i);
				contactsInfo = getUserInfo(context, userOwnerObject);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactsInfo;
	}

	/**
	 * 返回亲情手机列表
	 * 
	 * @param context
	 * @param jsonString
	 * @return
	 */
	public ArrayList<ContactsInfo> getFamilyInfos(Context context, String jsonString) {
		ArrayList<ContactsInfo> familieslist = new ArrayList<ContactsInfo>();
		JSONObject jsonObject = null;
		JSONObject usersObject = null;
		JSONObject relativeObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			usersObject = jsonObject.getJSONObject(KEY_USER);
			// A missing users or relatives key ends parsing with an empty list; a failure on a
			// later element keeps the contacts already added.
			JSONArray relativeJSONArry = usersObject.getJSONArray(KEY_RELATION);
			for (int i = 0; i < relativeJSONArry.length(); i++) {
				relativeObject = relativeJSONArry.getJSONObject(i);
				ContactsInfo contactsInfo = getUserInfo(context, relativeObject);
				familieslist.add(contactsInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return familieslist;
	}

	// 获取用户信息
	/**
	 * 获取用户信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	public ContactsInfo getUserInfo(Context context, JSONObject jsonObject) {

		// Fields are read in order; if a key is missing, the fields before it stay set, the rest
		// keep their defaults, and the object is still returned.
		ContactsInfo contactsInfo = new ContactsInfo();
		try {
			contactsInfo.contactsName = jsonObject.getString(KEY_NICKNAME);
			contactsInfo.contactsPhone = jsonObject.getString(KEY_USERNAME);
			contactsInfo.userId = jsonObject.getInt(KEY_UID);
			contactsInfo.isOwner = jsonObject.getInt(KEY_ISOWNER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactsInfo;
	}

	// 添加亲情手机关联
	/**
	 * 获取手机关联的json
	 * 
	 * @param name
	 * @param tel
	 * @return
	 */
	public String getAddFamilyInfoJson(String name, String tel) {
		// For example name Tom and tel 123 give {"name":"Tom","tel":"123"}.
		String formatStr = "{\"name\":%s,\"tel\":%s}";
		return String.format(formatStr, quoteJson(name), quoteJson(tel));
	}

	// 修改亲情手机关联
	/**
	 * 修改亲情关联信息
	 * 
	 * @param modifyStr
	 * @param contactsInfo
	 * @param isModifyName
	 * @return
	 */
	public String getModifyFamilyInfoJson(String modifyStr,
			ContactsInfo contactsInfo, boolean isModifyName) {
		String returnString;
		// tel always carries the contact's current phone and identifies the record; cname and ctel
		// carry the new values, with the unchanged value filled in for whichever field is not
		// being edited.
		String formatStr = "{\"tel\":%s,\"cname\":%s,\"ctel\":%s}";
		// With isModifyName true and modifyStr Ann, a contact with phone 123 yields
		// {"tel":"123","cname":"Ann","ctel":"123"}; with false and modifyStr 456 it yields the
		// current name as cname and "456" as ctel.
		if (isModifyName) {
			returnString = String.format(formatStr,
					quoteJson(contactsInfo.contactsPhone), quoteJson(modifyStr),
					quoteJson(contactsInfo.contactsPhone));
		} else {
			returnString = String.format(formatStr,
					quoteJson(contactsInfo.contactsPhone),
					quoteJson(contactsInfo.contactsName), quoteJson(modifyStr));
		}

		return returnString;
	}

	// 删除关联
	/**
	 * 删除关联手机号
	 * 
	 * @param relatePhone
	 * @return
	 */
	public String getDeleteFamilyInfoJson(String relatePhone) {
		String formatStr = "{\"tel\":%s}";
		return String.format(formatStr, quoteJson(relatePhone));
	}

	// 获取服务器返回的错误信息
	public String getErrorMessageFromService(String errorString) {
		JSONObject jsonObject = null;
		JSONObject errorObject = null;
		String message = null;
		try {
			jsonObject = new JSONObject(errorString);
			// The error value is read as text and then parsed again, so it may be either a nested
			// object or a string holding JSON; null comes back if either parse or the desc lookup
			// fails.
			String errorJson = jsonObject.getString(KEY_ERROR);
			errorObject = new JSONObject(errorJson);
			message = errorObject.getString(KEY_ERROR_DESC);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	public int getReceiveId(String jsonString) {
		// -1 is returned when the text does not parse or has no integer id.
		int id = -1;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			id = jsonObject.getInt(KEY_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	public ArrayList<ReceiveAddressInfo> getReceiveAddreFromJson(
			String receiveAddressJson) {
		ArrayList<ReceiveAddressInfo> list = new ArrayList<ReceiveAddressInfo>();
		JSONArray jsonArray;
		try {
			// Expects a top-level array; a bad element stops the loop but keeps the addresses
			// already added.
			jsonArray = new JSONArray(receiveAddressJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ReceiveAddressInfo info = getReceiveAddr(jsonObject);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	public ReceiveAddressInfo getReceiveAddress(String receiveString) {
		ReceiveAddressInfo receiveAddressInfo = new ReceiveAddressInfo();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(receiveString);
			// Works like getReceiveAddreFromJson but keeps only the last parsed element; an empty
			// array or bad text returns a blank ReceiveAddressInfo.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				receiveAddressInfo = getReceiveAddr(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return receiveAddressInfo;
	}

	public ReceiveAddressInfo getReceiveAddr(JSONObject jsonObject) {
		ReceiveAddressInfo receiveAddressInfo = new ReceiveAddressInfo();
		if (jsonObject != null) {
			try {
				// contents holds the address as a JSON string that is parsed a second time below,
				// while sendtime sits on the outer object.
				String jsonstr = jsonObject.getString(KEY_CONTENT);
				String sendTime = jsonObject.getString(KEY_SENDTIME);
				receiveAddressInfo.setTime(sendTime);
				JSONObject jsonAddr = new JSONObject(jsonstr);
				receiveAddressInfo.setName(jsonAddr
						.getString(KEY_DESTINATION));
				receiveAddressInfo.setDetailAddr(jsonAddr
						.getString(KEY_DETAILEDADDRESS));
				// Every parsed address starts out unread.
				receiveAddressInfo.setRead(false);
				receiveAddressInfo.setSenderPhone(jsonAddr
						.getString(KEY_FROMPHONE));
				// lat and lng are read as text and converted with Double.parseDouble; a value that
				// is not a number throws NumberFormatException, which this catch does not handle,
				// so it reaches the caller.
				receiveAddressInfo.setLat(Double.parseDouble(jsonAddr
						.getString(KEY_LAT)));
				receiveAddressInfo.setLng(Double.parseDouble(jsonAddr
						.getString(KEY_LNG)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return receiveAddressInfo;
	}

	/**
	 * Puts the province under area and the licence number under num; for example X and 123 give
	 * area "X" and num "123".
	 */
	public String transToJsonString(String provinceName, String licenseNumber) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KEY_TITLE_AREA, provinceName);
			jsonObject.put(KEY_TITLE_NUM, licenseNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	public String getSendInfoJsonString(AddressInfo sendAddressInfo,
			String fromPhone, String toPhone) {
		String format = "{\"destianation\":%s,\"detailedaddress\":%s,\"lat\":%s,\"lng\":%s,\"fromphone\":%s,\"tophone\":%s,\"city\":%s,\"time\":%s}";
		String dest = sendAddressInfo.getName();
		String destaddr = sendAddressInfo.getDetailAddr();
		// Coordinates are turned into text and then quoted, so they travel as JSON strings (31.2
		// becomes "31.2"), matching how getReceiveAddr reads lat and lng with getString.
		String lat = String.valueOf(sendAddressInfo.getLat());
		String lng = String.valueOf(sendAddressInfo.getLng());
		// Stamps the passed AddressInfo with the current date from Utils before formatting, so the
		// caller's object is changed and the sent time matches what it now holds.
		sendAddressInfo.setTime(Utils.getUtilsInstance().getCurrentDate());
		String navidest = String.format(format, quoteJson(dest),
				quoteJson(destaddr), quoteJson(lat), quoteJson(lng),
				quoteJson(fromPhone), quoteJson(toPhone),
				quoteJson(sendAddressInfo.getCity()),
				quoteJson(sendAddressInfo.getTime()));
		return navidest;
	}

	public BaseCarInfo getBaseCarInfo(String getBaseCarInfoJsonString) {
		JSONObject jsonObject;
		JSONObject jsonObject2;

		String version = null;
		String versionCode = null;
		String hardWareId = null;
		String netWork = null;
		// Stays null unless every key is read, because the object is created only after the last
		// read; callers must check for null.
		BaseCarInfo baseCarInfo = null;
		try {
			jsonObject = new JSONObject(getBaseCarInfoJsonString);
			// Version name and code sit inside the nested soft object, while hwid and network are
			// top-level keys.
			jsonObject2 = jsonObject.getJSONObject(KEY_SOFT);
			version = jsonObject2.getString(KEY_VERSION);
			versionCode = jsonObject2.getString(KEY_VERSON_CODE);
			hardWareId = jsonObject.getString(KEY_HWID);
			netWork = jsonObject.getString(KEY_NETWORK);
			baseCarInfo = new BaseCarInfo();
			baseCarInfo.versionName = version;
			baseCarInfo.versonCode = versionCode;
			baseCarInfo.hardWareId = hardWareId;
			baseCarInfo.netWork = netWork;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseCarInfo;
	}

	public ArrayList<DeviceWifiInfo> getWifiInfoList(String wifiInsoJson) {
		ArrayList<DeviceWifiInfo> wifiInfos = new ArrayList<DeviceWifiInfo>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(wifiInsoJson);

			for (int i = 0; i < jsonArray.length(); i++) {
				DeviceWifiInfo deviceWifiInfo = new DeviceWifiInfo();
				// Each element is fetched with getString and parsed again in getWifiInfo, so
				// elements may be objects or strings holding JSON; an element that fails inside
				// getWifiInfo is still added as a blank or partly filled entry.
				deviceWifiInfo = getWifiInfo(jsonArray.getString(i));
				wifiInfos.add(deviceWifiInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wifiInfos;
	}

	// 获取wifi的json的值
	public DeviceWifiInfo getWifiInfo(String json) {
		DeviceWifiInfo deviceWifiInfo = new DeviceWifiInfo();
		JSONObject wifiInfoJsonObject;
		try {
			wifiInfoJsonObject = new JSONObject(json);
			// Security and signal level are kept as text, with no conversion.
			deviceWifiInfo.wifiSSID = wifiInfoJsonObject.getString(KEY_SSID);
			deviceWifiInfo.lock = wifiInfoJsonObject.getString(KEY_SEC);
			deviceWifiInfo.level = wifiInfoJsonObject.getString(KEY_LEVEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceWifiInfo;
	}

	public String getConnectJsonString(String connectString, String password) {
		// For example ssid Home and password pw give {"ssid":"Home","pwd":"pw"}.
		String formatString = "{\"ssid\":%s,\"pwd\":%s}";
		return String.format(formatString, quoteJson(connectString),
				quoteJson(password));
	}

	public String getMileageFromDev(String info) {
		JSONObject jsonObject;
		String mileage = "";
		try {
			jsonObject = new JSONObject(info);
			mileage = jsonObject.getString("odo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A reading of -1, like a parse failure or a missing odo key, comes back as an empty
		// string.
		return mileage.equals("-1") ? "" : mileage;
	}

	public String getPermission(String info) {
		JSONObject jsonObject;
		String permission = "";
		try {
			jsonObject = new JSONObject(info);
			// Returns an empty string when the text does not parse or has no permission key.
			permission = jsonObject.getString("permission");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return permission;
	}

	// 获取区域信息
	public ArrayList<RegionStore> getRegionList(String regionString) {
		ArrayList<RegionStore> list = new ArrayList<RegionStore>();
		JSONArray regionArray;
		JSONObject jsonObject;
		JSONObject regionJSONObject;
		try {
			jsonObject = new JSONObject(regionString);
			// getJSONArray throws when area is missing, and the catch turns that into an empty
			// list.
			regionArray = jsonObject.getJSONArray(KEY_TITLE_AREA);
			if (regionArray == null || regionArray.length() == 0) {
				return list;
			}
			for (int i = 0; i < regionArray.length(); i++) {
				regionJSONObject = regionArray.getJSONObject(i);
				RegionStore regionStore = getRegion(regionJSONObject);
				// getRegion returns null for a malformed entry, and that null is still added, so
				// callers may find null items in the list.
				list.add(regionStore);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取单个地区
	 * 
	 * @param jsonObject
	 * @return
	 */
	private RegionStore getRegion(JSONObject jsonObject) {
		int id;
		String name;
		String pinyin;
		RegionStore regionStore = null;
		try {
			id = jsonObject.getInt(KEY_ID);
			name = jsonObject.getString(KEY_NAME);
			// Any missing key leaves regionStore null.
			pinyin = jsonObject.getString(KEY_PINYIN);
			regionStore = new RegionStore(name, pinyin, id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return regionStore;
	}

	public ArrayList<RegionStore> getStoreList(String regionString) {
		ArrayList<RegionStore> list = new ArrayList<RegionStore>();
		JSONArray regionArray;
		JSONObject jsonObject;
		JSONObject regionJSONObject;
		try {
			jsonObject = new JSONObject(regionString);
			// Same shape as getRegionList, but reads the store array, and its entries carry no
			// initial.
			regionArray = jsonObject.getJSONArray(KEY_STORE);
			if (regionArray == null || regionArray.length() == 0) {
				return list;
			}

			for (int i = 0; i < regionArray.length(); i++) {
				regionJSONObject = regionArray.getJSONObject(i);
				RegionStore regionStore = getStore(regionJSONObject);
				list.add(regionStore);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取单个门店
	 * 
	 * @param jsonObject
	 * @return
	 */
	private RegionStore getStore(JSONObject jsonObject) {
		int id;
		String name;
		RegionStore regionStore = null;
		try {
			id = jsonObject.getInt(KEY_ID);
			name = jsonObject.getString(KEY_NAME);
			// Stores get an empty string in place of the pinyin initial.
			regionStore = new RegionStore(name, "", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return regionStore;
	}

	public TouchPadInfo getTouchPadInfo(String touchPadString) {
		TouchPadInfo touchPadInfo = new TouchPadInfo();
		JSONObject jsonObject;
		// An empty string skips parsing and returns a blank TouchPadInfo; a failure after name is
		// read keeps the name without a MAC.
		if (!"".equals(touchPadString)) {
			try {
				jsonObject = new JSONObject(touchPadString);
				touchPadInfo.name = jsonObject.getString(KEY_NAME);
				touchPadInfo.macAddress = jsonObject.getString(KEY_MAC);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return touchPadInfo;
	}

	public String setBindTouchPadJson(String mac) {
		String bindString = "";
		String format = "{\"mac\":%s}";
		// A null or empty mac returns an empty string instead of a body.
		if (mac != null && !"".equals(mac)) {
			bindString = String.format(format, quoteJson(mac));
		}
		return bindString;
	}

	public boolean resultSuccess(String result) {
		boolean isOk = false;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// Only a resultcode equal to "1" counts as success; any other code, a missing key or
			// bad text returns false.
			if (jsonObject.getString("resultcode").equals("1")) {
				isOk = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isOk;
	}

	public ArrayList<Calendar> getCalendarList(String calendarListStr) {
		ArrayList<Calendar> list = new ArrayList<Calendar>();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		String dateString = null;
		try {
			// Null or an empty array returns an empty list; entries whose date does not parse are
			// skipped, while a missing date key stops the loop and keeps the earlier dates.
			if (calendarListStr == null) {
				return list;
			}
			jsonArray = new JSONArray(calendarListStr);
			if (jsonArray.length() == 0) {
				return list;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				dateString = jsonObject.getString(KEY_DATE);
				Calendar calendar = getDateTime(dateString);
				if (calendar != null) {
					list.add(calendar);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@SuppressLint("SimpleDateFormat")
	private Calendar getDateTime(String dateString) {
		// Parsing with a ParsePosition returns null on failure instead of throwing and reads only
		// the leading yyyy-MM-dd part, so trailing text such as a time is ignored and the result
		// falls at local midnight.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(dateString, pos);
		if (strtodate == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(strtodate);
		return calendar;
	}

	/**
	 * 把从服务器获取的字符串转成线路列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<YHLocation> fromServiceJson2(String jsonString) {
		ArrayList<YHLocation> yhLocations = new ArrayList<YHLocation>();
		YHLocation yhLocation;
		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			// An array of zero or one entries returns null rather than an empty list, so callers
			// must handle both null and empty results.
			if (jsonArray.length() <= 1) {
				return null;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job = jsonArray.getJSONObject(i);
				String the_geom = job.getString("the_geom");
				String time = job.getString("the_positiointime");
				String devID = job.getString("did");
				int id = job.getInt("id");
				// splitString turns the_geom into two numbers; the first is used as longitude and
				// the second as latitude, which is why LatLng receives (y, x).
				double[] points = YHLocation.splitString(the_geom);
				double x = points[0];
				double y = points[1];
				LatLng latLng = new LatLng(y, x);
				// Only the result of converLatLngBd0911 is stored in the location; the raw x and y
				// are not kept.
				LatLng latlng = Utils.getUtilsInstance().converLatLngBd0911(latLng);
				// Points with a non-positive coordinate or an unreadable time are dropped. The check
				// uses the raw x and y, not the converted values.
				Calendar calendar = transToCalendar(time);
				if (x > 0 && y > 0 && calendar != null) {
					yhLocation = new YHLocation();
					yhLocation.setLat(latlng.latitude);
					yhLocation.setLng(latlng.longitude);
					// Both the raw time text and its Calendar form are kept.
					yhLocation.setTime(time);
					yhLocation.setCalendar(calendar);
					yhLocation.setDevId(devID);
					yhLocation.setId(id);
					yhLocations.add(yhLocation);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return yhLocations;
	}

	@SuppressLint("SimpleDateFormat")
	private static Calendar transToCalendar(String dateString) {
		Calendar calendar = Calendar.getInstance();
		// Requires the full yyyy-MM-dd HH:mm:ss pattern at the start of the text; a date without a
		// time returns null, which drops that point in fromServiceJson2.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(dateString, pos);
		if (strtodate == null) {
			return null;
		}
		calendar.setTime(strtodate);
		return calendar;
	}

	public static ArrayList<LatLng> fromServicePolyline(JSONObject jsonObject) {
		ArrayList<LatLng> yhLocations = new ArrayList<LatLng>();
		String polylineString = "";
		try {
			// data is a list of x,y pairs separated by semicolons; for example 121.5,31.2;0,5
			// keeps the first pair and drops the second because its x is 0.
			polylineString = jsonObject.getString(KEY_DATA);
			String[] polyStrings = polylineString.split(";");
			for (String polyStr2 : polyStrings) {
				String[] polyStr = polyStr2.split(",");
				double x = Double.parseDouble(polyStr[0]);
				double y = Double.parseDouble(polyStr[1]);

				if (x > 0 && y > 0) {
					LatLng latLng = new LatLng(y, x);
					LatLng latlng = Utils.getUtilsInstance().converLatLngBd0911(latLng);
					yhLocations.add(latlng);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yhLocations;
	}
}
