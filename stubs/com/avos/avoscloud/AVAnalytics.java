/*
 * Stand-in for the LeanCloud push and analytics SDK (com.avos.avoscloud): an analytics
 * service, not rebuilt; recording that the app was opened does nothing.
 */
package com.avos.avoscloud;

import android.content.Intent;

public class AVAnalytics {
    public static void trackAppOpened(Intent intent) {
    }
}
