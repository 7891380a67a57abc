/*
 * Brings up the device hotspot on a background thread with retries or, if a hotspot is already up,
 * copies its SSID into Config.APSSID. startCreateAp skips starting a worker while the thread field
 * is set, and the worker clears that field when it ends.
 */
package com.yh.wifi;

import android.content.Context;

import com.yh.log.Log;
import com.yh.multimedia.config.Config;
import com.yh.wifi.hotspot.WifiApManager;

public class MediaApServer {
	private Thread createAPThread = null;
	private WifiApManager wifiApManager;
	private Context context;
	private int mCount = 3;

	public void startCreateAp(Context context) {
		Log.e("startCreateAp");
		this.context = context;
		wifiApManager = new WifiApManager(context);
		if (createAPThread == null) {
			createAPThread = new Thread() {
				public void run() {
					try {
						Log.d("****MediaApServer:%s", Config.APSSID);
						int i = 0;
						if (!wifiApManager.isWifiApEnabled()) {// 如果还没创建
							// createAp runs before the count test, so there can be up to four
							// attempts with 5 s sleeps between them: i reaches 3 after three
							// failures, and the fourth failure ends the loop.
							while (!createAp() && i < mCount) {
								i = i + 1;
								Thread.sleep(5000);
							}
						} else {
							Config.APSSID = wifiApManager
									.getWifiApConfiguration().SSID;
							Log.d("启动AP成功:%s",
									wifiApManager.getWifiApConfiguration().SSID);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					createAPThread = null;
				}

			};
			createAPThread.start();
		}
	}

	private boolean createAp() {
		return WifiUtil.openWifiAp(context);
	}
}
