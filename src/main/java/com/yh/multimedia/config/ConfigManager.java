/*
 * Loads configuration XML into Config's static fields and saves some of them to preferences.
 * initConfig_New reads the copy under the app file path, falls back to the bundled raw resource,
 * and then copies that resource to disk if no readable file existed, so later starts read the disk
 * copy. initConfig applies each recognized key. reCopyConfig overwrites the disk copy with the
 * resource and applies it again.
 */
package com.yh.multimedia.config;

import android.content.Context;

import com.yh.library.utils.FileOperator;
import com.yh.library.utils.Tools;
import com.yh.log.Log;
import com.yh.multimedia.common.R;
import com.yh.multimedia.preference.MultiMediaStatePreference;

import java.io.File;

public class ConfigManager {

	private static final String STRING_TRUE = "true";
	private static final String STRING_FALSE = "false";

	
	private static final String CONFIG_DEBUG = "app_debug_enabled";
	private static final String CONFIG_LOG_LEVEL = "app_log_level";
	private static final String COM_DEBUG_RECV_P = "app_debug_recvprint_enabled";
	private static final String COM_DEBUG_SEND_P = "app_debug_sendprint_enabled";
	private static final String COM_DEBUG_FRAME_P = "app_debug_recvframeprint_enabled";
	
	private static final String NAVI_TEST = "navi_test_enabled";
	private static final String NAVI_PACKAGENAME = "navi_app_packagename";
	
	//网络相关开关
	private static final String NETWORK_ENABLED = "network_enabled";
	private static final String WIFI_SUPPORTED = "wifi_ap_enabled";
	private static final String WIRLESS_SHARE_SUPPORTED = "adlna_enabled";
	private static final String CAR_REMOTE_SUPPORTED = "car_remote_control_enabled";
	
	/**
	 * With the current app path this resolves to //mnt/sdcard/lanmerel/config/config.xml.
	 */
	private static final String CONFIG_FILE_PAHT = Config.getAppFilePath()+"config/config.xml";
	
	/**
	 * 初始化配置文件，如果不存在则拷贝
	 * @param context
	 */
	 
