/*
 * Builds the update unit's UpdateFile frames (function 1, property 3). Each overload chooses a
 * payload layout from its arguments, puts the link ID byte first and records that link ID for
 * getLinkID. Multi-byte integers are big-endian, which is ByteBuffer's default. On a received
 * frame, the first payload byte becomes the link ID.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_UpdateUnit_MESSAGE_UpdateFile extends FRAME_APP {
	private int linkID;
	public FRAME_UpdateUnit_MESSAGE_UpdateFile(int opType) {
		super(opType);
		this.functionID = FRAME_SET.UpdateUnit.FUNCIONTID;
		this.propertyID = FRAME_SET.UpdateUnit.PropertySet.UpdateFile;
	}
	
	public FRAME_UpdateUnit_MESSAGE_UpdateFile(FRAME_APP other){
		super(other);
		linkID = useBuf[0];
	}
	
	public void setLinkID(int linkID){
		this.linkID = linkID;
	}
	
	public int getLinkID(){
		return linkID;
	}
	
	/**
	 * Six bytes: link ID, file count, then fileSize cut down to a 4-byte int.
	 */
	public ByteBuffer getSendFrame(int linkID, int fileCount, long fileSize)
	{
		ByteBuffer byteBuf = ByteBuffer.allocate(6);
		try {
			this.linkID = linkID;
			byteBuf.put((byte)linkID);
			byteBuf.put((byte)fileCount);
			byteBuf.putInt((int)fileSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.getSendFrame(byteBuf.array(), byteBuf.position());
	}
	
	/**
	 * The header is 11 bytes: link ID, file index, 4-byte total size, 2-byte CRC, 2-byte block
	 * size and name length. The name's default-charset bytes follow. If those bytes are longer
	 * than fileNameSize, the put overflows, the exception is printed and only the header is sent.
	 */
	public ByteBuffer getSendFrame(int linkID, int fileIndex, long totalSize, int fileCRC, int blockSize, int fileNameSize, String fileName)
	{
		ByteBuffer byteBuf = ByteBuffer.allocate(11+fileNameSize);
		try {
			this.linkID = linkID;
			byteBuf.put((byte)linkID);
			byteBuf.put((byte)fileIndex);
			byteBuf.putInt((int)totalSize);
			byteBuf.putShort((short)fileCRC);
			byteBuf.putShort((short)blockSize);
			byteBuf.put((byte)fileNameSize);
			if(fileName!=null && fileNameSize>0)
			{
				byteBuf.put(fileName.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.getSendFrame(byteBuf.array(), byteBuf.position());
	}
	
	public ByteBuffer getSendFrame(int linkID, int fileIndex, int fileOffset, int dataSize, byte[] data, int offset)
	{
		int tmpSize = 0;
		if(data!=null)
		{
			// Limits the copy to the bytes left after offset. For example, 100-byte data with
			// offset 90 and dataSize 16 copies 10 bytes, and the payload is 16 bytes long.
			if(offset+dataSize<data.length)
			{
				tmpSize = dataSize;
			}
			else
			{
				tmpSize = data.length-offset;
			}
		}
		ByteBuffer byteBuf = ByteBuffer.allocate(dataSize+6);
		try {
			this.linkID = linkID;
			byteBuf.put((byte)linkID);
			byteBuf.put((byte)fileIndex);
			byteBuf.putInt(fileOffset);
			if(tmpSize>0)
			{
				byteBuf.put(data, offset, tmpSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// position() counts only the bytes written, so a null data array sends just the 6 header
		// bytes.
		return super.getSendFrame(byteBuf.array(), byteBuf.position());
	}
	
	public ByteBuffer getSendFrame(int linkID, int fileIndex)
	{
		ByteBuffer byteBuf = ByteBuffer.allocate(2);
		try {
			this.linkID = linkID;
			byteBuf.put((byte)linkID);
			byteBuf.put((byte)fileIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.getSendFrame(byteBuf.array(), byteBuf.position());
	}
	
	public ByteBuffer getSendFrame(int linkID)
	{
		ByteBuffer byteBuf = ByteBuffer.allocate(1);
		try {
			this.linkID = linkID;
			byteBuf.put((byte)linkID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.getSendFrame(byteBuf.array(), byteBuf.position());
	}
}
