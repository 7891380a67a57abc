/*
 * Extends AddressInfo with a sender name, a sender phone and a read flag, stored in the
 * ReceiveAddressInfo table and carried through Parcel and JSON. toJson and fromJson_2 form a round
 * trip: text travels as a JSON string or JSON null, and numbers and the flag travel as strings.
 * The parcel form appends the three extra fields after whatever AddressInfo writes.
 */
package com.yh.carcontrol.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ReceiveAddressInfo")
public class ReceiveAddressInfo extends AddressInfo {

	@Column(name = "senderName")
	private String senderName;

	@Column(name = "senderPhone")
	private String senderPhone;

	@Column(name = "isRead")
	private boolean isRead = false;

	/**
	 * Returns the same object as fromJson_2, typed as AddressInfo.
	 */
	public static AddressInfo fromJson(String json_str) {
		return fromJson_2(json_str);
	}

	/**
	 * Every key must be present. Because target exists before the reads, a missing key or a
	 * non-numeric lat, lng or id leaves a partly filled object; for example, a missing isRead
	 * leaves time unset. Null comes back only for text that is not JSON.
	 */
	public static ReceiveAddressInfo fromJson_2(String json_str) {
		ReceiveAddressInfo target = null;
		try {
			JSONObject job = new JSONObject(json_str);
			target = new ReceiveAddressInfo();
			target.setName(textOrNull(job, "name"));
			target.setCity(textOrNull(job, "city"));
			target.setDetailAddr(textOrNull(job, "detailAddr"));
			target.setLat(job.getDouble("lat"));
			target.setLng(job.getDouble("lng"));
			target.setId(job.getInt("id"));

			target.setSenderName(textOrNull(job, "senderName"));
			target.setSenderPhone(textOrNull(job, "senderPhone"));
			target.setRead(job.getBoolean("isRead"));
			target.setTime(textOrNull(job, "time"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}

	public ReceiveAddressInfo() {
		super();
	}

	public ReceiveAddressInfo(Parcel in) {
		super(in);
		this.senderName = in.readString();
		this.senderPhone = in.readString();
		// The flag is stored inverted, 0 for read and 1 for unread, to match writeToParcel; these
		// reads must follow the superclass's own reads in the same order they were written.
		this.isRead = ((in.readInt() == 0) ? true : false);
	}

	/**
	 * Copies only the AddressInfo part; the sender fields stay null and isRead stays false.
	 */
	public ReceiveAddressInfo(AddressInfo add) {
		super(add);
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(senderName);
		dest.writeString(senderPhone);
		dest.writeInt((isRead ? 0 : 1));
	}

	public static final Parcelable.Creator<ReceiveAddressInfo> CREATOR = new Parcelable.Creator<ReceiveAddressInfo>() {

		@Override
		public ReceiveAddressInfo[] newArray(int size) {
			return new ReceiveAddressInfo[size];
		}

		@Override
		public ReceiveAddressInfo createFromParcel(Parcel in) {
			return new ReceiveAddressInfo(in);
		}
	};

	/**
	 * Every value, including lat, lng, id and isRead, is written as a JSON string, except null text
	 * values, which are written as JSON null. fromJson_2
	 * still reads them back, because org.json coerces numeric and "true"/"false" strings.
	 */
	@Override
	public String toJson() {
		// Stays as empty text if formatting throws. With lat 31.2 and isRead true, the output
		// holds "lat":"31.2" and "isRead":"true".
		String json = "";
		try {
			json = String.format(
					"{\"name\":%s,\"city\":%s,\"detailAddr\":%s,\"lat\":\"%s\","
							+ "\"lng\":\"%s\",\"time\":%s,\"id\":\"%s\",\"senderName\":%s,"
							+ "\"senderPhone\":%s,\"isRead\":\"%s\"}",
					jsonValue(getName()), jsonValue(getCity()), jsonValue(getDetailAddr()), getLat(), getLng(),
					jsonValue(getTime()), getId(), jsonValue(getSenderName()), jsonValue(getSenderPhone()), isRead());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/** The text under key, or null where the JSON holds null; a missing key still throws. */
	private static String textOrNull(JSONObject job, String key) throws JSONException {
		return JSONObject.NULL.equals(job.get(key)) ? null : job.getString(key);
	}

	/**
	 * Writes null as the bare JSON literal null and any other text as a quoted, escaped string, so
	 * textOrNull reads it back as Java null rather than the word "null".
	 */
	private static String jsonValue(String value) {
		return value == null ? "null" : JSONObject.quote(value);
	}
}
