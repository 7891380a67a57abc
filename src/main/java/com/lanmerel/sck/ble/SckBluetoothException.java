package com.lanmerel.sck.ble;

/**
 * Thrown when SckBluetooth is used without what it needs: a Context, its own initialisation or a
 * listener. The class names the missing thing.
 */
public class SckBluetoothException extends RuntimeException {

	public SckBluetoothException(Class<?> missing) {
		super(missing.getName() + " is missing");
	}
}
