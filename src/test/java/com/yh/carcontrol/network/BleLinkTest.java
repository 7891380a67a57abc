package com.yh.carcontrol.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattDescriptor;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanmerel.sck.ble.SckBluetooth;
import com.lanmerel.sck.ble.SckBluetoothListener;
import com.lanmerel.sck.ble.SckServiceUUID;
import com.yh.carcontrol.protocol.DataPacket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melneria.ble.ZBluetoothDevice;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car link below ClientSocket: SckBluetooth, the bound BLE service and BleClientSocket, set up
 * as AppManager does.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
	private CarHeadUnit car;
	private SckBluetooth bluetooth;
	private BleClientSocket socket;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		car = new CarHeadUnit();
		bluetooth = SckBluetooth.init(RuntimeEnvironment.getApplication());
		bluetooth.addServiceUUID(new SckServiceUUID("6e400001-b5a3-f393-e0a9-e50e24dcca9e",
				"6e400002-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
		bluetooth.addListener(new SckBluetoothListener() {
			public void onBluetoothScanStarted() {
			}

			public void onBluetoothScanStop() {
			}

			public void onBluetoothConnecting() {
			}

			public boolean onBluetoothConnectSuccessed(String name, String addr) {
				return events.add("connected " + name + " " + addr);
			}

			public void onBluetoothConnectFailed() {
				events.add("failed");
			}

			public void onBluetoothDisconnected() {
				events.add("disconnected");
			}

			public void onBluetoothServicesDiscovered(boolean result) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() throws Exception {
		if (socket != null)
			socket.closeSocket();
		Field instance = SckBluetooth.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void connect() {
		bluetooth.connect(CarHeadUnit.NAME, CarHeadUnit.ADDRESS, false, true);
		car.acceptConnection();
		socket = new BleClientSocket(bluetooth);
	}

	@Test
	public void aScannedCarIsListedAndConnected() {
		final List<ZBluetoothDevice> listed = new ArrayList<ZBluetoothDevice>();
		bluetooth.setScanListener(devs -> listed.addAll(devs));
		car.advertise();
		bluetooth.startScanning();
		assertEquals(1, listed.size());
		assertEquals(CarHeadUnit.NAME, listed.get(0).getName());

		bluetooth.connect(listed.get(0).getName(), listed.get(0).getAddress(), false, true);
		car.acceptConnection();
		assertTrue(bluetooth.isConnected());
		assertEquals("[connected " + CarHeadUnit.NAME + " " + CarHeadUnit.ADDRESS + "]", events.toString());
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, car.shadowGatt().getLatestWrittenBytes());
	}

	@Test
	public void notifiedBytesAreReadUnsigned() throws Exception {
		connect();
		car.send(new byte[] { 0x5a, (byte) 0xff, (byte) 0x80 });
		assertEquals(0x5a, socket.read());
		assertEquals(0xff, socket.read());
		assertEquals(0x80, socket.read());
	}

	@Test
	public void aKeyEventReachesTheWriteCharacteristic() throws Exception {
		connect();
		assertTrue(DataPacket.sendKeyEvent(1, socket, KeyEvent.KEYCODE_BACK));
		byte[] frame = DataPacket.setSocketSendData(1, 3, new byte[] { KeyEvent.KEYCODE_BACK, 0, 0, 0 });
		for (int i = 0; i < 100 && !Arrays.equals(frame, car.shadowGatt().getLatestWrittenBytes()); i++)
			Thread.sleep(20);
		assertArrayEquals(frame, car.shadowGatt().getLatestWrittenBytes());
	}

	@Test
	public void aLostLinkIsReported() {
		connect();
		car.dropLink();
		assertEquals("disconnected", events.get(events.size() - 1));
		assertFalse(socket.isConnected());
		assertTrue(socket.isClosed());
	}
}
