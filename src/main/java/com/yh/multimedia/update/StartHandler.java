package com.yh.multimedia.update;

import android.content.Context;

import com.yh.library.utils.LuncherManager;
import com.yh.multimedia.config.ConfigManager;
import com.yh.multimedia.preference.DBRecorder;

public class StartHandler {
    private static final String TAG = StartHandler.class.getSimpleName();
    private static Context mContext = null;

    /**
     * Runs the startup config check on a background thread named "ApkChecker". The thread reads
     * its own copy of the context; the static context field is set here and cleared when the thread ends.
     */
    public static void checkAndStart(final Context context) {
        mContext = context;
        if (context != null) {
            new Thread("ApkChecker") {
                @Override
                public void run() {
                    Context mContext = context;
                    try {
                        LuncherManager.setAutoLuncher(mContext);
                        int curVerCode = APKInfo.getInstallAPKVersionCode(mContext,mContext.getPackageName());
                        DBRecorder recorder = new DBRecorder(mContext);
                        int lastVerCode = recorder.getInt("VersionCode",-1);
                        int inited = recorder.getInt("VersionInited",-1);
                        // If either key is missing, the config is copied again and the current
                        // version code is stored under both keys. Otherwise initConfig_New runs.
                        if(lastVerCode ==-1 || inited == -1) {
                            ConfigManager.reCopyConfig(mContext);
                            recorder.saveInt("VersionInited", curVerCode);
                            recorder.saveInt("VersionCode", curVerCode);
                        }else {
                            ConfigManager.initConfig_New(mContext);
                        }
                        // The static context is cleared on both success and failure so it is not
                        // kept after the check.
                        StartHandler.mContext = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        StartHandler.mContext = null;
                    }
                };
            }.start();
        }
    }
}
