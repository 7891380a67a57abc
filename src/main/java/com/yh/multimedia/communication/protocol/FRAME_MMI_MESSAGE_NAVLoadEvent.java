/*
 * Sends one payload byte, ENABLE (1) while navigation is loading or DISABLE (0) otherwise, set by
 * setNaviLoadEvent; getSendFrame ignores its arguments and a new instance sends 0.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_MMI_MESSAGE_NAVLoadEvent extends FRAME_APP {
	public static final int DISABLE = 0;
	public static final int ENABLE = 1;
	private int naviLoadEvent;

	public FRAME_MMI_MESSAGE_NAVLoadEvent(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 39;
	}

	public void setNaviLoadEvent(boolean isLoading) {
		if (isLoading) {
			naviLoadEvent = ENABLE;
		} else {
			naviLoadEvent = DISABLE;
		}
	}

	@Override
	public ByteBuffer getSendFrame(byte[] buffer, int len) {
		byte[] data = { (byte) naviLoadEvent };
		return super.getSendFrame(data, data.length);
	}
}
