package com.yh.wifi.hotspot;

/**
 * The declaration order mirrors WifiUtil's codes 10 to 14, so ordinal plus 10 gives the matching
 * value.
 */
public enum WIFI_AP_STATE {
	WIFI_AP_STATE_DISABLING, /* Wi-Fi热点正在关闭 */
	WIFI_AP_STATE_DISABLED, /* Wi - fi热点不能使用 */
	WIFI_AP_STATE_ENABLING, /* WiFi热点正在启动 */
	WIFI_AP_STATE_ENABLED, /* WiFi热点可以使用 */
	WIFI_AP_STATE_FAILED /* WiFi热点失败 */
}
