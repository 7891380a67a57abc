package org.melneria.ble.inf;

import java.util.List;

import org.melneria.ble.ZBluetoothDevice;

/**
 * Events of the bluetooth service, in the order a link goes through them.
 */
public interface ZBluetoothListener {
    void onBluetoothScanStarted();

    /**
     * Every device seen since the scan started, each address once.
     */
    void onBluetoothScanResult(List<ZBluetoothDevice> devs);

    void onBluetoothScanStop();

    void onBluetoothConnecting();

    void onBluetoothConnectSuccessed(String name, String addr);

    void onBluetoothConnectFailed();

    /**
     * The services are known; IZBluetooth.getGattUUIDs lists them.
     */
    void onBluetoothServicesDiscovered();

    void onBluetoothDisconnected();

    void onBluetoothReaded(byte[] readBuf);
}
