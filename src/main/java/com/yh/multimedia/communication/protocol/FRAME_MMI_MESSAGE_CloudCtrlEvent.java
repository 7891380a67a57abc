/*
 * Carries a cloud control command as raw bytes: setCommand stores the bytes, getSendFrame sends
 * them instead of its arguments (length 0 while none are set), and getCommand reads a received
 * payload back as text.
 */
package com.yh.multimedia.communication.protocol;

import java.nio.ByteBuffer;

public class FRAME_MMI_MESSAGE_CloudCtrlEvent extends FRAME_APP {

	private byte[] data;

	public FRAME_MMI_MESSAGE_CloudCtrlEvent(int optType) {
		super(optType);
		functionID = 48;
		propertyID = 51;
	}

	public FRAME_MMI_MESSAGE_CloudCtrlEvent(FRAME_APP app) {
		super(app);
	}

	/**
	 * A null string is ignored, keeping any earlier command; other strings are encoded with the
	 * platform default charset.
	 */
	public void setCommand(String command) {
		if(command != null){
			setCommand(command.getBytes());
		}
	}
	
	public void setCommand(byte[] command) {
		data = command;
	}

	public String getCommand() {
		String command = null;
		try {
			byte[] buf = getUserBuf();
			if(buf != null){
				// Decodes with the default charset and trims surrounding whitespace; any exception
				// is printed and null returned.
				command = new String(buf).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return command;
	}

	@Override
	public ByteBuffer getSendFrame(byte[] buffer, int len) {
		return super.getSendFrame(data, data == null ? 0 : data.length);
	}
}
