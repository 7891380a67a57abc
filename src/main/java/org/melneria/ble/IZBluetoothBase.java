/*
 * Declares the connection-level Bluetooth operations shared by the client wrapper and the bound
 * service: validity, type, connection-state queries, scanning, connect, disconnect, terminate and
 * UUID-addressed characteristic writes.
 */
package org.melneria.ble;

import android.content.Context;

public interface IZBluetoothBase {


	/**
	 * 检测ZwdBluetooth服务是否有效可用。
	 */
    boolean isValid();

    void setBluetoothType(ZBluetoothEnum type);

    ZBluetoothEnum getBluetoothType();

    /**
     * 返回连接状态。
     */
    boolean isConnected();

    /**
     * 判断是否正在连接的状态。
     */
    boolean isConnecting();

    /**
     * 连接断开状态。
     */
    boolean isDisconnected();

    /**
     * 是否是被动断掉连接。
     */
    boolean isDisconnectPassively();

    /**
     * 开启扫描蓝牙设备。
     */
    void startScanning();

    /**
     * 关闭扫描蓝牙设备。
     */
    void stopScanning();

    /**
     * 连接该蓝牙地址。
     */
    boolean connect(String name, String addr, boolean isSave, boolean active);

    /**
     * In ZAbsBluetooth this unbinds from the service using the given context.
     */
    void terminate(Context context);

    /**
     * 断开连接。
     */
    void disconnect(boolean active);

    boolean writeCharac(String serviceUUID, String characUUID, final byte[] data,
                        boolean ble);
}
