/*
 * Stand-in for the LeanCloud push and analytics SDK (com.avos.avoscloud): there is no push
 * server here. Initialising keeps the application context, where the installation is stored.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static Context applicationContext;

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
    }
}
