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

import com.yh.carcontrol.protocol.DataPacket;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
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

	/** All that the phone wrote to the car since recordWrites(). */
	public ByteArrayOutputStream written;

	/**
	 * From now on keeps all that the phone writes to the car, in order (a frame longer than 20
	 * bytes arrives in pieces), standing between the link and the phone's callback.
	 */
	public ByteArrayOutputStream recordWrites() {
		final ByteArrayOutputStream written = this.written = new ByteArrayOutputStream();
		final BluetoothGattCallback phone = shadowGatt().getGattCallback();
		shadowGatt().setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				phone.onConnectionStateChange(gatt, status, newState);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic charac) {
				phone.onCharacteristicChanged(gatt, charac);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic charac, int status) {
				written.write(charac.getValue(), 0, charac.getValue().length);
				phone.onCharacteristicWrite(gatt, charac, status);
			}
		});
		return written;
	}

	/** The payload of the last frame with this action the phone wrote since recordWrites, or null. */
	public byte[] lastFrame(int actionId) {
		byte[] all = written.toByteArray();
		byte[] payload = null;
		for (int i = 0; i + 8 <= all.length; i++) {
			int length = (all[i + 3] & 0xff) | (all[i + 4] & 0xff) << 8;
			if (all[i] == 0x5a && all[i + 1] == 0x5a && i + 8 + length <= all.length) {
				DataPacket packet = new DataPacket(Arrays.copyOfRange(all, i, i + 8 + length), 8 + length);
				payload = packet.getActionId() == actionId ? packet.getActionData() : payload;
				i += 7 + length;
			}
		}
		return payload;
	}
}
