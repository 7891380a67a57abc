/*
 * Holds process-wide settings as public static fields whose defaults are used until ConfigManager
 * overwrites them from an XML file, along with fixed package and service names. A static
 * initializer passes the app file directory to LogoView when the class is first loaded.
 * ConfigManager derives the config file path from getAppFilePath.
 */
package com.yh.multimedia.config;

import com.yh.library.ui.LogoView;

public class Config {

	public static String APSSID = "YHWI";// 热点SSID
	public static String aPPassword = "1234567890";// 热点密码
	public static final String LOGIN_PASSWORD_ADVANCED ="123456";//高级模式密码
	public static final String LOGIN_PASSWORD_DEBUG = "5598988";
	public static int LOG_LEVEL = 16;
	public static boolean DEBUG = false;
	public static boolean COM_DEBUG_RECV_P = false;
	public static boolean COM_DEBUG_SEND_P = false;
	public static boolean COM_DEBUG_FRAME_P = false;
	public static final int COM_VERSION_BMW = 0x01;
	public static final int COM_VERSION_BENZ = 0x02;
	public static int COM_CURRENT_VERSION = COM_VERSION_BENZ;
	
	public static boolean NETWORK_ENABLED  = true;//是否支持网络
	public static boolean WIFI_AP_SUPPORTED = true;
	/**
	 * ConfigManager sets this to the opposite of WIFI_AP_SUPPORTED when networking is enabled and
	 * to false when it is not, so this default only lasts until configuration is applied.
	 */
	public static boolean WIFI_CLIENT_ENABLED = true; //他的值总是在WIFI_AP_SUPPORTED的基础上
	
	public static boolean WIFI_SHARE_SUPPORTED = true; //是否支持无线分享
	public static boolean WIFI_CARREMOTE_SUPPORTED = true;//是否支持车机远程

	public static String CARREMOTE_PACKAGENAME = "com.yh.service";
	public static String CARREMOTE_SERVICENAME = "com.yh.service.server.ACarRemoteService";
	
	 
	public static final String LocServicePkg = "com.yh.locationservice";
	public static final String LocServiceCls = "com.yh.locationservice.LocationService";
	
	public static final int LocServiceVercode = 4;
	
	public static boolean NAVI_UNCUSTOMIZED = false; // 标准navi
	public static String NAVI_PACKAGENAME = "cld.navi.c3105.mainframe"; //地图包名通过配置文档获取
	
	public static String APP_LAUNCHERHELPER = "com.yh.launcherservice";

	public static boolean isHostApp = true;
	
	static {
		// Runs on the first use of Config. APP_FILE_PATH is a compile-time constant, so its value
		// is already available here even though it is declared further down.
		LogoView.setAppFilePath(Config.getAppFilePath());
	}
	
	//设置日志级别
	public static void setLogLevel(int level)
	{
		LOG_LEVEL = level;
	}
	
	/**
	 * Other paths are built by appending to this value, so it must keep its trailing slash.
	 */
	private  static final String  APP_FILE_PATH   = "//mnt/sdcard/lanmerel/";
	
	public static String getAppFilePath()
	{
		return APP_FILE_PATH;
	}
	
}
