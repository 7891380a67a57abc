/*
 * Declares the service-side Bluetooth contract that ZAbsBluetooth forwards to. It covers scan
 * results, the listener, the local adapter name and address, and reading, writing and notifying
 * characteristics, either a default one or one chosen by service and characteristic UUID.
 */
package org.melneria.ble;

import java.util.List;
import java.util.Map;

import org.melneria.ble.inf.ZBluetoothListener;

public interface IZBluetooth extends IZBluetoothBase {

	/**
	 * 扫描到的设备。
	 */
	public List<ZBluetoothDevice> getScanedDevices();

	/**
	 * 把监听器设置给服务调用。
	 * 
	 * @param listener
	 */
	public void setListener(final ZBluetoothListener listener);

	/**
	 * 获取本地蓝牙地址
	 */
	public String getAddress();

	/**
	 * 获取蓝牙名称
	 */
	public String getName();

	public boolean writeCharac(byte[] data, boolean ble);

	public boolean notifiCharac(boolean enable);

	/**
	 * 连接成功的情况下，设置读取开关。
	 * 
	 * @param readData
	 */
	public boolean setReadData(boolean readData);

	public boolean notifiCharac(String serviceUuid, String charUuid,
			boolean enable);

	public boolean readCharac();

	public boolean readCharac(String serviceUuid, String charUuid);

	public Map<String, List<String>> getGattUUIDs();

	public void close();

	public int getProperties(String serviceUuid, String charUuid);

	/**
	 * ZAbsBluetooth calls this once the service binds, and it discards the service if this returns
	 * false.
	 */
	boolean initialize();
}
