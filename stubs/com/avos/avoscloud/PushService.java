/*
 * Stand-in for the LeanCloud push and analytics SDK (com.avos.avoscloud): subscriptions are
 * kept as channels on the installation, and the activity a push would open is kept. There is no
 * push server: a push reaches the app as the broadcast com.yh.carcontrol.push with the extra
 * com.avos.avoscloud.Data, which the app's LeanCloudReceiver handles.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    static Class<? extends Activity> defaultCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> callback) {
        defaultCallback = callback;
    }

    public static void subscribe(Context context, String channel, Class<? extends Activity> callback) {
        AVInstallation.getCurrentInstallation().setChannel(channel, true);
    }

    public static void unsubscribe(Context context, String channel) {
        AVInstallation.getCurrentInstallation().setChannel(channel, false);
    }
}
