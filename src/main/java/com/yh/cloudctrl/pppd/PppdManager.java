package com.yh.cloudctrl.pppd;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.yh.log.Log;

import java.net.NetworkInterface;

/**
 * The mobile data link: pppd dials it up as the interface ppp0 while mobile data is on.
 * Switching mobile data needs the system's MODIFY_PHONE_STATE.
 */
public class PppdManager {

	private static final String PPP_INTERFACE = "ppp0";

	public static boolean isPppdOpened() {
		try {
			NetworkInterface ppp = NetworkInterface.getByName(PPP_INTERFACE);
			return ppp != null && ppp.isUp();
		} catch (Exception e) {
			return false;
		}
	}

	public static void setMobileDataStatus(Context context, boolean enabled) {
		if (context == null) {
			return;
		}
		try {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
		} catch (RuntimeException e) {
			Log.e("setMobileDataStatus %s: %s", enabled, e.getMessage());
		}
	}

	/** Turns mobile data off and on again, so pppd dials anew. */
	public static void resetMobileDataEnabled(Context context) {
		setMobileDataStatus(context, false);
		setMobileDataStatus(context, true);
	}
}
