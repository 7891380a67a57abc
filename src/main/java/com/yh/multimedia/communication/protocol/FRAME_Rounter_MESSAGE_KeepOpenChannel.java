/*
 * Builds a router unit KeepOpenChannel request with a two-byte payload: the target physical
 * address, fixed at 4, and whether the channel should stay open. Call setKeepOpenChannel before
 * getSendFrame. Until then openType is 0, so the request asks for DISABLE.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_Rounter_MESSAGE_KeepOpenChannel extends FRAME_APP {

	public static final int ENABLE = 1;
	public static final int DISABLE = 0;
	private int bjPhyAddr;
	private int openType;
	private int proStatus;
	
	public FRAME_Rounter_MESSAGE_KeepOpenChannel(int opType) {
		super(opType);
		functionID = FRAME_SET.RounterUnit.FUNCIONTID;
		propertyID = FRAME_SET.RounterUnit.PropertySet.KeepOpenChannel;
		bjPhyAddr = FRAME_SET.PhyAddr.PHY_ADDR_FOUR;
	}
	
	public void setKeepOpenChannel(boolean isKeep){
		if(isKeep)
			openType = ENABLE;
		else
			openType = DISABLE;
	}
	
	public int getPhyAddr(){
		return bjPhyAddr;
	}
	
	public boolean isOpen(){
		if(openType == ENABLE)
			return true;
		else
			return false;
	}
	
	public boolean isCompeleted(){
		if(proStatus == ENABLE)
			return true;
		else
			return false;
	}

	@Override
	public ByteBuffer getSendFrame(byte[] dataBuffer, int dataLen) {
		// The arguments are ignored; for example, after setKeepOpenChannel(true) the payload is
		// {4, 1}.
		dataBuffer = new byte[2];
		dataBuffer[0] = (byte)bjPhyAddr;
		dataBuffer[1] = (byte)openType;
		return super.getSendFrame(dataBuffer, dataBuffer.length);
	}
	
	
}
