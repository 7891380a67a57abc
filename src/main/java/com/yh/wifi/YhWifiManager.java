/*
 * Process-wide singleton that answers questions about the Wi-Fi connection and, through startWlan,
 * starts either the hotspot or client Wi-Fi depending on Config flags. Every getInstance call
 * replaces the stored callback and context. The WifiManager is fetched lazily from whichever
 * context is stored at first use and then cached. removePassage clears the callback until the next
 * getInstance call.
 */
package com.yh.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.yh.multimedia.config.Config;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * @Description : Wifi manager interface
 */
public class YhWifiManager {
    private static YhWifiManager mWifiManager = null;

    private Context mContext;
    private WifiManager mWifiMan;
    private IWifiStateChangeCallBack mCallBack;

    /**
     * All callers share one instance, so the last caller's callback and context win.
     */
    public static synchronized YhWifiManager getInstance(Context context, IWifiStateChangeCallBack callBack) {
        if (mWifiManager == null) {
            mWifiManager = new YhWifiManager();
        }
        mWifiManager.mCallBack = callBack;
        mWifiManager.mContext = context;
        return mWifiManager;
    }

    /**
     * Needs mContext to be set, which getInstance does before it returns the instance.
     */
    private synchronized WifiManager getWifiManager() {
        if (mWifiMan == null) {
        	mWifiMan = (WifiManager)
                mContext.getSystemService(Context.WIFI_SERVICE);
        }

        return mWifiMan;
    }

    /*
     * 获取ip
     */
    public String getIpAdress() {
        NetworkInterface intf;
        try {
            // Scans every interface, not just Wi-Fi, and returns the first address that is neither
            // loopback nor link-local. That may be IPv4 or IPv6 depending on enumeration order;
            // the result is null when none matches or enumeration fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取MAC
     * 
     * @return
     */
    public String getMacAddress() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        String mac = info.getMacAddress();
        return mac;
    }

    /**
     * 获取ssid
     * 
     * @return
     */
    public String getSSID() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        // WifiInfo.getSSID wraps a UTF-8 decodable name in double quotes, so callers may need to
        // strip them.
        String ssid = info.getSSID();
        return ssid;
    }

    public boolean isWifiConnected(Context context) {
    	ConnectivityManager connectivityManager = (ConnectivityManager)
    			context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Reads connection state from ConnectivityManager through the passed context rather than
        // the cached WifiManager.
        if (wifiNetworkInfo.isConnected()) {
        	Log.i("YhWifiManager", "isWifiContected");
            return true;
        }
        Log.i("YhWifiManager", "isNotWifiContected");
        return false;
    }

    /**
     * 获取是否允许使用wifi
     * 
     * @param context
     * @return
     */
    public boolean isWifiEnabled(Context context) {
        // The context argument is unused; the answer comes from the cached manager.
        return getWifiManager().isWifiEnabled();
    }

    public interface IWifiStateChangeCallBack {
        void onWifiStateChange();
        void removePassage();
    }

    public void removePassage() {
        mCallBack = null;
    }

	/**
	 * 开启mediaap功能，开启wifi
	 */
	public static void startWlan(Context context) {
		// Hotspot support takes precedence. Client Wi-Fi is turned on and reconnected only when
		// the hotspot is not supported and client mode is enabled.
		if (Config.WIFI_AP_SUPPORTED) {
			MediaApServer apMainServer = new MediaApServer();
			apMainServer.startCreateAp(context);
		} else {
			if (Config.WIFI_CLIENT_ENABLED) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiConnect wifiConnect = new WifiConnect(wifiManager);
				wifiConnect.OpenWifi();
				wifiManager.reconnect();
			}

			Log.d("YhWifiManager", "startWlan");
		}
	}
}
