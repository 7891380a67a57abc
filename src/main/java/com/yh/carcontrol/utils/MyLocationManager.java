/*
 * Keeps one location client for the app and passes its fixes on to registered OnLocationListener
 * objects. The client is configured once in the private constructor. start registers the inner
 * listener and begins updates, and stop undoes both. Each fix must pass the filter in
 * MyLocationListenner before notifyLocation hands it to every listener added through
 * addOnLocationListener.
 */
package com.yh.carcontrol.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

public class MyLocationManager {
	private Context context;
	LocationClient mLocClient;
	LocationClientOption option;
	private MyLocationListenner myListener = new MyLocationListenner();
	private static MyLocationManager instance = null;

	private MyLocationManager(Context context) {
		this.context = context.getApplicationContext();
		mLocClient = new LocationClient(context);
		option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(15000);
		mLocClient.setLocOption(option);
	}

	public void start() {
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
	}

	public void stop() {
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
	}

	/**
	 * The context matters only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static MyLocationManager getInstance(Context context) {
		synchronized (MyLocationManager.class) {
			if (instance == null) {
				instance = new MyLocationManager(context);
			}
		}
		return instance;
	}

	/**
	 * Not synchronized. notifyLocation iterates a copy, so a listener may add or remove listeners
	 * from inside onReceiveLocation.
	 */
	private ArrayList<OnLocationListener> onLocationListeners = new ArrayList<OnLocationListener>();

	public void addOnLocationListener(OnLocationListener onLocationListener) {
		// Adding the same listener twice has no effect, so each listener is notified once per fix.
		if (!onLocationListeners.contains(onLocationListener)) {
			onLocationListeners.add(onLocationListener);
		}
	}

	public void removeOnLocationListener(OnLocationListener onLocationListener) {
		onLocationListeners.remove(onLocationListener);
	}

	public interface OnLocationListener {
		public void onReceiveLocation(BDLocation location);
	}

	/**
	 * 百度定位监听
	 * 
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes without a city are dropped, and of the rest only GPS and network fixes reach
			// the listeners.
			if (location == null || location.getCity() == null) {
				return;
			}
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				notifyLocation(location);

			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private void notifyLocation(BDLocation location) {
		for (OnLocationListener onLocationListener : new ArrayList<OnLocationListener>(onLocationListeners)) {
			onLocationListener.onReceiveLocation(location);
		}
	}
}
