/*
 * Stores boolean and string settings under fixed key names in one store named "setting_file_name"
 * through DBPreference, and tells interested listeners about changes. Each save writes the value
 * first and then calls every listener registered for that exact key, passing the new value as an
 * Object. Reads go straight to DBPreference with a caller-supplied default. One instance is shared
 * process-wide, and it keeps whichever Context was passed on the first getInstance call.
 */
package com.yh.multimedia.preference;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SetUpRecorder {
	public static final String KEY_USE_ORIGINAL_BACKUP = "use_oringinal_backup";

	public static final String KEY_AUTO_LAUNCH_NAVI = "auto_launch_navi";
	public static final String KEY_USE_HD_PLAYER = "use_hd_player";
	public static final String KEY_USE_CARRECORDER = "use_carrecorder";
	public static final String KEY_USE_LOOK_AROUND = "use_oringinal_lookaround";
	public static final String KEY_USE_DISPLAY_SET = "use_oringinal_display";
	public static final String KEY_USE_ORIGINAL_NAVI = "use_oringinal_navi";

	public static final String KEY_USE_DIGITV = "use_digitv";
	public static final String KEY_USE_ADD_DVD = "use_add_dvd";
	public static final String KEY_USE_BLUETOOTH_PHONE = "use_bluetooth_phone";
	public static final String KEY_USE_ORIGINAL_USB = "use_oringinal_usb";
	public static final String KEY_USE_ORIGINAL_CAMERA = "use_oringinal_camera";
	public static final String KEY_USE_MEDIAPLAYER = "use_oringinal_mediaplayer";
	public static final String KEY_HOTSPOT_SSID="wifi_hotspot_ssid";


	public static final String KEY_USE_PRODUCT_COM_VERSION = "use_info_product_com_version";
	public static final String KEY_USE_PRODUCT_ID = "use_info_product_id";
	public static final String KEY_USE_PRODUCT_MOST_VERSION = "use_info_product_most_version";
	public static final String KEY_USE_PRODUCT_VIDEO_VERSION = "use_info_product_video_version";

	private static final String FILE_NAME = "setting_file_name";

	private static volatile SetUpRecorder recorder;
	private Context mContext;
	/**
	 * Each listener maps to the keys it watches; registering the same listener again replaces its
	 * previous key list.
	 */
	private HashMap<OnValueChangeListener, ArrayList<String>> mListeners = new HashMap<OnValueChangeListener, ArrayList<String>>();

	public static SetUpRecorder getInstance(Context context) {

		if (recorder == null) {
			synchronized (SetUpRecorder.class) {
				if (recorder == null) {
					recorder = new SetUpRecorder(context);
				}
			}
		}

		return recorder;
	}

	private SetUpRecorder(Context context) {
		this.mContext = context;
	}

	/**
	 * The write happens before listeners run, so a listener that calls getBoolean inside its
	 * callback sees the new value; the value reaches listeners as a Boolean.
	 */
	public void saveBoolean(String key, boolean isChecked) {
		DBPreference.getInstance().createEditor(mContext)
				.putBoolean(FILE_NAME, key, isChecked);
		notifyValuesChange(key, isChecked);
	}

	public boolean getBoolean(String key, boolean defValues) {
		return DBPreference.getInstance().createEditor(mContext)
				.getBoolean(FILE_NAME, key, defValues);

	}

	public void saveString(String key, String value) {
		DBPreference.getInstance().createEditor(mContext)
				.putString(FILE_NAME, key, value);
		notifyValuesChange(key, value);
	}

	public String getString(String key, String defValues) {
		return DBPreference.getInstance().createEditor(mContext)
				.getString(FILE_NAME, key, defValues);
	}

	/**
	 * A null key array registers nothing and leaves any earlier registration intact; an empty
	 * array registers a listener that is never called.
	 */
	public void registerOnValueChangeListener(OnValueChangeListener listener,
			String[] key) {
		if (key != null) {
			ArrayList<String> keyset = new ArrayList<String>(key.length);
			for (String temp : key) {
				keyset.add(temp);
			}
			mListeners.put(listener, keyset);
		}
	}

	public void unRegisterOnValueChangeListener(OnValueChangeListener listener) {
		mListeners.remove(listener);
	}

	private void notifyValuesChange(String key, Object value) {
		Set<OnValueChangeListener> set = mListeners.keySet();
		OnValueChangeListener listener;

		// Iterates over a copy of the listener set, so a callback may register or unregister
		// without a ConcurrentModificationException; a listener removed earlier in the loop
		// returns null keys and is skipped.
		for (Iterator<OnValueChangeListener> iterator = new ArrayList<OnValueChangeListener>(set).iterator(); iterator
				.hasNext();) {
			listener = iterator.next();
			ArrayList<String> keys = mListeners.get(listener);
			if (keys != null && keys.contains(key)) {
				listener.onValueChange(key, value);
			}
		}
	}

	/**
	 * The object argument is a Boolean from saveBoolean or a String from saveString.
	 */
	public interface OnValueChangeListener {
		void onValueChange(String key, Object object);
	}
}
