/*
 * Models a car as a row of an xUtils table whose id the caller assigns. It moves a car between
 * three forms: a Parcel, the server JSON read by fromJson, and the device JSON written by
 * toDevJson and read by fromDevJson. The two list parsers pick the mycars or conneds array under
 * cars and run fromJson on each entry. The device form carries only the brand, series and plate
 * fields, so a car read back from it has zero id, conntime, mileage and status values and a null
 * did.
 */
package com.yh.carcontrol.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yh.log.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Car")
public class Car implements Parcelable {

	public final static int OWNER = 1;
	public final static int VISITOR = 0;

	/**
	 * These are the values for isOnline, but fromJson sets only 0 or 1, taken from the server's
	 * boolean.
	 */
	public final static int OFFLINE = 0;
	public final static int ONLINE = 1;
	public final static int FRIEND = 4;

	public final static int FRIENDSEE_VISIABLE = 0;
	public final static int FRIENDSEE_INVISIABLE = 1;

	/**
	 * JSON key names. The parsers and writers below use their own literal strings, so editing a
	 * constant here does not change what they read or write.
	 */
	public static final String KEY_AREA = "area";
	public static final String KEY_BRAND = "brand";
	public static final String KEY_BRANDID = "brandid";
	public static final String KEY_CAR = "car";
	public static final String KEY_CARS = "cars";
	public static final String KEY_CAR_CONNEDS = "conneds";
	public static final String KEY_CAR_MYCARS = "mycars";
	public static final String KEY_CONNTIME = "conntime";
	public static final String KEY_DID = "did";
	public static final String KEY_ID = "id";
	public static final String KEY_ISFRIENDSEE = "isfriendsee";
	public static final String KEY_ISONLINE = "isonline";
	public static final String KEY_ISOWNER = "isowner";
	public static final String KEY_MILEAGE = "mileage";
	public static final String KEY_NUM = "num";
	public static final String KEY_SERIES = "series";
	public static final String KEY_SERIESID = "seriesid";
	public static final String KEY_STORE = "store";
	public static final String KEY_TITLE = "title";

	/**
	 * autoGen is false, so xUtils does not generate this key; the id from the server or the parcel
	 * is the primary key.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private int id;

	@Column(name = "brand")
	private String brand;

	@Column(name = "brandId")
	private int brandId;

	@Column(name = "conntime")
	private long conntime;

	@Column(name = "did")
	private String did;

	@Column(name = "isFriendSee")
	private int isFriendSee; // 0可以被好友发现 1不可以被好友发现

	@Column(name = "isOnline")
	private int isOnline; // 0离线 1在线

	@Column(name = "isOwner")
	private int isOwner; // 0在使用授权 1车主

	@Column(name = "mileage")
	private int mileage;

	@Column(name = "series")
	private String series;

	@Column(name = "seriesId")
	private int seriesId;

	@Column(name = "area")
	private String area;

	@Column(name = "num")
	private String num;

	public Car() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public long getConntime() {
		return conntime;
	}

	public void setConntime(long conntime) {
		this.conntime = conntime;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getIsFriendSee() {
		return isFriendSee;
	}

	public void setIsFriendSee(int isFriendSee) {
		this.isFriendSee = isFriendSee;
	}

	public int isOnline() {
		return isOnline;
	}

	public void setOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * Joins area and number, e.g. area "A" and num "12345" give "A12345"; if either is null or
	 * empty, it returns the fixed placeholder text.
	 */
	public String getPlateNum() {
		String ret = "未设置";
		if (!TextUtils.isEmpty(getArea()) && !TextUtils.isEmpty(getNum()))
			ret = getArea() + getNum();
		return ret;
	}

	/**
	 * Treats conntime as milliseconds since the epoch and formats it in the default time zone,
	 * e.g. 0 gives 1970-01-01 00:00:00 in UTC; a new formatter is built on each call.
	 */
	public String getConntimeStr() {
		Date date = new Date(getConntime());
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ret = format.format(date);
		return ret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(brand);
		dest.writeInt(brandId);
		dest.writeLong(conntime);
		dest.writeString(did);
		dest.writeInt(isFriendSee);
		dest.writeInt(isOnline);
		dest.writeInt(isOwner);
		dest.writeInt(mileage);
		dest.writeString(series);
		dest.writeInt(seriesId);
		dest.writeString(area);
		dest.writeString(num);
	}

	public static final Parcelable.Creator<Car> CREATOR = new Parcelable.Creator<Car>() {

		@Override
		public Car[] newArray(int size) {
			return new Car[size];
		}

		@Override
		public Car createFromParcel(Parcel in) {
			return new Car(in);
		}
	};

