package com.yh.carcontrol.rpc.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExpkgThreadTest {
	private final BlockingQueue<byte[]> handedOut = new LinkedBlockingQueue<byte[]>();

	private ExpkgThread startReader() {
		ExpkgThread reader = new ExpkgThread(new YHTCP.Iface() {
			public void onOpen() {
			}

			public void onLogin() {
			}

			public void onClose() {
			}

			public void onMessage(ByteBuffer data, int offset, int length) {
				handedOut.add(data.array());
			}
		});
		reader.setDaemon(true);
		reader.start();
		return reader;
	}

	private static byte[] frame(int cmd, String json) {
		Pkg pkg = Pkg.rawPkg();
		pkg.cmd = cmd;
		pkg.put((byte) 0);
		pkg.put(json);
		return PkgParser.parsers(pkg);
	}

	private static ByteBuffer bytes(byte[]... parts) {
		ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
		for (byte[] part : parts) {
			buffer.put(part);
		}
		buffer.flip();
		return buffer;
	}

	@Test
	public void splitAndJoinedFramesAreHandedOutWholeAndLeftAlone() throws Exception {
		ExpkgThread reader = startReader();
		byte[] list = frame(0xA20055, "{\"uid\":1}");
		byte[] push = frame(0xA20058, "[]");
		reader.add(bytes("ping".getBytes()));
		for (byte b : list) {
			reader.add(bytes(new byte[] { b }));
		}
		reader.add(bytes(push, list));

		byte[] first = handedOut.poll(5, TimeUnit.SECONDS);
		assertArrayEquals(push, handedOut.poll(5, TimeUnit.SECONDS));
		assertArrayEquals(list, handedOut.poll(5, TimeUnit.SECONDS));
		assertArrayEquals(list, first);
	}

	@Test
	public void bytesFaFbInsideAFrameStayItsData() throws Exception {
		ExpkgThread reader = startReader();
		Pkg pkg = Pkg.rawPkg();
		pkg.cmd = 0xA20055;
		pkg.put((byte) 0);
		pkg.putInt(0xFAFB);
		byte[] list = PkgParser.parsers(pkg);
		reader.add(bytes(list));
		assertArrayEquals(list, handedOut.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void aNegativeLengthIsDroppedAndTheNextFrameRead() throws Exception {
		ExpkgThread reader = startReader();
		byte[] list = frame(0xA20055, "{}");
		reader.add(bytes(new byte[] { (byte) 0xfa, (byte) 0xfb, (byte) 0x80, 0, 0, 0 }, list));
		assertArrayEquals(list, handedOut.poll(5, TimeUnit.SECONDS));
		assertNull(handedOut.poll(200, TimeUnit.MILLISECONDS));
	}
}
