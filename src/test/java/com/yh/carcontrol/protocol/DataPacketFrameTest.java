package com.yh.carcontrol.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The car protocol's frame, which every job's test builds its expected frames with: 5A 5A, the
 * version, the payload length and the action id low byte first, the payload, then a 0.
 */
public class DataPacketFrameTest {

    @Test
    public void framesCarTheirLengthAndActionLowByteFirstAndReadBackWhole() {
        byte[] key = { 0x13, 0, 0, 0 };
        byte[] frame = DataPacket.setSocketSendData(1, 0x8003, key);
        assertArrayEquals(new byte[] { 0x5a, 0x5a, 1, 4, 0, 0x03, (byte) 0x80, 0x13, 0, 0, 0, 0 }, frame);

        byte[] text = new byte[300];
        Arrays.fill(text, (byte) 0xa5);
        frame = DataPacket.setSocketSendData(1, 4, text);
        assertEquals(0x2c, frame[3]);
        assertEquals(0x01, frame[4]);
        DataPacket read = new DataPacket(frame, frame.length);
        assertEquals(4, read.getActionId());
        assertArrayEquals(text, read.getActionData());
    }
}
