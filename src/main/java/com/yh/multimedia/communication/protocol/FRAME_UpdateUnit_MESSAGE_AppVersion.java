/*
 * Handles the update unit's application version (function 1, property 0x12) in both directions. A
 * received STATUS frame is decoded into a trimmed string. An outgoing frame carries the version
 * set through setAppVersion.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_UpdateUnit_MESSAGE_AppVersion extends FRAME_APP {
	private String version;
	public FRAME_UpdateUnit_MESSAGE_AppVersion(int opType) {
		super(opType);
		this.functionID = FRAME_SET.UpdateUnit.FUNCIONTID;
		this.propertyID = FRAME_SET.UpdateUnit.PropertySet.AppVersion;
	}
	
	public FRAME_UpdateUnit_MESSAGE_AppVersion(FRAME_APP other) {
		super(other);
		if(OPType == FRAME_SET.OPTypeSet.STATUS){
			// Uses the platform default charset, and trim strips leading and trailing control
			// characters and spaces, including NUL padding.
			version = new String(useBuf, 0, getLen()).trim();
		}
	}
	
	public String getAppVersion(){
		return version;
	}
	
	public void setAppVersion(String version){
		this.version = version;
	}

	@Override
	public ByteBuffer getSendFrame(byte[] dataBuffer, int dataLen) {
		// The caller's arguments are ignored; a null or empty version sends an empty payload.
		dataBuffer = new byte[0];
		if(version != null){
			if(version.length() != 0){
				dataBuffer = version.getBytes();
			}
		}
		return super.getSendFrame(dataBuffer, dataBuffer.length);
	}
	
}
