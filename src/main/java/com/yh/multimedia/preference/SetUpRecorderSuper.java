/*
 * Binds DBRecorder to the same "setting_file_name" name that SetUpRecorder uses, and adds key
 * names for the hotspot SSID and key; the SSID key string equals SetUpRecorder.KEY_HOTSPOT_SSID.
 */
package com.yh.multimedia.preference;

import android.content.Context;

public class SetUpRecorderSuper extends DBRecorder {
	public static final String KEY_HOTSPOT_SSID="wifi_hotspot_ssid";
	public static final String KEY_HOTSPOT_SHAREKEY="wifi_hotspot_key";
	private static final String FILE_NAME="setting_file_name";
	public SetUpRecorderSuper(Context context) {
		super(context, FILE_NAME);
	}
}
