/*
 * Opens or closes an external media device and reads device events. setExtDevice stores the on/off
 * code and device, and getSendFrame sends both bytes only for OPType 2, otherwise an empty
 * payload. From a received frame the device comes from byte 1 only when OPType is 12, while
 * getOpCode reads byte 0 signed.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_MMI_MESSAGE_OpenMediaDeviceEvent extends FRAME_APP {

	private int opeCode;
	private int extDevice;

	public FRAME_MMI_MESSAGE_OpenMediaDeviceEvent(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 1;
	}

	public FRAME_MMI_MESSAGE_OpenMediaDeviceEvent(FRAME_APP frame_app) {
		super(frame_app);
		if (OPType == 12) {
			extDevice = useBuf[1];
		}
	}

	public void setExtDevice(int device, boolean on) {
		opeCode = on ? 1 : 0;
		extDevice = device;
	}

	public int getExtDevice() {
		return extDevice;
	}
	
	public int getOpCode() {
		return useBuf[0];
	}

	@Override
	public ByteBuffer getSendFrame(byte[] buffer, int len) {
		
		byte[] data = new byte[] {};
		if (OPType == 2) {
			data = new byte[] { (byte) opeCode, (byte) extDevice };
		}
		return super.getSendFrame(data, data.length);
	}
}
