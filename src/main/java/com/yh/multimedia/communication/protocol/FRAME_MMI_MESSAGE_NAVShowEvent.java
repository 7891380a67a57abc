/*
 * Sends one payload byte, VISIBLE (1) or INVISIBLE (0), set by setNavShowEvent; getSendFrame
 * ignores its arguments and a new instance sends 0.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_MMI_MESSAGE_NAVShowEvent extends FRAME_APP {
	public static final int INVISIBLE = 0;
	public static final int VISIBLE = 1;
	private int navShowEvent = 0;

	public FRAME_MMI_MESSAGE_NAVShowEvent(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 41;
	}

	public void setNavShowEvent(boolean isNavi) {
		if (isNavi) {
			navShowEvent = VISIBLE;
		} else {
			navShowEvent = INVISIBLE;
		}
	}

	@Override
	public ByteBuffer getSendFrame(byte[] buffer, int len) {
		byte[] data = { (byte) navShowEvent };
		return super.getSendFrame(data, data.length);
	}
}
