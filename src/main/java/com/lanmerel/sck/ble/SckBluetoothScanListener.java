package com.lanmerel.sck.ble;

import java.util.List;

import org.melneria.ble.ZBluetoothDevice;

/**
 * Scan results from SckBluetooth.
 */
public interface SckBluetoothScanListener {
	void onBluetoothScanResult(List<ZBluetoothDevice> devs);
}
