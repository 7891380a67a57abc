package com.yh.cloudctrl.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TCPSocketTest {

	@Test
	public void aFrameTooLargeToHoldIsReportedAsAnError() throws Exception {
		final List<Integer> errors = new ArrayList<Integer>();
		TCPSocket socket = new TCPSocket();
		socket.setSocketListener(new AbsSocket.SocketAdapter() {
			@Override
			public void onErro(AbsSocket socket, int errocode, Object extraData) {
				errors.add(errocode);
			}
		});
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			socket.setAddress("127.0.0.1", server.getLocalPort());
			assertEquals(AbsSocket.RESULTCODE_OK, socket.doConnect());
			try (Socket peer = server.accept()) {
				// a header whose length field asks for a frame of Integer.MAX_VALUE bytes
				peer.getOutputStream().write(new byte[] { 0, 0, 0, 0x7F, (byte) 0xFF, (byte) 0xFF, (byte) 0xF5 });
				assertNull(socket.read());
			}
		} finally {
			socket.doDisconnect();
		}
		assertEquals(List.of(AbsSocket.RESULTCODE_ERRO_UNKNOW), errors);
	}
}