	public static void initConfig_New(Context context) {
		Log.e("initConfig(Context context)");
		try {

			File file = new File(CONFIG_FILE_PAHT);
			ConfigFile configFile = null;
			if (file.exists() && file.canRead() && file.isFile()) {
				Log.v("loadConfigFile(CONFIG_FILE_PAHT)--->%s",CONFIG_FILE_PAHT);
				configFile = ConfigFile.loadConfigFile(CONFIG_FILE_PAHT);
			} else {
				Log.v("loadConfigFile(config)");
				// loadConfigFile closes this resource stream after parsing.
				configFile = ConfigFile.loadConfigFile(context.getResources().openRawResource(R.raw.config));
			}
			initConfig(context, configFile);
			
			// The copy needs a new stream because the one used for parsing is already closed. This
			// step is skipped whenever a readable file already exists, so local edits survive
			// restarts.
			if (!file.exists() || !file.canRead() || !file.isFile()) {
				FileOperator.copyFile(context.getResources().openRawResource(R.raw.config), file);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化配置文件
	 * @param context
	 */
	public static void initConfig(Context context, ConfigFile configFile){
		
		if(configFile != null){
			String temp = "";
			Log.e("initConfig(Context context,ConfigFile configFile)");
			
			temp = configFile.getConfig(CONFIG_DEBUG);
			// A boolean field changes only when the text is exactly "true" or "false". Any other
			// value, such as "TRUE", leaves the current setting in place.
			if (Tools.isStrLegal(temp)) {
				if (STRING_TRUE.equals(temp)) {
					Config.DEBUG = true;
				} else if(STRING_FALSE.equals(temp)){
					Config.DEBUG = false;
				}
			}
			
			//设置log打印日志
			temp = configFile.getConfig(CONFIG_LOG_LEVEL);
			if(Tools.isStrLegal(temp))
			{
				try {
					// A non-numeric level such as "abc" throws NumberFormatException, which is
					// caught, so LOG_LEVEL keeps its previous value.
					int level = Integer.parseInt(temp);
					Config.setLogLevel(level);
					Log.e("initConfig setLogLevel:%s",level);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			
			temp = configFile.getConfig(COM_DEBUG_RECV_P);
			if (Tools.isStrLegal(temp)) {
				if (STRING_TRUE.equals(temp)) {
					Config.COM_DEBUG_RECV_P = true;
				} else if(STRING_FALSE.equals(temp)){
					Config.COM_DEBUG_RECV_P = false;
				}
			}
			
			temp = configFile.getConfig(COM_DEBUG_SEND_P);
			if (Tools.isStrLegal(temp)) {
				if (STRING_TRUE.equals(temp)) {
					Config.COM_DEBUG_SEND_P = true;
				} else if(STRING_FALSE.equals(temp)){
					Config.COM_DEBUG_SEND_P = false;
				}
			}
			
			temp = configFile.getConfig(COM_DEBUG_FRAME_P);
			if (Tools.isStrLegal(temp)) {
				if (STRING_TRUE.equals(temp)) {
					Config.COM_DEBUG_FRAME_P = true;
				} else if(STRING_FALSE.equals(temp)){
					Config.COM_DEBUG_FRAME_P = false;
				}
			}
			
			
			temp = configFile.getConfig(NAVI_TEST);
			if (Tools.isStrLegal(temp)) {
				if (STRING_TRUE.equals(temp)) {
					Config.NAVI_UNCUSTOMIZED = true;
				} else if(STRING_FALSE.equals(temp)){
					Config.NAVI_UNCUSTOMIZED = false;
				}
			}
			
			temp = configFile.getConfig(NAVI_PACKAGENAME);
			if (Tools.isStrLegal(temp)) {
				// The package name is stored as given, without checking that such an app exists.
				Config.NAVI_PACKAGENAME = temp;
			}
			
			
			//网络配置开关
			temp = configFile.getConfig(NETWORK_ENABLED);
			if (Tools.isStrLegal(temp)) {
				if (STRING_TRUE.equals(temp)) {
					Config.NETWORK_ENABLED = true;
				} else if(STRING_FALSE.equals(temp)){
					Config.NETWORK_ENABLED = false;
				}
			}
			
			// The network sub-features are read only while networking remains enabled. Otherwise
			// all four Wi-Fi flags are forced to false, whatever their keys say.
			if(Config.NETWORK_ENABLED)
			{
				temp = configFile.getConfig(WIFI_SUPPORTED);
				if (Tools.isStrLegal(temp)) {
					if (STRING_TRUE.equals(temp)) {
						Config.WIFI_AP_SUPPORTED = true;
					} else if(STRING_FALSE.equals(temp)){
						Config.WIFI_AP_SUPPORTED = false;
					}
				}
				
				// Recomputed even when wifi_ap_enabled is absent. For example,
				// wifi_ap_enabled=false turns client mode on, and a missing key keeps the current
				// AP value and inverts it.
				Config.WIFI_CLIENT_ENABLED = !Config.WIFI_AP_SUPPORTED;
				
				
				temp = configFile.getConfig(WIRLESS_SHARE_SUPPORTED);
				if (Tools.isStrLegal(temp)) {
					if (STRING_TRUE.equals(temp)) {
						Config.WIFI_SHARE_SUPPORTED = true;
					} else if(STRING_FALSE.equals(temp)){
						Config.WIFI_SHARE_SUPPORTED = false;
					}
				}
				
				temp = configFile.getConfig(CAR_REMOTE_SUPPORTED);
				if (Tools.isStrLegal(temp)) {
					if (STRING_TRUE.equals(temp)) {
						Config.WIFI_CARREMOTE_SUPPORTED = true;
					} else if(STRING_FALSE.equals(temp)){
						Config.WIFI_CARREMOTE_SUPPORTED = false;
					}
				}
			}
			else
			{
				Config.WIFI_AP_SUPPORTED = false;
				Config.WIFI_SHARE_SUPPORTED = false;
				Config.WIFI_CARREMOTE_SUPPORTED = false;
				Config.WIFI_CLIENT_ENABLED = false;
			}
		}
		
		
		// These calls also run when configFile is null, so preferences always receive the current
		// in-memory values.
		MultiMediaStatePreference.getInstance().saveDebug(context, Config.DEBUG);
		MultiMediaStatePreference.getInstance().saveNavi(context, Config.NAVI_UNCUSTOMIZED);
		MultiMediaStatePreference.getInstance().saveLogLevel(context, Config.LOG_LEVEL);
	}
	
	/**
	 * Unlike initConfig_New, this always overwrites the disk copy and discards any local edits
	 * before reloading from disk. If the copy throws, nothing is reapplied. If only the load
	 * fails, initConfig still saves the current values to preferences.
	 */
	public static void reCopyConfig(Context context)
	{
		try {
			Log.e("reCopyConfig(Context context");
			File file = new File(CONFIG_FILE_PAHT);
			FileOperator.copyFile(context.getResources().openRawResource(R.raw.config), file);
			ConfigFile configFile = ConfigFile.loadConfigFile(CONFIG_FILE_PAHT);
			ConfigManager.initConfig(context, configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
