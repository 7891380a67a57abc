package com.yh.wifi.hotspot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.yh.log.Log;

/**
 * The Wi-Fi hotspot through WifiManager's system calls; switching it needs the system's
 * permissions, and a system without setWifiApEnabled reports failure.
 */
public class WifiApManager {

	private final WifiManager wifiManager;

	public WifiApManager(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiApEnabled() {
		return wifiManager.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED;
	}

	/** The hotspot's settings; an empty configuration while none is stored. */
	public WifiConfiguration getWifiApConfiguration() {
		WifiConfiguration config = wifiManager.getWifiApConfiguration();
		return config != null ? config : new WifiConfiguration();
	}

	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		try {
			return (Boolean) wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(wifiManager, config, enabled);
		} catch (Exception e) {
			Log.e("setWifiApEnabled %s: %s", enabled, e);
			return false;
		}
	}
}
