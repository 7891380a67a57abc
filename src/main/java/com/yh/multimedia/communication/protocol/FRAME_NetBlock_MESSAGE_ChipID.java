/*
 * Builds chip ID requests for the net block unit (function 0, property 2) and turns a received
 * frame's payload into an uppercase hex product ID.
 */
package com.yh.multimedia.communication.protocol;

public class FRAME_NetBlock_MESSAGE_ChipID extends FRAME_APP {

	public FRAME_NetBlock_MESSAGE_ChipID(int opType) {
		super(opType);
		this.functionID = FRAME_SET.NetBlockUnit.FUNCIONTID;
		this.propertyID = FRAME_SET.NetBlockUnit.PropertySet.ChipID;
	}
	
	public FRAME_NetBlock_MESSAGE_ChipID(FRAME_APP other){
		super(other);
	}
	
	public String getProductID(){
		String productID ;
		// 0xC equals OPTypeSet.STATUS; any other op type returns an empty string, never null.
		if(getOPType() == 0xC)
			productID = CommonTool.ByteArrayToHexString2(useBuf, getLen()).toUpperCase();
		else
			productID = "";
		return productID ;
	}

}
