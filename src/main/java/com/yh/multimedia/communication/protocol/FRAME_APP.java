/*
 * Holds one protocol frame: function and property IDs, a byte packing a 4-bit physical address
 * with a 4-bit operation type, a 13-bit body length and the body. ParseRecvFrame fills these from
 * a received frame once its declared length matches the frame size; getSendFrame wraps a body in
 * marker bytes, header and checksum.
 */
package com.yh.multimedia.communication.protocol;

import com.yh.log.Log;
import com.yh.multimedia.config.Config;

import java.nio.ByteBuffer;

public class FRAME_APP{

	static final int AFX_COMM_FIFO_SIZE = (1024 + 10);
	static final int AFX_COMM_APPBUFF_SIZE = (1024);
	static final int AFX_COMM_PHYBUFF_SIZE = (AFX_COMM_APPBUFF_SIZE + 10);
	static final int AFX_COMM_APPHEAD_SIZE = (7);
	static final int AFX_COMM_PHYLAYER_ID1 = (0x10);
	static final int AFX_COMM_PHYLAYER_ID2 = (0x03);
	static final int AFX_COMM_FITER_PASS = (0xffff);
	
	
	// 存放解析数据包的包头：功能类型
	public byte functionID;
	public byte propertyID;

	public byte physicalAddr = 0;
	
	public byte OPType = 1;

	protected int len;
	protected byte[] useBuf = null;

	/**
	 * Bytes added around a body when sending: two marker bytes, three header bytes, two length
	 * bytes and one checksum.
	 */
	private int base_size = 8;

	
	public FRAME_APP(){
		
	}
	
	public FRAME_APP(int optype){
		this.OPType = (byte)optype;
	}
	
	public FRAME_APP(FRAME_APP src){
		this.functionID = src.functionID;
		this.propertyID = src.propertyID;
		this.physicalAddr = src.physicalAddr;
		this.OPType = src.OPType;
		this.len = src.len;
		this.useBuf = src.useBuf;
	}

	public void ParseRecvFrame(ByteBuffer buffer, int size)
	{
		if(!checkSize(buffer, 0, size)){
			Log.e("异常数据" +  CommonTool.ByteArraytoHexString(buffer.array(), size));
			return;
		}
		
		buffer.position(2);
		functionID = buffer.get();
		propertyID = buffer.get();

		int opCode = buffer.get();
		// High nibble is the address, low nibble the operation type; e.g. 0x21 gives address 2 and
		// type 1.
		physicalAddr = (byte)((opCode&0xf0) >> 4);
		OPType = (byte)(opCode&0x0f);

		int sLen = buffer.getShort();
		len = sLen & 0x1fff;  //data len 
				
		// An empty body still gets an 8-byte array, so getErrorCode and the error log read a zero
		// instead of failing.
		if(len > 0)
			useBuf = new byte[len];
		else
			useBuf = new byte[8];
		
		buffer.get(useBuf, 0, len);
		
		// Operation type 0x0f marks an error reply whose first body byte is the error code.
		if(OPType == 0x0f)
		{
			Log.e("error info:0x" + Integer.toHexString(useBuf[0]));
		}
	}
	
	
	public void ParseRecvFrame(ByteBuffer buffer, int pos, int size)
	{
		
		if(Config.COM_DEBUG_FRAME_P){
			String textString = CommonTool.byteArraytoHexStringWithSpace(buffer.array(), pos, size);
			Log.i("收到的数据包\n" + textString);
		}
		
		if(!checkSize(buffer, pos, size)){
			Log.e("异常数据" +  CommonTool.ByteArraytoHexString(buffer.array(), size));
			return;
		}
		
		buffer.position(pos+2);
		functionID = buffer.get();
		propertyID = buffer.get();

		int opCode = buffer.get();
		physicalAddr = (byte)((opCode& 0xf0) >> 4);
		OPType = (byte)(opCode & 0x0f);

		int sLen = buffer.getShort();
		len = sLen & 0x1fff;  //data len 
				
		if(len > 0)
			useBuf = new byte[len];
		else
			useBuf = new byte[8];
		
		buffer.get(useBuf, 0, len);
		
		if(OPType == 0x0f)
		{
			Log.e("error info:0x" + Integer.toHexString(useBuf[0]));
		}
	}
	
	

	public ByteBuffer getSendFrame(byte[] buffer, int size)
	{
		int allocateSize = base_size + size;
		
		ByteBuffer sendbuff = ByteBuffer.allocate(allocateSize);
		try{
			sendbuff.put((byte)AFX_COMM_PHYLAYER_ID1);
			sendbuff.put((byte)AFX_COMM_PHYLAYER_ID2);
			
			sendbuff.put(functionID);
			sendbuff.put(propertyID);
			sendbuff.put((byte)(((physicalAddr<<4) + (OPType & 0x0f) )));
			
			len = 0x00;
			// top 3 bits of the length field carry the inverted low 3 bits of size
			len = ~size & 0x07;
			len <<= 13;
			// For size 4: ~4 & 7 is 3, shifted to 0x6000, plus 4 gives 0x6004.
			len += (size & 0x1fff);
			
			sendbuff.putShort((short)len);
			
			if(size > 0)
				sendbuff.put(buffer, 0, (size & AFX_COMM_FITER_PASS));
			
			// The checksum is the low byte of the sum of every byte after the marker, written
			// last.
			sendbuff.put(ClassHardwareNetRule.getSum(sendbuff.array(), sendbuff.position()));
						
		}catch (Exception e){
			e.printStackTrace();
		}
		
		if(Config.COM_DEBUG_SEND_P){
			Log.i("发出的数据包\n" + CommonTool.ByteArraytoHexString(sendbuff.array(), sendbuff.position()));
		}
		
		// The returned buffer's position is after the checksum, so callers read it through array()
		// or flip it first.
		return sendbuff;
	}
    
	
	/**
	 * Accepts only frames of at least 8 bytes that are exactly 8 bytes longer than their declared
	 * body; any read failure also gives false.
	 */
	private boolean checkSize(ByteBuffer buffer, int pos, int size){
		if(size < 8){
			return false;
		}
		
		boolean ret = false;
		try{
			buffer.position(pos+5);
			int bufsize = buffer.getShort() & 0x1fff;
			
			if(7+bufsize+1 == size){
				ret =  true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
	public int getFunctionID() {
		return functionID&0xff;
	}

	public int getPropertyID() {
		return propertyID&0xff;
	}

	public int getPhysicalAddr() {
		return physicalAddr&0xff;
	}
	
	public int getOPType() {
		return OPType&0xff;
	}

	public int getLen() {
		return len & 0x1fff;
	}
	

	public byte[] getUserBuf() {
		return useBuf;
	}
	
	/**
	 * Unsigned first body byte, or 0 when there is no body array or it is empty.
	 */
	public int getErrorCode() {
		int retCode = 0x00;
		if(useBuf != null)
		{
			if(useBuf.length > 0)
			{
				retCode = useBuf[0]&0xff;
			}
		}

		return retCode;
	}
}
