/*
 * Static helpers that classify Wi-Fi security from capability strings, map a signal reading to a
 * level and format the current Wi-Fi IPv4 address.
 */
package com.yh.carcontrol.network.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class WifiUtil {

	/**
	 * The match is case-sensitive, unlike getWifiType; null, or any string without WPA or WEP,
	 * gives false.
	 */
	public static boolean isHasPwd(String temp) {
		boolean isHasPwd = false;
		if (null != temp) {
			if (temp.contains("WPA")) {
				isHasPwd = true;
			} else if (temp.contains("WEP")) {
				isHasPwd = true;
			} else if (temp.equals("")) {
				isHasPwd = false;
			}
		}
		return isHasPwd;
	}

	public static WifiConnect.WifiCipherType getWifiType(ScanResult scanResult) {
		String temp = scanResult.capabilities.toUpperCase(Locale.getDefault());
		// Any WPA variant, with or without "-PSK", is treated as WPA.
		if (temp.contains("WPA")) {
			return WifiConnect.WifiCipherType.WIFICIPHER_WPA;
		} else if (temp.contains("WEP")) {
			return WifiConnect.WifiCipherType.WIFICIPHER_WEP;
		} else {
			return WifiConnect.WifiCipherType.WIFICIPHER_NOPASS;
		}
	}

	public static int getSignalLevel(String temp) {
		// Parses the string as RSSI in dBm and buckets it into levels 0 to 3; a non-numeric string
		// throws NumberFormatException.
		return WifiManager.calculateSignalLevel(Integer.parseInt(temp), 4);
	}

	@SuppressLint("DefaultLocale")
	public static String getLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		String ipString = String.format(
				"%d.%d.%d.%d",
				(ip & 0xff),
				(ip >> 8 & 0xff),
				(ip >> 16 & 0xff),
				(ip >> 24 & 0xff)
				);
		return ipString;
	}
}
