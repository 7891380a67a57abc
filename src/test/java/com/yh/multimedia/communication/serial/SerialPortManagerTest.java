package com.yh.multimedia.communication.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yh.multimedia.BaseInterface;
import com.yh.multimedia.MessageCenter;
import com.yh.multimedia.MultiMedia_State;
import com.yh.multimedia.communication.protocol.FRAME_APP;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerialPortManagerTest {
	private final BlockingQueue<Integer> messages = new LinkedBlockingQueue<Integer>();
	private final BaseInterface listener = new BaseInterface() {
		@Override
		public void recvMsg(int iMsg, Object iObject) {
			messages.add(iMsg);
		}
	};
	private CarPort car;

	@Before
	public void setUp() throws Exception {
		car = CarPort.connect(RuntimeEnvironment.getApplication());
		MessageCenter.addPassage(listener);
	}

	@After
	public void tearDown() {
		MessageCenter.removePassage(listener);
		car.close();
	}

	private List<Integer> nextMessages(int count) throws InterruptedException {
		List<Integer> codes = new ArrayList<Integer>();
		for (Integer code; codes.size() < count && (code = messages.poll(5, TimeUnit.SECONDS)) != null;) {
			if (code != 17) { // the routing unit's own replies
				codes.add(code);
			}
		}
		return codes;
	}

	@Test
	public void carFramesReachTheStateAndTheProgramsQueriesReachTheCar() throws Exception {
		car.send(1, 0x12, 12, 3, "M2.1".getBytes());
		assertEquals(List.of(9), nextMessages(1));
		assertEquals("M2.1", MultiMedia_State.getInstance().getAppVersion());

		assertTrue(SerialPortManager.getInstance().getMostVersion());
		FRAME_APP query = car.receive(1, 0x12);
		assertEquals(3, query.getPhysicalAddr());
		assertEquals(1, query.getOPType());
	}

	@Test
	public void thePortStaysOpenWhileASecondCallerHoldsIt() throws Exception {
		SerialPortManager manager = SerialPortManager.getInstance();
		assertTrue(manager.init(8, RuntimeEnvironment.getApplication()));
		manager.Exit(CarPort.HOST);
		car.send(1, 0x12, 12, 3, "M2.1".getBytes());
		assertEquals(List.of(9), nextMessages(1));
		manager.Exit(8);
	}

	@Test
	public void framesCarryingSyncBytesCorruptedOrSplitAreDecodedInOrder() throws Exception {
		// a version whose last body byte and checksum read as the sync bytes 10 03
		byte[] tail = CarPort.frame(1, 0x12, 12, 3, (byte) 'V', (byte) 0, (byte) 0x10);
		byte[] version = CarPort.frame(1, 0x12, 12, 3, (byte) 'V', (byte) (0x03 - tail[tail.length - 1]), (byte) 0x10);
		byte[] broken = CarPort.frame(0, 2, 12, 1, (byte) 0x55);
		broken[broken.length - 1]++;
		byte[] chip = CarPort.frame(0, 2, 12, 1, (byte) 0xAB, (byte) 0xCD);
		byte[] first = new byte[version.length + broken.length + 4];
		System.arraycopy(version, 0, first, 0, version.length);
		System.arraycopy(broken, 0, first, version.length, broken.length);
		System.arraycopy(chip, 0, first, version.length + broken.length, 4);
		car.send(first);
		assertEquals(List.of(9), nextMessages(1));
		car.send(java.util.Arrays.copyOfRange(chip, 4, chip.length));
		assertEquals(List.of(8), nextMessages(1));
		assertEquals("ABCD", MultiMedia_State.getInstance().getUniqChipID());
	}
}
