/*
 * Interprets a received frame's first payload byte as a touch on or off flag.
 */
package com.yh.multimedia.communication.protocol;

public class FRAME_MMI_MESSAGE_TOUCH extends FRAME_APP {
	
	public static final int DISABLE = 0 ;
	public static final int ENABLE = 1 ;
	
	public FRAME_MMI_MESSAGE_TOUCH(FRAME_APP other) {
		super(other);
	}

	/**
	 * Only 1 gives true; 0 or any other byte value gives false.
	 */
	public boolean getTouchState(){
		if(useBuf[0] == ENABLE)
			return true;
		else 
			return false;
	}
}
