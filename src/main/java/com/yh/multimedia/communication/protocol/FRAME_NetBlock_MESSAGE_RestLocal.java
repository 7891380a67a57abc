/*
 * Builds a net block unit frame for property RestLocal (0x12), using the op type the caller gives.
 */
package com.yh.multimedia.communication.protocol;

public class FRAME_NetBlock_MESSAGE_RestLocal extends FRAME_APP {

	public FRAME_NetBlock_MESSAGE_RestLocal(int opType) {
		super(opType);
		this.functionID = FRAME_SET.NetBlockUnit.FUNCIONTID;
		this.propertyID = FRAME_SET.NetBlockUnit.PropertySet.RestLocal;
	}

}
