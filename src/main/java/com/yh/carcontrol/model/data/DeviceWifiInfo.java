package com.yh.carcontrol.model.data;

/**
 * 设备热点名称
 */
public class DeviceWifiInfo {
	public String wifiSSID;
	public String level;		//wifi强度
	public String lock;		//是否加密
	/**
	 * Package-private, unlike the other fields, so only code in this package can read or set it.
	 */
	boolean isConnected = false;	//是否已链接
	
}
