/*
 * Decodes a received air-conditioning status frame into a MultiMedia_AirConditionInfo. The copy
 * constructor keeps payload byte 0 as the layout version. getAirConditionInfo first refreshes the
 * shared temperature-unit suffix, then hands the payload from byte 1 to the nested decoder only
 * for version 33, returning null otherwise.
 */
package com.yh.multimedia.communication.protocol;

import android.content.Context;

import com.yh.multimedia.MultiMedia_AirConditionInfo;
import com.yh.multimedia.common.R;

public class FRAME_MMI_MESSAGE_AirConditionEvent extends FRAME_APP {
	private int mediaVersionID = 0;
	private final static int TEMP_LOW = 40;
	private final static int TEMP_HIGH = 180;
	/**
	 * Static, so the unit loaded by one instance serves every later getTempString call; it stays
	 * empty until getAirConditionInfo runs with a non-null context.
	 */
	private static String mTemperatureUnit = "";

	public FRAME_MMI_MESSAGE_AirConditionEvent(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 36;
	}

	public FRAME_MMI_MESSAGE_AirConditionEvent(FRAME_APP frame_app) {
		super(frame_app);
		mediaVersionID = useBuf[0];
	}

	public int getMediaComVersion()
	{
		return mediaVersionID;
	}

	public MultiMedia_AirConditionInfo getAirConditionInfo(Context context) {
		if(context != null){
			mTemperatureUnit = context.getString(R.string.str_temperature_unit);
		}
		MultiMedia_AirConditionInfo airConInfo = null;
		switch (mediaVersionID) {
		case MMI_AirCondition_Info_21.COM_VERSIONID:
			airConInfo = MMI_AirCondition_Info_21.getAirConInfo(useBuf, 1);
			break;
		default:
			break;
		}

		return airConInfo;
	}

	public static class MMI_AirCondition_Info_21 {
		public final static int COM_VERSIONID = 33;
		public final static int OPEN = 1;
		public final static int COUNT = 3;

		public static MultiMedia_AirConditionInfo getAirConInfo(byte[] tempBuff, int iOffset) {
			MultiMedia_AirConditionInfo airConInfo = new MultiMedia_AirConditionInfo();
			// Byte 1 holds five on/off flags in bits 0 to 4; sign extension into int leaves those
			// bits alone.
			int conByte = tempBuff[iOffset++];
			if((conByte&OPEN) == OPEN){
				airConInfo.bAIROnOff = true;
			}else{
				airConInfo.bAIROnOff = false;
			}
			if(((conByte>>1)&OPEN) == OPEN){
				airConInfo.bACOnOff = true;
			}else{
				airConInfo.bACOnOff = false;
			}
			if(((conByte>>2)&OPEN) == OPEN){
				airConInfo.bMaxWinf = true;
			}else{
				airConInfo.bMaxWinf = false;
			}
			if(((conByte>>3)&OPEN) == OPEN){
				airConInfo.bAutoMode = true;
			}else{
				airConInfo.bAutoMode = false;
			}
			if(((conByte>>4)&OPEN) == OPEN){
				airConInfo.bPartition = true;
			}else{
				airConInfo.bPartition = false;
			}

			conByte = tempBuff[iOffset++];
			// Byte 2 has the mode in its low nibble and the step in its high nibble; masking after
			// the shift drops any sign bits.
			airConInfo.eWinfMode = conByte & 0x0f;
			airConInfo.uWinfStep = (conByte >> 4) & 0x0f;

			airConInfo.uLeftTemp = getTempString(tempBuff[iOffset++]);
			airConInfo.uRightTemp = getTempString(tempBuff[iOffset++]);

			return airConInfo;
		}
	}

	public static String getTempString(int temp){
		String tempString = "";
		// The byte is read unsigned, so 40 or less shows "LO" and 180 or more "HI". Example: 100
		// gives (60 / 10 - 1) + 16 = 21 plus the unit, and integer division maps 41 to 49 all to
		// 15.
		if((temp & 0xFF) <= TEMP_LOW){
			tempString = "LO";
		} else if((temp & 0xFF) >= TEMP_HIGH){
			tempString = "HI";
		}else {
			int tempCal = (((temp & 0xFF) - TEMP_LOW) / 10 - 1) + 16;
			tempString = tempCal + mTemperatureUnit;
		}
		return tempString;
	}
}
