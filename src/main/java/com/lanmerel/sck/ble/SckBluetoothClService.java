package com.lanmerel.sck.ble;

import android.content.Intent;
import android.os.IBinder;

/**
 * The service SckBluetooth binds on a phone without Bluetooth LE. The car's head unit is a BLE
 * peripheral, which such a phone can't reach, so initialize() refuses and ZAbsBluetooth keeps no
 * service: SckBluetooth then stays disconnected.
 */
public class SckBluetoothClService extends SckBluetoothLeService {

	public class LocalBinder extends SckBluetoothLeService.LocalBinder {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public boolean initialize() {
		return false;
	}
}
