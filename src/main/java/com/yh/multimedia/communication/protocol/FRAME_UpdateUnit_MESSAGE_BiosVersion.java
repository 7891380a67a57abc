/*
 * Reads the update unit's BIOS version (property 0x11). Only a received STATUS frame fills the
 * string; otherwise getBiosVersion returns null.
 */
package com.yh.multimedia.communication.protocol;

public class FRAME_UpdateUnit_MESSAGE_BiosVersion extends FRAME_APP {
	private String verion;
	public FRAME_UpdateUnit_MESSAGE_BiosVersion(int opType) {
		super(opType);
		this.functionID = FRAME_SET.UpdateUnit.FUNCIONTID;
		this.propertyID = FRAME_SET.UpdateUnit.PropertySet.BiosVersion;

	}
	
	public FRAME_UpdateUnit_MESSAGE_BiosVersion(FRAME_APP other) {
		super(other);
		if(OPType == FRAME_SET.OPTypeSet.STATUS){
			verion = new String(useBuf, 0, getLen()).trim();
		}
	}
	
	public String getBiosVersion(){
		return verion;
	}
}
