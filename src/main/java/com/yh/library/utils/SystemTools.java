/*
 * Static helpers that act on the Android device directly: they write a sysfs touch flag, power off
 * or reboot, set the default input method through secure settings, check connectivity, flip GPS
 * through a Settings broadcast, read a hardware id from the kernel command line and read system
 * properties by reflection. The methods share no state and can be called in any order. Most of
 * them catch their own exceptions and only print or log them, so callers get a default value
 * instead of an error.
 */
package com.yh.library.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.yh.log.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.List;

public class SystemTools {
	/**
	 * Hardware id values that can be compared with getHardwareID(); it parses the id as a decimal
	 * number, so 0x103 here matches "hardware_id=259".
	 */
	public static final int HWID_BMW5_2014_800x480 = 0x101;
	public static final int HWID_BMW5_2015_1024x480 = 0x102;
	public static final int HWID_BMW5_2015_800x480 = 0x100;
	public static final int HWID_BMW5_2015_1024x480_NOMEDIA = 0x112;
	public static final int HWID_BMW5_2015_1024x480_NOMOST = 0x113;
	public static final int HWID_BMW5_2015_1024x480_NOMOST_NOMEDIA = 0x123;
	public static final int HWID_BMW5_2015_1280x480 = 0x104;
	
	
	public static final int HWID_BMW3_800x480 = 0x103;
	public static final int HWID_BMW3_2015_1280x480 = 0x133;
	public static final int HWID_BENZ_AB = 0;
	public static final int HWID_BENZ_GLK = 1;
	public static final int HWID_BENZ_C = 2;
	public static final int HWID_BENZ_E = 3;
	
	/**
	 * Writes "1" or "0" to the sysfs node. A missing node or a denied write is printed and
	 * swallowed, and the finally block closes the writer even when print fails.
	 */
	public static void setTouchFullScreen(boolean bFullScreen) {
		Log.e("/sys/touch/enlarge:"+bFullScreen);
		File file = new File("/sys/touch/enlarge");
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(file);
			if (bFullScreen) {
				writer.print("1");
			} else {
				writer.print("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	public static void shutDownSystem(Context context) {
		Log.e("ACTION_REQUEST_SHUTDOWN");
		// Powers off through a shell command run by CmdExecute; its result is only logged, so a
		// failed shutdown is not reported to the caller.
		String result = CmdExecute.executeCmd("reboot -p", true);
		Log.e("shutDownSystem()==>> result:" + result);
	}

	public static void reboot(Context context) {
		Log.e("powerManager.reboot");
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// A null reason asks PowerManager for a plain reboot; the caller needs the system reboot
		// permission.
		powerManager.reboot(null);
	}

	/**
	 * Returns true right away when the current default already equals id, ignoring case. Otherwise
	 * it makes sure id is in the colon-separated enabled list, then writes it as the default. The
	 * result is that of the last putString that completed, and an exception leaves it at that
	 * value.
	 */
	public static boolean swtichInputMethod(Context context, String id) {
		boolean result = false;
		try {
			String current = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD);
			Log.w("swtichInputMethod:\t    current>>>" + current);
			if (current != null && current.equalsIgnoreCase(id)) {
				result = true;
			} else {
				String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
				Log.w("swtichInputMethod:\t    enabled>>>" + enabled);
				if (enabled == null || !enabled.contains(id)) {
					// Appends with the ':' separator, e.g. "a/.A" plus "b/.B" gives "a/.A:b/.B";
					// an empty setting becomes just id.
					enabled = enabled == null ? id : enabled + ":" + id;
					result = Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, enabled);
					enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
					Log.w("swtichInputMethod:\t    enabled after>>>" +  enabled);
				}
				result = Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
				Log.w("swtichInputMethod:Settings.Secure.putString");
			}
			current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			Log.w("swtichInputMethod:" + id + ">>>" + result + "\t    current>>>" + current);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Matches the ids of installed input methods against the DEFAULT_INPUT_METHOD setting; returns
	 * null when nothing matches, including when the setting is unset.
	 */
	public static InputMethodInfo getDefalutInputMethod(Context context) {
		InputMethodManager mInputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = mInputMethodManager
				.getInputMethodList();
		String defaultid = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);

		InputMethodInfo defalutPoperty = null;
		for (final InputMethodInfo imi : mInputMethodProperties) {
			if (imi.getId().equals(defaultid)) {
				defalutPoperty = imi;
				break;
			}
		}
		Log.w("DefalutInputMethod:" + defalutPoperty);
		return defalutPoperty;
	}

	public static void resetDevice() {
		Log.e("resetDevice!!!!!");
		// Sets a system property through the shell; nothing is read back to check it.
		String cmdText = "setprop tcc.recovery 1";
		CmdExecute.executeCmd(cmdText, false);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (localConnectivityManager != null) {
			NetworkInfo info = localConnectivityManager.getActiveNetworkInfo();
			if (info != null) {
				// Counts only an active network that is both available and connected; a missing
				// service or no active network gives false.
				boolean isAvailable = info.isAvailable() && info.isConnected();
				Log.e("isNetworkAvailable type:" + info.getTypeName() + ":"
						+ isAvailable + " isConnected" + info.isConnected());
				return isAvailable;
			} else {
				Log.e("isNetworkAvailable not ActiveNetworkInfo");
				return false;
			}
		} else {
			return false;
		}
	}

	public static void setGpsEnable(Context context, boolean enable) {
		// The broadcast carries no on/off value, so it is sent only when the current GPS provider
		// state differs from the one requested.
		if (Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),
				LocationManager.GPS_PROVIDER) == enable) {
			return;
		}
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, GPSIntent, 0);
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads at most 511 chars of /proc/cmdline and parses the token after "hardware_id=" up to the
	 * next space, e.g. "... hardware_id=259 quiet" gives 259. Any exception, such as an empty read
	 * (num = -1 fails on buf[-1]) or a non-numeric token, keeps the default of 1.
	 */
	public static int getHardwareID() {
		int deviceID = 1;
		FileReader rd = null;
		
        try {
            rd = new FileReader("/proc/cmdline");
            char[] buf = new char[512];
            int num = rd.read(buf,0,511);
            buf[num] = 0;
            String tmp =  new String(buf,0,num);
            String key = "hardware_id=";
            int        pos = tmp.indexOf(key) + key.length();
            String val = tmp.substring(pos).trim().split(" ")[0];
            deviceID = Integer.parseInt(val);
        } catch (Exception e) {
            // keep the default ID
        } finally {
            if(rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceID;
	}
	
	/**
	 * Calls the hidden static SystemProperties.get(key, default) through reflection. Passing the
	 * class as the receiver works because the method is static. Any reflection failure returns
	 * default_value.
	 */
	public static String getprop(String key, String default_value)
	{
		String tmp = default_value;
	    try {
	        Class<?> clz = Class.forName("android.os.SystemProperties");
	        Method method = clz.getMethod("get", String.class, String.class);
	        tmp = (String)method.invoke(clz, key, default_value);
	    } catch (Exception e) {
	    	Log.d("get property error, " + e.getMessage());
	    }
	    Log.d("get property, " + key + " = " + tmp);
	    return tmp;
	}
}
