/*
 * Callbacks SckBluetooth relays to each registered listener, in order added. The boolean returned
 * by onBluetoothConnectSuccessed is not read by that dispatcher.
 */
package com.lanmerel.sck.ble;

public interface SckBluetoothListener {
	void onBluetoothScanStarted();

	void onBluetoothScanStop();

	void onBluetoothConnecting(); // 正在连接蓝牙

	boolean onBluetoothConnectSuccessed(String name, String addr); // 连接成功

	void onBluetoothConnectFailed(); // 连接失败

	void onBluetoothDisconnected(); // 断开连接

	void onBluetoothServicesDiscovered(boolean result);

}
