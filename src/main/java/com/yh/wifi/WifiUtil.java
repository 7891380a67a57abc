/*
 * Static helpers for the Wi-Fi radio and the hotspot. openWifiAp turns client Wi-Fi off and picks
 * an SSID from the live hotspot configuration, the saved name or a random suffix on Config.APSSID.
 * It saves that name and enables the hotspot with WPA-PSK and Config.aPPassword. Closing the
 * hotspot and reading its state go through reflection on WifiManager and fail quietly. The other
 * helpers classify scan results, format the Wi-Fi IP and persist the hotspot name.
 */
package com.yh.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.yh.global.Settings;
import com.yh.multimedia.config.Config;
import com.yh.wifi.hotspot.WifiApManager;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class WifiUtil {
	private static String TAG = "WifiUtils";
	// wifi热点开关状态改变广播定义
	public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	// 此扩展数据包含新状态:
	// {@link #WIFI_AP_STATE_DISABLED},
	// {@link #WIFI_AP_STATE_DISABLING},
	// {@link #WIFI_AP_STATE_ENABLED},
	// {@link #WIFI_AP_STATE_ENABLING},
	// {@link #WIFI_AP_STATE_FAILED}.
	public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
	// 这个扩展数据包含前面的wifi状态
	public static final String EXTRA_PREVIOUS_WIFI_AP_STATE = "previous_wifi_state";

	/**
	 * Returned by getWifiAPState when the reflective lookup or call throws.
	 */
	public static final int WIFI_AP_STATE_UNKNOWN = -1;

	// Wi-Fi热点正在关闭
	public static final int WIFI_AP_STATE_DISABLING = 10;

	// Wi - fi热点不能使用
	public static final int WIFI_AP_STATE_DISABLED = 11;

	// WiFi热点正在启动
	public static final int WIFI_AP_STATE_ENABLING = 12;

	// WiFi热点可以使用
	public static final int WIFI_AP_STATE_ENABLED = 13;

	// WiFi热点失败
	public static final int WIFI_AP_STATE_FAILED = 14;

	/**
	 * SharedPreferences file name and key under which saveWifiAPName and getWifiAPName keep the
	 * hotspot SSID.
	 */
	private static final String KEY_WIFIAP = "wifinamesetting";
	private static final String KEY_WIFINAME = "wifiname";

	/**
	 * 打开Wifi
	 * 
	 * @param context
	 */
	public static void openWifi(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		Log.i(TAG, "openWifi()==>>");
	}

	/**
	 * 打开wifi热点
	 * 
	 * @param context
	 * @return
	 */
	public static boolean openWifiAp(Context context) {
		Log.i(TAG, "openWifiAp()==>>");
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// When client Wi-Fi is on or turning on, it is switched off and given 1.5 s before the
		// hotspot request.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
				|| wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			Log.i(TAG, "openWifiAp()==>> setWifiEnabled false");
			wifiManager.setWifiEnabled(false);
			SystemClock.sleep(1500);
		}
		WifiApManager mWifiManager = new WifiApManager(context);
		String ssid = mWifiManager.getWifiApConfiguration().SSID;// 获取原有热点名称
		String konwnSsid = getWifiAPName(context);// 获取以前设置在热点名称
		// Config.APSSID serves as the prefix here and is then overwritten with the full name, so
		// later calls test against that full name. When nothing was saved, getWifiAPName already
		// returns the prefix plus a random suffix, so the second branch takes it.
		if (ssid != null && ssid.startsWith(Config.APSSID)) {
			Config.APSSID = ssid;
		} else if (konwnSsid != null && konwnSsid.startsWith(Config.APSSID)) {
			Config.APSSID = konwnSsid;
		} else {
			// The low 12 bits of a random hash give 0 to 4095, written as unpadded lowercase hex:
			// 0xA3F appends "a3f", while 0x00F appends only "f".
			Config.APSSID = Config.APSSID
					+ Integer.toHexString(UUID.randomUUID().hashCode() & 0xFFF);
		}

		Log.i(TAG, "openWifiAp()==>>" + Config.APSSID);
		// The chosen name is saved before the hotspot is enabled, so it persists even if
		// setWifiApEnabled returns false.
		saveWifiAPName(context, Config.APSSID);

		// AP的属性
		WifiConfiguration wifiConfig = new WifiConfiguration();
		wifiConfig.SSID = Config.APSSID;
		wifiConfig.preSharedKey = Config.aPPassword;
		wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return mWifiManager.setWifiApEnabled(wifiConfig, true);
	}

	/**
	 * 关闭WIFI热点
	 * 
	 * @param context
	 */
	public static void closeWifiAp(Context context) {
		Log.i(TAG, "closeWifiAp()==>>");

		// 关闭wifiap
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		Method method;
		try {
			method = wm.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			// A null configuration with false switches the hotspot off. Any reflection failure is
			// printed and swallowed, so callers get no signal of it.
			method.invoke(wm, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得wifi ap的状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getWifiAPState(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		Method method;
		int tag = WIFI_AP_STATE_UNKNOWN;
		try {
			method = wm.getClass().getMethod("getWifiApState");
			// The hidden getWifiApState result is unboxed here; if the method is missing or
			// throws, tag keeps WIFI_AP_STATE_UNKNOWN.
			tag = (Integer) method.invoke(wm);
		} catch (Exception e) {
		}
		return tag;
	}

	/**
	 * Judge if current network has password
	 * 
	 * @param scanResult
	 * @return
	 */
	public static boolean isHasPwd(ScanResult scanResult) {
		boolean checkPws = false;
		String capabilities = scanResult.capabilities.toUpperCase(Locale
				.getDefault());// 转换成大写
		// Any WPA variant counts as password-protected, with or without "-PSK".
		// getWifiType uses the same order of checks.
		if (capabilities.contains("WPA")) {
			checkPws = true;
		} else if (capabilities.contains("WEP")) {
			checkPws = true;
		} else {
			checkPws = false;
		}

		return checkPws;
	}

	/**
	 * Get WiFi type
	 * 
	 * @param scanResult
	 * @return
	 */
	public static WifiConnect.WifiCipherType getWifiType(ScanResult scanResult) {

		WifiConnect.WifiCipherType pws = null;
		String capabilities = scanResult.capabilities.toUpperCase(Locale
				.getDefault());// 转换成大写
		// WPA is tested before WEP, so a capabilities string such as "[WPA2-PSK-CCMP][ESS]" gives
		// WIFICIPHER_WPA, and one naming neither gives WIFICIPHER_NOPASS.
		if (capabilities.contains("WPA")) {
			pws = WifiConnect.WifiCipherType.WIFICIPHER_WPA;
		} else if (capabilities.contains("WEP")) {
			pws = WifiConnect.WifiCipherType.WIFICIPHER_WEP;
		} else {
			pws = WifiConnect.WifiCipherType.WIFICIPHER_NOPASS;
		}
		return pws;
	}

	/**
	 * Signal View displays a different nuber of levels depending of the
	 * received Signal. We use 4 levels.
	 * 
	 * @param scanResult
	 * @return signal level from 0 to 3
	 */
	public static int getSignalLevel(ScanResult scanResult) {
		// scanResult.level is the RSSI in dBm, and calculateSignalLevel buckets it into 4 levels.
		return WifiManager.calculateSignalLevel(scanResult.level, 4);
	}

	/**
	 * convert the int wifi IP to a dotted String
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getLocalIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int i = wifiInfo.getIpAddress();
		return String.format("%d.%d.%d.%d", (i & 0xff), (i >> 8 & 0xff),
				(i >> 16 & 0xff), (i >> 24 & 0xff));
	}

	public static boolean saveWifiAPName(Context context, String wifiAp) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				KEY_WIFIAP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_WIFINAME, wifiAp);
		// Settings gets the name too, but the return value reflects only the SharedPreferences
		// commit, which writes synchronously.
		Settings.savaWifiName(context, wifiAp);
		return editor.commit();
	}

	/*
	 * 获取以前设置的wifi热点名称
	 */
	public static String getWifiAPName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				KEY_WIFIAP, Context.MODE_PRIVATE);
		// The default is generated fresh on each call and never stored, so two reads with nothing
		// saved return different names.
		String defaultWifiap = Config.APSSID
				+ Integer.toHexString(UUID.randomUUID().hashCode() & 0xFFF);
		String wifiName = sharedPreferences.getString(KEY_WIFINAME,
				defaultWifiap);
		return wifiName;
	}
}
