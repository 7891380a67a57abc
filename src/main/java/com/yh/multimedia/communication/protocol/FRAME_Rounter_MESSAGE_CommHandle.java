/*
 * Passes a router unit handle exchange through the Rounter_CommHandle_HandleInfo singleton. A
 * received frame's payload is stored there as async byte 2. An outgoing frame's payload is
 * whatever that singleton holds as async byte 1. A received payload also holds a date and time
 * from byte 4 onward.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_Rounter_MESSAGE_CommHandle extends FRAME_APP {

	public FRAME_Rounter_MESSAGE_CommHandle(int opType) {
		super(opType);
		functionID = FRAME_SET.RounterUnit.FUNCIONTID; 
		propertyID = FRAME_SET.RounterUnit.PropertySet.CommHandle;
	}
	
	public FRAME_Rounter_MESSAGE_CommHandle(FRAME_APP other) {
		super(other);
		Rounter_CommHandle_HandleInfo.getInstance().setAsyncByte2(useBuf);
	}
	
	@Override
	public ByteBuffer getSendFrame(byte[] dataBuffer, int dataLen) {
		// The caller's buffer and length are ignored, so the payload reflects the singleton's
		// state at send time.
		dataBuffer = Rounter_CommHandle_HandleInfo.getInstance().getAsyncByte1();
		
		return super.getSendFrame(dataBuffer, dataBuffer.length);
	}
	
	/**
	 * Date fields are raw signed bytes (year at 4, month 5, day 6, hour 7, minute 8), so any value
	 * above 127 reads as negative.
	 */
	public byte getHour(){
		return useBuf[7];
	}
	
	public byte getMinute(){
		return useBuf[8];
	}
	
	public byte getSecond(){
		return 0;
	}
	
	public byte getYear(){
		return useBuf[4];
	}
	
	public byte getMonth(){
		return useBuf[5];
	}

	public byte getDay(){
		return useBuf[6];
	}
}
