package org.melneria.ble;

/**
 * Which kind of Bluetooth the service works with.
 */
public enum ZBluetoothEnum {
    ALL
}
