/*
 * Holds an address-and-identity record (ip, port, name, uuid) and builds one from JSON object
 * text. Callers parse with fromJson and read the public fields directly; toString gives a
 * bracketed dump for logging.
 */
package com.yh.carcontrol.model.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastFormat {
	public String ip;
	/**
	 * -1 marks a port never set, which is what the no-argument constructor leaves.
	 */
	public int port = -1;
	public String name;
	public String uuid;
	public BroadcastFormat() {
	}

	public BroadcastFormat(String ip, int port, String name,String uuid) {
		super();
		this.ip = ip;
		this.port = port;
		this.name = name;
		this.uuid = uuid;
	}
	@Override
	public String toString() {
		return	"BroadcastFormat [ip=" + ip + ", port=" + port + ", name=" + name
				+ ", uuid=" + uuid + "]";
	}
	
	public static BroadcastFormat fromJson(String json) {
		BroadcastFormat bd = null;

		if (TextUtils.isEmpty(json))
			bd = null;
		else {
			// All four keys are required: a missing key or a wrong type throws JSONException,
			// which is printed and leaves bd null, so callers must check for null.
			try {
				JSONObject jObject = new JSONObject(json);

				String ip = jObject.getString("ip");
				int port = jObject.getInt("port");
				String name = jObject.getString("name");
				String uuid = jObject.getString("uuid");
				bd = new BroadcastFormat(ip,port,name,uuid);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return bd;
	}
	
}
