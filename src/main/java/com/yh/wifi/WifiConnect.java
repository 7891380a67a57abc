package com.yh.wifi;

import android.net.wifi.WifiManager;

/**
 * Joins the head unit to Wi-Fi networks as a client.
 */
public class WifiConnect {

	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
	}

	private final WifiManager wifiManager;

	public WifiConnect(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/** Turns Wi-Fi on unless it already is; true when it is on or turning on. */
	public boolean OpenWifi() {
		return wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true);
	}
}
