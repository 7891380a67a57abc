/*
 * Binds the inherited DBRecorder accessors to one storage file name and supplies the key strings
 * that callers pass to those accessors, so every value saved through an instance lands in the same
 * serialized database row.
 */
package com.yh.multimedia.preference;

import android.content.Context;

public class CopyOfSetUpRecorder extends DBRecorder {
	
	/**
	 * Every instance uses this name, so all of them read and write the same row in the preference
	 * table.
	 */
	private static final String FILE_NAME = "setting_file_name";

	/**
	 * Each key's string value, not the constant's name, is what gets stored, so changing a string
	 * leaves values saved earlier unreachable under the new key.
	 */
	public static final String KEY_AUTO_LAUNCH_NAVI = "auto_launch_navi";
	public static final String KEY_USE_UCI_CODE = "use_info_uic_code";
	public static final String KEY_USE_PRODUCT_VIDEO_VERSION = "use_info_product_video_version";
	public static final String KEY_USE_PRODUCT_COM_VERSION = "use_info_product_com_version";
	public static final String KEY_USE_PRODUCT_ID = "use_info_product_id";
	public static final String KEY_USE_LOOK_AROUND = "use_bluetooth_lookaround";
	public static final String KEY_HOTSPOT_SSID = "wifi_hotspot_ssid";
	public static final String KEY_HOTSPOT_SHAREKEY = "wifi_hotspot_key";
	public static final String KEY_USE_ADD_DVD = "use_add_dvd";
	public static final String KEY_USE_DVR = "use_card_dvr";
	public static final String KEY_USE_PRODUCT_MOST_VERSION = "use_info_product_most_version";
	public static final String KEY_USE_DISPLAY_SET = "use_oringinal_display";
	public static final String KEY_USE_MEDIAPLAYER = "use_oringinal_mediaplayer";
	public static final String KEY_USE_DIGITV = "use_digitv";
	public static final String KEY_USE_ORIGINAL_CAMERA = "use_oringinal_camera";
	
	public CopyOfSetUpRecorder(Context context) {
		super(context, FILE_NAME);
	}

}
