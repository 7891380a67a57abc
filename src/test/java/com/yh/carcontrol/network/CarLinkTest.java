package com.yh.carcontrol.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import com.lanmerel.sck.ble.SckBluetooth;
import com.lanmerel.sck.ble.SckServiceUUID;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.melneria.ble.ZBluetoothDevice;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car link as the app joins it (AppManager's set-up, ClientSocketConnectManager, ClientSocket),
 * with the car's head unit on the other end.
 */
@RunWith(RobolectricTestRunner.class)
public class CarLinkTest {
	private final CarHeadUnit car = new CarHeadUnit();
	private final ClientSocketConnectManager manager = ClientSocketConnectManager.getInstance();
	private final ClientSocket clientSocket = ClientSocket.getInstance();
	private final LinkedBlockingQueue<DataPacket> received = new LinkedBlockingQueue<DataPacket>();
	private final LinkedBlockingQueue<Boolean> linkChanges = new LinkedBlockingQueue<Boolean>();
	private final LinkedBlockingQueue<List<ZBluetoothDevice>> scans = new LinkedBlockingQueue<List<ZBluetoothDevice>>();

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SckBluetooth sckBluetooth = SckBluetooth.init(app);
		sckBluetooth.addServiceUUID(new SckServiceUUID("6e400001-b5a3-f393-e0a9-e50e24dcca9e",
				"6e400002-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
		clientSocket.setContext(app);
		manager.init(app, clientSocket, sckBluetooth);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		manager.addSckBluetoothScanListener(devs -> scans.add(devs));
		clientSocket.addOnReceiveLisenter((data, length) -> received.add(new DataPacket(data, length)));
		clientSocket.addConnectChangeListener((Socket socket, boolean isConnected) -> linkChanges.add(isConnected));

		car.advertise();
		manager.scanBle();
		List<ZBluetoothDevice> devs = scans.poll(1, TimeUnit.SECONDS);
		manager.connectBle(devs.get(0));
		for (int i = 0; i < 100 && org.robolectric.Shadows.shadowOf(car.device).getBluetoothGatts().isEmpty(); i++)
			Thread.sleep(20);
		car.acceptConnection();
		assertEquals(true, linkChanges.poll(2, TimeUnit.SECONDS));
	}

	@After
	public void tearDown() throws Exception {
		manager.release();
		clientSocket.disconnect();
		for (Class<?> c : new Class<?>[] { SckBluetooth.class, ClientSocket.class, ClientSocketConnectManager.class })
			for (Field f : c.getDeclaredFields())
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
	}

	private static byte[] frame(int actionId, byte... payload) {
		return DataPacket.setSocketSendData(1, actionId, payload);
	}

	private void assertReceived(int actionId, byte... payload) throws InterruptedException {
		DataPacket packet = received.poll(2, TimeUnit.SECONDS);
		assertEquals(actionId, packet.getActionId());
		assertArrayEquals(payload, packet.getActionData());
	}

	@Test
	public void aScannedCarIsListedAndConnected() {
		assertTrue(manager.isBleConnected());
		assertEquals(CarHeadUnit.ADDRESS, manager.getBleConnectedMac());
		assertEquals(CarHeadUnit.ADDRESS, manager.readBleMac(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aFrameTheCarSendsReachesTheReceiveListeners() throws Exception {
		car.send(frame(0x2004, (byte) 1, (byte) 2));
		assertReceived(0x2004, (byte) 1, (byte) 2);
	}

	@Test
	public void aListenerRemovingItselfLeavesTheOthersReceiving() throws Exception {
		clientSocket.addOnReceiveLisenter(new IOnReceiveLisenter() {
			public void handlerReceiveData(byte[] data, int length) {
				clientSocket.removeOnReceiveLisenter(this);
			}
		});
		clientSocket.addOnReceiveLisenter((data, length) -> { });
		clientSocket.addOnReceiveLisenter((data, length) -> { });
		car.send(frame(0x2004, (byte) 1));
		car.send(frame(0x2005));
		assertReceived(0x2004, (byte) 1);
		assertReceived(0x2005);
	}

	@Test
	public void aKeyEventReachesTheWriteCharacteristic() throws Exception {
		DataPacketEventUtil.sendKeyEvent(KeyEvent.KEYCODE_BACK);
		byte[] expected = frame(3, (byte) KeyEvent.KEYCODE_BACK, (byte) 0, (byte) 0, (byte) 0);
		for (int i = 0; i < 100 && !Arrays.equals(expected, car.shadowGatt().getLatestWrittenBytes()); i++)
			Thread.sleep(20);
		assertArrayEquals(expected, car.shadowGatt().getLatestWrittenBytes());
	}

	@Test
	public void aLostLinkIsReported() throws Exception {
		car.dropLink();
		assertEquals(false, linkChanges.poll(8, TimeUnit.SECONDS));
		assertFalse(manager.isBleConnected());
	}

	@Test
	public void framesSplitAcrossNotificationsOrSharingOneAreRebuilt() throws Exception {
		byte[] first = frame(0x2004, (byte) 7, (byte) 8, (byte) 9);
		byte[] second = frame(0x2005);
		car.send(Arrays.copyOfRange(first, 0, 4));
		car.send(Arrays.copyOfRange(first, 4, first.length));
		byte[] both = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		car.send(both);
		assertReceived(0x2004, (byte) 7, (byte) 8, (byte) 9);
		assertReceived(0x2004, (byte) 7, (byte) 8, (byte) 9);
		assertReceived(0x2005);
	}

	@Test
	public void anOversizeFrameIsSkippedAndTheLinkStays() throws Exception {
		car.send(new byte[] { 0x5a, 0x5a, 1, (byte) 0xfb, 0x13, 0, 0 });
		car.send(frame(0x2004, (byte) 1));
		assertReceived(0x2004, (byte) 1);
		assertTrue(clientSocket.isConnected());
	}

	@Test
	public void bytesFromOx80UpPassInAFrameAndAreSkippedOutsideOne() throws Exception {
		car.send(new byte[] { (byte) 0xff, (byte) 0x80 });
		car.send(frame(0x2004, (byte) 0xff, (byte) 0x80, (byte) 0x5a));
		assertReceived(0x2004, (byte) 0xff, (byte) 0x80, (byte) 0x5a);
		assertTrue(clientSocket.isConnected());
		assertNull(linkChanges.poll());
	}
}
