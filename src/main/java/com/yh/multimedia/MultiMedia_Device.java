/*
 * Integer identifiers for media source devices, with 0 meaning unknown.
 */
package com.yh.multimedia;

public class MultiMedia_Device {
	public static final int UNKNOWN				= 0;
	public static final int DEVICE_USB_ID		= 0X03;
	public static final int DEVICE_DVR_ID		= 0X09;
	public static final int DEVICE_TV_ID		= 0X0A;
	public static final int DEVICE_HDMI_ID		= 0X0B;
	public static final int DEVICE_AMFM_ID		= 0X10;
	public static final int DEVICE_DISC_ID		= 0X11;
	public static final int DEVICE_CAR_USB_ID	= 0X12;
	public static final int DEVICE_BLTH_ID		= 0X14;
	/**
	 * The leading 0 after 0X does not make this octal; it is hex 0x16, decimal 22.
	 */
	public static final int DEVICE_AUX_ID		= 0X016;
	

}
