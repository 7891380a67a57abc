/*
 * Exchanges the update unit's update mode (function 1, property 2). A STATUS reply stores its
 * first payload byte, and an outgoing frame carries the value set through setUpdateMode.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_UpdateUnit_MESSAGE_UpdateMode extends FRAME_APP {

	private int updateMode;
	public FRAME_UpdateUnit_MESSAGE_UpdateMode(int opType) {
		super(opType);
		this.functionID = FRAME_SET.UpdateUnit.FUNCIONTID;
		this.propertyID = FRAME_SET.UpdateUnit.PropertySet.UpdateMode;
	}
	
	public FRAME_UpdateUnit_MESSAGE_UpdateMode(FRAME_APP other){
		super(other);
		if(OPType == FRAME_SET.OPTypeSet.STATUS){
			updateMode = useBuf[0];
		}
	}
	
	public void setUpdateMode(int updateMode){
		this.updateMode = updateMode;
	}

	@Override
	public ByteBuffer getSendFrame(byte[] dataBuffer, int dataLen) {
		// The arguments are ignored. Only a SETGET (2) frame carries the single mode byte; any
		// other op type sends an empty payload.
		dataBuffer = new byte[0];
		if(OPType == FRAME_SET.OPTypeSet.SETGET){
			dataBuffer = new byte[1];
			dataBuffer[0] = (byte)updateMode;
		}
		
		return super.getSendFrame(dataBuffer, dataBuffer.length);
	}
}
