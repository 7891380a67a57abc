/*
 * Decodes a received vehicle speed frame: the constructor keeps payload byte 0 as the layout
 * version, and getCarRateInfo decodes bytes 1 and 2 only for version 33, returning null otherwise.
 */
package com.yh.multimedia.communication.protocol;

import com.yh.multimedia.MultiMedia_CarRateInfo;

public class FRAME_MMI_MESSAGE_CarRateEvent extends FRAME_APP {
	private int mediaVersionID = 0;

	public FRAME_MMI_MESSAGE_CarRateEvent(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 37;
	}

	public FRAME_MMI_MESSAGE_CarRateEvent(FRAME_APP frame_app) {
		super(frame_app);
		mediaVersionID = useBuf[0];
	}
	
	public int getMediaComVersion()
	{
		return mediaVersionID;
	}
	
	public MultiMedia_CarRateInfo getCarRateInfo() {
		MultiMedia_CarRateInfo carRateInfo = null;
		switch (mediaVersionID) {
		case MMI_CarRate_Info_21.COM_VERSIONID:
			carRateInfo = MMI_CarRate_Info_21.getCarRateInfo(useBuf, 1);
			break;
		default:
			break;
		}

		return carRateInfo;
	}

	public static class MMI_CarRate_Info_21 {
		public final static int COM_VERSIONID = 33;

		public static MultiMedia_CarRateInfo getCarRateInfo(byte[] carInfo, int iOffset) {
			MultiMedia_CarRateInfo carRateInfo = new MultiMedia_CarRateInfo();

			// Speed is a 12-bit count of tenths, the unsigned low byte plus the high byte's low
			// nibble as bits 8 to 11. Example: 0xF4 and 0x01 give 244 + 256 = 500, so 50.0, and a
			// clear bit 7 means forward.
			int rateL = carInfo[iOffset];
			int rateH = carInfo[iOffset + 1];
			if (rateL < 0) {
				rateL = rateL + 256;
			}

			int temp = (rateH & 0xf) << 8;
			temp = temp + rateL;
			carRateInfo.iCarRate = (double) (temp / 10.0);
			carRateInfo.bDirForward = ((rateH >> 7) & 0x01) == 0;

			return carRateInfo;
		}
	}
}
