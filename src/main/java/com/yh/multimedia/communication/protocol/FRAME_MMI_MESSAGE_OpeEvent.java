/*
 * Reads an operation event code from byte 0 of a received payload, masked to 0 to 255.
 */
package com.yh.multimedia.communication.protocol;

public class FRAME_MMI_MESSAGE_OpeEvent extends FRAME_APP {
	
	public FRAME_MMI_MESSAGE_OpeEvent(FRAME_APP frame_app) {
		super(frame_app);
	}

	public int getEventCode()
	{
		return useBuf[0]&0x00FF;
	}

}
