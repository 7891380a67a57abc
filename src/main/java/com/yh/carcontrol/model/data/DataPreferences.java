/*
 * Persists two JSON-encoded location records in one private SharedPreferences file: the device's
 * own location as an AddressInfo and a received location as a ReceiveAddressInfo. Each put
 * serialises and commits synchronously; each get reads the string back and parses it. The
 * own-location reader never returns null and falls back to built-in coordinates, while the
 * received-location reader returns null when nothing usable is stored.
 */
package com.yh.carcontrol.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.log.Log;

public class DataPreferences {
	public static final String PREFERENCESNAME = "PREFERENCESNAME";
	public final static String KEY_LOCLOCATION = "key_locloaction";
	public final static String KEY_WECHATLOCATION = "key_wechatloaction";
	
	public static void putLocLoction(Context context, String city,double lat,double lng) {
		Log.e("保存当前位置:%s %s,%s",city,lat,lng);
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		AddressInfo addressInfo = new AddressInfo();
		addressInfo.setCity(city);
		addressInfo.setLat(lat);
		addressInfo.setLng(lng);
		editor.putString(KEY_LOCLOCATION, addressInfo.toJson());
		// commit writes synchronously, so a get right after this call sees the new value.
		editor.commit();
	}

	public static AddressInfo getLocLoction(Context context) {
		AddressInfo addressInfo = null;
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCESNAME, Context.MODE_PRIVATE);
			String json= preferences.getString(KEY_LOCLOCATION, "");
			 // An absent key yields an empty string here; any exception from parsing is caught
			 // below, so the default branch can still apply.
			 addressInfo =AddressInfo.fromJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//没有保存过就采用默认值
		if(addressInfo ==null){
			addressInfo = new AddressInfo();
			addressInfo.setCity("南宁市");
			addressInfo.setLat(22.823037);
			addressInfo.setLng(108.373351);
		}
		
		return addressInfo;
	}
	public static String getLocCity(Context context) {
		// getLocLoction never returns null, so no check is needed before getCity.
		AddressInfo addressInfo =getLocLoction(context);
		return addressInfo.getCity();
	}
	
	/**
	 * 保存微信给的坐标数据
	 * @param context
	 * @param addressInfo
	 */
	public static void putReceiveAddress(Context context,ReceiveAddressInfo addressInfo) {
		Log.e("保存分享位置:%s",addressInfo==null?"":addressInfo.toJson());
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// A null argument is stored as an empty string, which getReceiveAddress reads back as
		// null, so passing null clears the saved location.
		editor.putString(KEY_WECHATLOCATION, addressInfo==null?"":addressInfo.toJson());
		editor.commit();
	}
	
	/**
	 * 获取微信给的坐标数据(ReceiveAddressInfo)
	 * @param context
	 * @return
	 */
	public static ReceiveAddressInfo getReceiveAddress(Context context){
		ReceiveAddressInfo addressInfo = null;
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCESNAME, Context.MODE_PRIVATE);
			String json = preferences.getString(KEY_WECHATLOCATION, "");
			// Empty or missing strings skip parsing, and the method returns null.
			if(!TextUtils.isEmpty(json)){
				addressInfo = ReceiveAddressInfo.fromJson_2(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return addressInfo;
	}
}
