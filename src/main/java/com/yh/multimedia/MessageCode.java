/*
 * Integer codes used as the msgCode of MessageCenter broadcasts, grouped by purpose: opening
 * devices, communication info, car media, and later additions. Receivers can tell messages apart
 * only by value, so each constant must stay distinct. Value 0x06 is not assigned.
 */
package com.yh.multimedia;

public class MessageCode {
	//open device messages
	public static final int OPEN_CAR_MEDIA_DEVICE	= 0x01;
	public static final int OPEN_APP_MEDIA_DEVICE	= 0x02;
	public static final int CONFIG_INFO				= 0x03;
	
	//communication
	public static final int VEHICLE_SPEED			= 0x04;
	public static final int VIDEO_VERSION			= 0x05;
	public static final int COM_VERSION				= 0x07;
	public static final int PRODUCT_ID				= 0x08;
	public static final int MOST_VERSION			= 0x09;
	
	//Car media
	public static final int OPEN_MEDIA_PLAYER		= 0x0A;
	public static final int NAVI_CMD				= 0x0B;
	public static final int CAR_MMI_TIME_DATE_EVENT = 0x0C;
	public static final int CAR_MMI_TOUCH_EVENT 	= 0x0D;
	public static final int CAR_MMI_AIR_CON_EVENT 	= 0x0E;
	public static final int CAR_MMI_SONGINFO_REQ_EVENT	= 0x0F;
	public static final int KEEP_OPEN_CHANNEL		= 0x10;
	public static final int ASYNCINFO				= 0x11;
	public static final int USEMODECAR				= 0x12;
	//TODO add message code bengin from here---------------------
	public static final int APP_VERSION				= 0x13;
	
	
	
	public static final int NAVI_MAPENLARGE			= 0x14;
	public static final int NAVI_MAPDECREASE		= 0x15;
	/**
	 * NAVI_STOP and UCI_CODE are listed out of numeric order: 0x17 comes before 0x16.
	 */
	public static final int NAVI_STOP				= 0x17;
	public static final int UCI_CODE				= 0x16;
	
	/**
	 * Negative, so it stays outside the positive range used by the other codes.
	 */
	public static final int DEBUG_PRINT				= -19;
	//add message code end here----------------------------------
	
}
