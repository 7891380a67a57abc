package com.yh.carcontrol.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The car protocol's frames as DataPacket builds and reads them. */
public class DataPacketTest {
	@Test
	public void anAuthFrameIsLaidOutLowByteFirstAndAShortReadKeepsNoPayload() {
		byte[] frame = DataPacket.setSocketSendData(1, 0x5001, "13".getBytes(StandardCharsets.UTF_16LE));
		assertArrayEquals(new byte[] { 0x5a, 0x5a, 1, 4, 0, 0x01, 0x50, '1', 0, '3', 0, 0 }, frame);

		DataPacket whole = new DataPacket(frame, frame.length);
		assertEquals(0x5001, whole.getActionId());
		assertEquals("13", new String(whole.getActionData(), StandardCharsets.UTF_16LE));
		// the length says 4 payload bytes, only 2 arrived
		DataPacket cut = new DataPacket(frame, 9);
		assertEquals(0x5001, cut.getActionId());
		assertEquals(0, cut.getActionData().length);
		assertNull(new DataPacket(frame, 4).getActionData());
	}
}
