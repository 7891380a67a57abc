package com.yh.carcontrol.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;

/**
 * 地址信息：收藏、足迹、搜索记录、家、公司和接收地址的共同字段。
 * Each subclass is its own table with these columns; distance is only kept in memory and in the
 * Parcel, not in the database.
 */
public class AddressInfo implements Parcelable {

	/**
	 * Generated on the first save, so a new address has 0 until then.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	@Column(name = "name")
	private String name;

	@Column(name = "city")
	private String city;

	@Column(name = "detailAddr")
	private String detailAddr;

	@Column(name = "lat")
	private double lat;

	@Column(name = "lng")
	private double lng;

	@Column(name = "time")
	private String time = "";

	/**
	 * 距离（公里），搜索结果列表显示用
	 */
	public double distance;

	public AddressInfo() {
	}

	/**
	 * Copies every field, the id included, so the copy saves over or deletes the same row id.
	 */
	public AddressInfo(AddressInfo addressInfo) {
		id = addressInfo.id;
		name = addressInfo.name;
		city = addressInfo.city;
		detailAddr = addressInfo.detailAddr;
		lat = addressInfo.lat;
		lng = addressInfo.lng;
		time = addressInfo.time;
		distance = addressInfo.distance;
	}

	/**
	 * The read order must match writeToParcel, and subclasses read their own fields after it.
	 */
	public AddressInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		city = in.readString();
		detailAddr = in.readString();
		lat = in.readDouble();
		lng = in.readDouble();
		time = in.readString();
		distance = in.readDouble();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(city);
		dest.writeString(detailAddr);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(time);
		dest.writeDouble(distance);
	}

	public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {

		@Override
		public AddressInfo[] newArray(int size) {
			return new AddressInfo[size];
		}

		@Override
		public AddressInfo createFromParcel(Parcel in) {
			return new AddressInfo(in);
		}
	};

	/**
	 * Same keys as ReceiveAddressInfo.toJson without the sender fields. A null name, city or
	 * address is left out, and fromJson reads it back as null.
	 */
	public String toJson() {
		JSONObject job = new JSONObject();
		try {
			job.put("name", name);
			job.put("city", city);
			job.put("detailAddr", detailAddr);
			job.put("lat", lat);
			job.put("lng", lng);
			job.put("time", time);
			job.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job.toString();
	}

	/**
	 * Returns null when the string is not a JSON object, such as an empty string.
	 */
	public static AddressInfo fromJson(String json_str) {
		AddressInfo target = null;
		try {
			JSONObject job = new JSONObject(json_str);
			target = new AddressInfo();
			target.setName(job.optString("name", null));
			target.setCity(job.optString("city", null));
			target.setDetailAddr(job.optString("detailAddr", null));
			target.setLat(job.optDouble("lat", 0));
			target.setLng(job.optDouble("lng", 0));
			target.setTime(job.optString("time", ""));
			target.setId(job.optInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return target;
	}
}
