/*
 * Saves and reads Wi-Fi passwords keyed by network name in the DBPreference store, under the
 * "wifi_preference" group.
 */
package com.yh.wifi;

import android.content.Context;

import com.yh.multimedia.preference.DBPreference;

public class WifiPreference {

    private static String SHARED_PREFERENCE_NAME = "wifi_preference";

    public static void saveWifiPassWord(Context context, String wifiName, String pwd) {
        DBPreference.getInstance().createEditor(context).putString(SHARED_PREFERENCE_NAME, wifiName, pwd);
    }

    public static String getWifiPassWord(Context context, String wifiName) {
        // An unknown network name yields an empty string, not null.
        return DBPreference.getInstance().createEditor(context).getString(SHARED_PREFERENCE_NAME, wifiName, "");
    }

}
