package com.yh.carcontrol.network;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The car's head unit, a BLE peripheral driven through Robolectric's Bluetooth shadows. It offers
 * the link service that AppManager registers first: 6e400002 is written to, 6e400003 notifies.
 */
public class CarHeadUnit {
	public static final String ADDRESS = "00:11:22:33:AB:CD";
	public static final String NAME = "YHBTCDAB";

	final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	public final BluetoothDevice device;
	final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
			UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattCharacteristic.PROPERTY_WRITE,
			BluetoothGattCharacteristic.PERMISSION_WRITE);
	final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
			UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	private final BluetoothGattService service = new BluetoothGattService(
			UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattService.SERVICE_TYPE_PRIMARY);

	/**
	 * A phone with Bluetooth LE, switched on, that binds services as Android does.
	 */
	public CarHeadUnit() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
	}

	public void advertise() {
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
	}

	public BluetoothGatt gatt() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		return gatts.get(gatts.size() - 1);
	}

	public ShadowBluetoothGatt shadowGatt() {
		return shadowOf(gatt());
	}

	/**
	 * Answers the phone's connect: the link comes up and the phone finds the link service.
	 */
	public void acceptConnection() {
		shadowGatt().addDiscoverableService(service);
		shadowGatt().allowCharacteristicNotification(notify);
		shadowGatt().notifyConnection(ADDRESS);
	}

	public void send(byte[] data) {
		notify.setValue(data);
		shadowGatt().getGattCallback().onCharacteristicChanged(gatt(), notify);
	}

	public void dropLink() {
		shadowGatt().notifyDisconnection(ADDRESS);
	}

	/** What the phone has written to the car since recordWrites(), chunk after chunk. */
	public final ByteArrayOutputStream written = new ByteArrayOutputStream();

	/** From now on keeps every write of the phone in {@link #written}; the app's callbacks still run. */
	public void recordWrites() {
		final BluetoothGattCallback app = shadowGatt().getGattCallback();
		shadowGatt().setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				synchronized (written) {
					written.write(characteristic.getValue(), 0, characteristic.getValue().length);
				}
				app.onCharacteristicWrite(gatt, characteristic, status);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
				app.onCharacteristicChanged(gatt, characteristic);
			}

			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				app.onConnectionStateChange(gatt, status, newState);
			}
		});
	}

	/** Whether the phone has written the frame to the car since recordWrites(). */
	public boolean received(byte[] frame) {
		byte[] all;
		synchronized (written) {
			all = written.toByteArray();
		}
		return new String(all, java.nio.charset.StandardCharsets.ISO_8859_1)
				.contains(new String(frame, java.nio.charset.StandardCharsets.ISO_8859_1));
	}
}
