package com.yh.cloudctrl;

import static org.junit.Assert.assertEquals;

import com.yh.multimedia.communication.protocol.FRAME_MMI_MESSAGE_CloudCtrlEvent;
import com.yh.multimedia.communication.serial.CarPort;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudCtrlEventTest {
	private CarPort car;

	@Before
	public void setUp() throws Exception {
		car = CarPort.connect(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		car.close();
	}

	private String nextCommand() throws InterruptedException {
		return new FRAME_MMI_MESSAGE_CloudCtrlEvent(car.receive(48, 51)).getCommand();
	}

	@Test
	public void theCloudModuleIsAnsweredWithTheLinkStatus() throws Exception {
		car.send(48, 51, 0, 0, "AT^GETSTATUS".getBytes());
		// socket closed, serial link open, no mobile data (no ppp0 here)
		assertEquals("AT^STATUSIND,0,1,0", nextCommand());
	}

	@Test
	public void aRefusedConnectionIsReportedAndSharingAskedForAgain() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		car.send(48, 51, 0, 0, ("AT^IPOPEN,1,127.0.0.1," + port).getBytes());
		assertEquals("AT^ERROR,0,0,0", nextCommand());
		assertEquals("AT^SHARESTART", nextCommand());
	}
}
