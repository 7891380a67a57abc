package com.yh.carcontrol.network.wifi;

/**
 * Wi-Fi 连接的加密方式，WifiUtil.getWifiType 由扫描结果得出。
 */
public class WifiConnect {

	public enum WifiCipherType {
		WIFICIPHER_WPA, WIFICIPHER_WEP, WIFICIPHER_NOPASS
	}
}
