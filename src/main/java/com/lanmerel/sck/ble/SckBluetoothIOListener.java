package com.lanmerel.sck.ble;

/**
 * Data read from the connected device.
 */
public interface SckBluetoothIOListener {
	void onBluetoothReaded(byte[] readBuf);

	void onBluetoothLog(String log);
}
