/*
 * Sends one payload byte, 1 for full-screen video playback and 0 otherwise, ignoring
 * getSendFrame's arguments; it stays 0 until setFullScreenPlayVideo is called.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_MMI_MESSAGE_FullScreenPlayVideo extends FRAME_APP {

	private int opeCode = 0;

	public FRAME_MMI_MESSAGE_FullScreenPlayVideo(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 7;
	}

	public FRAME_MMI_MESSAGE_FullScreenPlayVideo(FRAME_APP frame_app) {
		super(frame_app);
	}

	public void setFullScreenPlayVideo(boolean fullScreen) {
		opeCode = fullScreen ? 1 : 0;
	}

	@Override
	public ByteBuffer getSendFrame(byte[] buffer, int len) {
		byte[] data = { (byte) opeCode };
		return super.getSendFrame(data, data.length);
	}
}
