/*
 * Exchanges configuration settings in two payload layouts selected by a version byte. The copy
 * constructor decodes a received payload by its byte 0. getSendFrame encodes the current fields
 * for OPType 0, 2 or 12 in the layout named by the static currentVersion, then logs the bytes.
 * Every construction through the int constructor resets that shared version from
 * Config.COM_CURRENT_VERSION.
 */
package com.yh.multimedia.communication.protocol;

import com.yh.log.Log;
import com.yh.multimedia.config.Config;

import java.nio.ByteBuffer;

public class FRAME_MMI_MESSAGE_ConfigInfo extends FRAME_APP {

	public final static int USECAR = 0;
	public final static int USEADD = 1;

	public final static int VERSIONID_01 = 0x01;
	public final static int VERSIONID_21 = 0x21;
	/**
	 * A Config.COM_CURRENT_VERSION other than 1 or 2 leaves this unchanged.
	 */
	public static int currentVersion = VERSIONID_21;

	private int mUseCarReDo = USECAR;
	private int mUIMode = 0;
	private int mDarknessStartTime = 0;
	private int mDarknessEndTime = 0;
	private boolean mUseCarNavi = true;
	
	private boolean mUseLookAround = false;
	
	public FRAME_MMI_MESSAGE_ConfigInfo(int optype) {
		super(optype);
		functionID = 48;
		propertyID = 5;
		if(Config.COM_CURRENT_VERSION == 1) {
			currentVersion = VERSIONID_01;
		} else if(Config.COM_CURRENT_VERSION == 2) {
			currentVersion = VERSIONID_21;
		}
	}

	public FRAME_MMI_MESSAGE_ConfigInfo(FRAME_APP frame_app) {
		super(frame_app);
		// Version 0x01 packs flags in byte 1; bit 2 is checked last, so when set it forces USEADD
		// and look-around on whatever bit 0 says.
		if(getVersionID() == VERSIONID_01)
        {
			if((useBuf[1]&0x01) == 1){
				mUseCarReDo = USEADD;
			}else{
				mUseCarReDo = USECAR;
				setUseLookAround(false);
			}
			if(((useBuf[1]>>1)&0x01) == 1){
				mUseCarNavi = false;	//优先使用附加导航
			}else{
				mUseCarNavi = true;
			}
			if(((useBuf[1]>>2)&0x01) == 1){
				mUseCarReDo = USEADD;
				setUseLookAround(true);
			}else{
				setUseLookAround(false);
			}
        }
		else if(getVersionID() == VERSIONID_21)
		{
			// Version 0x21 packs the redo choice in bits 0-1 and the UI mode in bits 2-3 of byte
			// 1; darkness times are read only when at least 4 bytes are present, otherwise they
			// stay 0.
			mUseCarReDo = useBuf[1]&0x03;
			mUIMode = (useBuf[1]&0x0C)>>2;
			if(useBuf.length >= 4)
			{
				mDarknessStartTime = useBuf[2];
				mDarknessEndTime = useBuf[3];
			}
		}
	}

	public int getVersionID() {
		return useBuf[0];
	}

	public int getUseCarReDo() {
		return mUseCarReDo;
	}

	public boolean getUseCarNavi() {
		return mUseCarNavi;
	}
	
	
	public void setCarReDo(int useCarRedo) {
		this.mUseCarReDo = useCarRedo;
	}

	public void setCarNavi(boolean useCarNavi) {
		this.mUseCarNavi = useCarNavi;
	}
	
	public void setUIMode(int nUIMode, int nNightStartTime, int nNightEndTime) {
		this.mUIMode = nUIMode;
		this.mDarknessStartTime = nNightStartTime;
		this.mDarknessEndTime = nNightEndTime;
	}
	
	public int getUIMode()
	{
		return mUIMode;
	}
	
	public int getDarknessStartTime() 
	{
		return mDarknessStartTime;
	}
	
	public int getDarknessEndTime() 
	{
		return mDarknessEndTime;
	}
	
	
	@Override
	public ByteBuffer getSendFrame(byte[] buffer, int len) {

		int temp = 0;
		byte[] data = new byte[]{};

		// Any other OPType sends an empty payload.
		if (OPType == 0 || OPType == 2 || OPType == 12) {
			if(currentVersion == VERSIONID_01)
			{
				// Example: USEADD, car navigation off and look-around on give flags 0x07.
				if(mUseCarReDo == USECAR){
					temp &= (~0x01);
				}else{
					temp |= 0x01;
				}
				if(mUseCarNavi){
					temp &= (~0x02);
				}else{
					temp = (temp &(~0x02))|0x02;
				}

				if(mUseLookAround){
					temp = (temp&(~0x04))|0x04;
				}else{
					temp &= ~0x04;
				}
				
				data = new byte[]{(byte) currentVersion, (byte) temp};
			}
			else if(currentVersion == VERSIONID_21)
			{
				// Example: redo value 1 and UI mode 2 give byte 1 = 1 | 2 << 2 = 0x09, followed by
				// the start and end times cut to bytes.
				temp = 0;
				temp |= mUseCarReDo;
				temp &= (~0x0c);
				temp = (temp&(~0x0c))|(mUIMode<<2);
				
				data = new byte[]{(byte) currentVersion, (byte) temp, (byte) mDarknessStartTime, (byte) mDarknessEndTime};
			}
		}
		String log = "FRAME_MMI_MESSAGE_ConfigInfo:";
		for(int i = 0; i < data.length; i++)
		{
			log = log + Integer.toHexString(data[i]) + " ";
		}
		Log.d("getSendFrame%s", log);
		
		return super.getSendFrame(data, data.length);
	}

	public boolean isUseLookAround() {
		return mUseLookAround;
	}

	public void setUseLookAround(boolean mUseLookAround) {
		this.mUseLookAround = mUseLookAround;
	}

	
}
