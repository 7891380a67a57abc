/*
 * Initializes the AVOS Cloud SDK with app credentials at startup and forwards onTerminate to an
 * empty onDestroy.
 */
package com.yh.carcontrol.application;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.yh.log.Log;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e( "Application onCreate()" );
        AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e("Application OnTerminate");
        // onTerminate is only called in emulated process environments, so onDestroy does not run
        // on real devices.
        this.onDestroy();
    }
    public void onDestroy() {
    }
}
