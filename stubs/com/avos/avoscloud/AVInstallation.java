/*
 * Stand-in for the LeanCloud push and analytics SDK (com.avos.avoscloud): this device's
 * installation, kept in the app's preferences: an id made on first use and the subscribed
 * channels. With no server to save to, saveInBackground reports success (done(null)) from the
 * main looper.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.UUID;

public class AVInstallation {
    private static final String KEY_ID = "installationId";
    private static final String KEY_CHANNELS = "channels";
    private static AVInstallation current;

    private final SharedPreferences preferences;

    private AVInstallation(Context context) {
        preferences = context.getSharedPreferences("avoscloud_installation", Context.MODE_PRIVATE);
        if (!preferences.contains(KEY_ID)) {
            preferences.edit().putString(KEY_ID, UUID.randomUUID().toString()).apply();
        }
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation(AVOSCloud.applicationContext);
        }
        return current;
    }

    public String getInstallationId() {
        return preferences.getString(KEY_ID, null);
    }

    /** The installation holds one array, its channels; any other key gives null. */
    public JSONArray getJSONArray(String key) {
        try {
            return KEY_CHANNELS.equals(key) ? new JSONArray(preferences.getString(KEY_CHANNELS, "[]")) : null;
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    synchronized void setChannel(String channel, boolean subscribed) {
        JSONArray channels = getJSONArray(KEY_CHANNELS);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            if (!channel.equals(channels.optString(i))) {
                kept.put(channels.optString(i));
            }
        }
        if (subscribed) {
            kept.put(channel);
        }
        preferences.edit().putString(KEY_CHANNELS, kept.toString()).apply();
    }

    public void saveInBackground(final SaveCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.done(null));
    }
}
