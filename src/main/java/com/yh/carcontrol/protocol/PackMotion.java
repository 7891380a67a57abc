/*
 * Carries one touch event as an action code and two float coordinates and converts it to and from
 * a 12-byte big-endian record. getBuffer writes the record, and wrap reads it back.
 */
package com.yh.carcontrol.protocol;

import java.nio.ByteBuffer;

public class PackMotion {
	int action;
	float rawX;
	float rawY;

	public PackMotion(int action, float x, float y) {
		this.action = action;
		
		// Coordinates below 10 and NaN are raised to 10, because the comparison x > 10 is false
		// for NaN.
		rawX = x > 10 ? x : 10;
		rawY = y > 10 ? y : 10;
	}
	/**
	 * Leaves both coordinates at 0, without the clamping applied by the other constructor.
	 */
	public PackMotion(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public float getX() {
		return rawX;
	}

	public float getY() {
		return rawY;
	}

	public ByteBuffer getBuffer() {
		// Uses ByteBuffer's default big-endian order, unlike DataPacket, and fills 12 of the 20
		// bytes. The position is left at 12, so callers must flip or rewind the buffer before
		// reading it.
		ByteBuffer buffer = ByteBuffer.allocate(20);
		buffer.putInt(action);
		buffer.putFloat((float) rawX);
		buffer.putFloat((float) rawY);
		return buffer;
	}

	public static PackMotion wrap(byte[] data, int size) {
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(data, 0, size);
			int action =  byteBuffer.getInt();
			float rawX = byteBuffer.getFloat();
			float rawY = byteBuffer.getFloat();
			return new PackMotion(action, rawX, rawY);
		} catch (Exception e) {
			e.printStackTrace();
			return new PackMotion(0,0,0);
		}
	}
}
