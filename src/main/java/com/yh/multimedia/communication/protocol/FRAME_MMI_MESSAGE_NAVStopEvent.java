/*
 * Sends one payload byte, STOPED (1) or FAILED (0), set by setNavStop; getSendFrame ignores its
 * arguments and a new instance sends 0.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_MMI_MESSAGE_NAVStopEvent extends FRAME_APP {
	public static final int FAILED = 0;
	public static final int STOPED = 1;
	private int navStoped = 0;

	public FRAME_MMI_MESSAGE_NAVStopEvent(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 2;
	}

	public void setNavStop(boolean isNavi) {
		if (isNavi) {
			navStoped = STOPED;
		} else {
			navStoped = FAILED;
		}
	}

	@Override
	public ByteBuffer getSendFrame(byte[] buffer, int len) {
		byte[] data = { (byte) navStoped };
		return super.getSendFrame(data, data.length);
	}

}
