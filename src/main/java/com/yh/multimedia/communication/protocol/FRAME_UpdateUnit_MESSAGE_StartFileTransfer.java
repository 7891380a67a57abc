/*
 * Sets up the start of an update unit file transfer. It holds five settings with defaults (command
 * 1, retries 5, timeout step 4, transfer function 3, target address 3), which can be set one at a
 * time, sent, or read back from a STATUS reply. Outgoing frames use function ID 1 with property ID
 * -1 and carry only the first four settings.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_UpdateUnit_MESSAGE_StartFileTransfer extends FRAME_APP {
	
	private int startCmd = 0x01;
	private int retryTime = 0x05;
	private int overTimeStep = 0x04;
	private int transferFunctionID = 0x03;
	private int objectPhyAddr = 0x03;

	public FRAME_UpdateUnit_MESSAGE_StartFileTransfer(int opType) {
		super(opType);
		
		this.functionID = FRAME_SET.UpdateUnit.FUNCIONTID;
		this.propertyID = -1;
	}
	
	public FRAME_UpdateUnit_MESSAGE_StartFileTransfer(FRAME_APP other){
		super(other);
		if(OPType == FRAME_SET.OPTypeSet.STATUS){
			// Reads the first five payload bytes in field order; each byte is sign-extended into
			// an int, so 0xFF becomes -1.
			int i = 0;
			startCmd = useBuf[i++];
			retryTime = useBuf[i++];
			overTimeStep = useBuf[i++];
			transferFunctionID = useBuf[i++];
			objectPhyAddr = useBuf[i++];
		}
	}
	
	public void setStartCmd(int startCmd){
		this.startCmd = startCmd ;
	}
	
	public int getStartCmd(){
		return startCmd;
	}
	
	public void setRetryTime(int retryTime){
		this.retryTime = retryTime;
	}
	
	public int getRetryTime(){
		return retryTime;
	}
	
	public void setOverTimeStep(int overTimeStep){
		this.overTimeStep = overTimeStep;
	}
	
	public int getOverTimeStep(){
		return overTimeStep;
	}
	
	public void setTransferFunctionID(int transferFunctionID){
		this.transferFunctionID = transferFunctionID;
	}
	
	public int getTransferFunctionID(){
		return transferFunctionID;
	}
	
	public void setObjectPhyAddr(int objectPhyAddr){
		this.objectPhyAddr = objectPhyAddr;
	}
	
	public int getObjectPhyAddr(){
		return objectPhyAddr;
	}
	
	/**
	 * Stores the four values, then sends each one as a single byte in argument order.
	 * objectPhyAddr is kept but not sent. A value above 255 keeps only its low byte, so 260 is
	 * sent as 4.
	 */
	public ByteBuffer getSendFrame(int startCmd, int retryTime, int overTimeStep, int transferFunctionID){
		this.startCmd = startCmd ;
		this.retryTime = retryTime;
		this.overTimeStep =overTimeStep;
		this.transferFunctionID = transferFunctionID;
		byte[] buf = new byte[4];
		buf[0] = (byte) this.startCmd;
		buf[1] = (byte) this.retryTime;
		buf[2] = (byte) this.overTimeStep;
		buf[3] = (byte) this.transferFunctionID;
		return super.getSendFrame(buf, buf.length);
	}
}