	public Car(Parcel in) {
		id = in.readInt();
		brand = in.readString();
		brandId = in.readInt();
		conntime = in.readLong();
		did = in.readString();
		isFriendSee = in.readInt();
		isOnline = in.readInt();
		isOwner = in.readInt();
		mileage = in.readInt();
		series = in.readString();
		seriesId = in.readInt();
		area = in.readString();
		num = in.readString();
	}

	/**
	 * Every key is read with a throwing getter before the Car is built, so a missing or mistyped
	 * key logs the exception and returns null, never a partial car. isonline is read as a boolean
	 * and stored as 1 for true and 0 for false; area and num come from the nested title object.
	 */
	public static Car fromJson(JSONObject jsonObject) {
		Car car = null;
		try {
			int id = jsonObject.getInt("id");
			String brand = jsonObject.getString("brand");
			int brandid = jsonObject.getInt("brandid");
			long conntime = jsonObject.getLong("conntime");
			String did = jsonObject.getString("did");
			int isFriendSee = jsonObject.getInt("isfriendsee");
			int isOnline = jsonObject.getBoolean("isonline") ? 1 : 0;
			int isOwner = jsonObject.getInt("isowner");
			int mileage = jsonObject.getInt("mileage");
			String series = jsonObject.getString("series");
			int seriesId = jsonObject.getInt("seriesid");
			JSONObject title = jsonObject.getJSONObject("title");
			String area = title.getString("area");
			String num = title.getString("num");

			car = new Car();
			car.setId(id);
			car.setBrand(brand);
			car.setBrandId(brandid);
			car.setConntime(conntime);
			car.setDid(did);
			car.setIsFriendSee(isFriendSee);
			car.setOnline(isOnline);
			car.setIsOwner(isOwner);
			car.setMileage(mileage);
			car.setSeries(series);
			car.setSeriesId(seriesId);
			car.setArea(area);
			car.setNum(num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return car;
	}

	/**
	 * Returns an empty list when the text is not JSON, has no cars object (optJSONObject gives
	 * null and the next call throws, which the catch absorbs), or has no mycars array. An entry
	 * that fails fromJson is added as null, and entries parsed before a later failure stay in the
	 * list.
	 */
	public static ArrayList<Car> getMyCarFromJson(String result) {
		ArrayList<Car> tmp = new ArrayList<Car>();
		try {
			JSONObject jso = new JSONObject(result);
			JSONObject carobj = jso.optJSONObject("cars");
			JSONArray cararray = carobj.getJSONArray("mycars");
			for (int i = 0; i < cararray.length(); i++) {
				JSONObject oneCar = cararray.getJSONObject(i);
				Car car = fromJson(oneCar);
				tmp.add(car);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Works like getMyCarFromJson but reads the conneds array, with the same empty-list and
	 * null-entry cases.
	 */
	public static ArrayList<Car> getConnedCarFromJson(String result) {
		ArrayList<Car> tmp = new ArrayList<Car>();
		try {
			JSONObject jso = new JSONObject(result);
			JSONObject carobj = jso.optJSONObject("cars");
			JSONArray cararray = carobj.getJSONArray("conneds");
			for (int i = 0; i < cararray.length(); i++) {
				JSONObject oneCar = cararray.getJSONObject(i);
				Car car = fromJson(oneCar);
				tmp.add(car);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Builds the device JSON by hand. brandid and id are written as quoted strings, and
	 * fromDevJson relies on getInt converting them back; the id key carries seriesId and the name
	 * key carries series. JSONObject.quote turns a null text field into an empty quoted string, so
	 * a null area comes back as empty text.
	 */
	public String toDevJson() {
		String carInfoJsonStr = String.format(
				"{\"brandid\":\"%s\",\"brand\":%s,\"id\":\"%s\"," + "\"name\":%s,\"area\":%s,\"num\":%s}",
				getBrandId(), JSONObject.quote(getBrand()), getSeriesId(), JSONObject.quote(getSeries()),
				JSONObject.quote(getArea()), JSONObject.quote(getNum()));
		Log.e("toDevJson:%s", carInfoJsonStr);
		return carInfoJsonStr;
	}

	/**
	 * The Car is created before the keys are read. If the text parses but a key is missing, the
	 * exception is logged and the Car comes back with only the fields set before that point; null
	 * is returned only when the text is not JSON.
	 */
	public static Car fromDevJson(String json) {
		Car car = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			car = new Car();
			car.setBrand(jsonObject.getString("brand"));
			car.setBrandId(jsonObject.getInt("brandid"));
			car.setSeries(jsonObject.getString("name"));
			car.setSeriesId(jsonObject.getInt("id"));
			car.setArea(jsonObject.getString("area"));
			car.setNum(jsonObject.getString("num"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return car;
	}
}
