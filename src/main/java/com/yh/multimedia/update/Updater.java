/*
 * Scans every storage device known to DeviceManager for APK files in an update directory and for
 * firmware .Bin files, and installs chosen APKs. The public entry methods post messages to a
 * private HandlerThread, so queued searches and installs run one at a time off the caller's
 * thread, and their results reach UpdaterUICallBack on that worker thread. A search fills
 * mUpdateAppInfoMap, and the install methods read it by package name, so an app search must finish
 * before an install can find a path. The volatile mCaneled flag lets a cancel stop an app scan
 * between devices, and onDestroy tears down the thread, the device listener and the map.
 */
package com.yh.multimedia.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.library.utils.Tools;
import com.yh.log.Log;
import com.yh.mediaprovider.YHMediaFile;
import com.yh.mediaprovider.manager.DeviceManager;
import com.yh.mediaprovider.utils.FileUtil;
import com.yh.multimedia.common.R;
import com.yh.multimedia.config.Config;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Updater {

    /**
     * Holds one package's best update candidate: the APK's versionCode, versionName and path, plus
     * the installed version string. searchApp seeds each requested package with code 0 and empty
     * strings, so any qualifying APK replaces the seed.
     */
    public static class ApkVersionInfo {
        private int version;
        private String versionString;
        private String filePathString;
        private String installedVersionString;

        public ApkVersionInfo(int version, String versionString, String filePathString, String installedVersionString) {
            super();
            this.version = version;
            this.versionString = versionString;
            this.filePathString = filePathString;
            this.installedVersionString = installedVersionString;
        }

        public int getVersion() {
            return version;
        }

        public void setVertion(int v) {
            version = v;
        }

        public String getVersionString() {
            return versionString;
        }

        public void setVertionstring(String v) {
            versionString = v;
        }

        public String getFilePathString() {
            return filePathString;
        }

        public void setInstallVersion(String v) {
            installedVersionString = v;
        }

        public String getInstalledVersionString() {
            return installedVersionString;
        }

        public void setFilePathString(String filePath) {
            filePathString = filePath;
        }

    }

    /**
     * Receives device, search and install events. Search and queued install results arrive on the
     * Updater's worker thread, so an implementation that touches views has to post to the UI
     * thread.
     */
    public static interface UpdaterUICallBack {
        public void devicesChanged(String deviceName, boolean on);

        /**
         * Both maps are keyed by package name and hold one entry for every requested package; a
         * package with no newer APK carries the empty seed strings.
         */
        public void serchAppSuccess(Map<String, String> oldVersion, Map<String,String> newVersion);

        public void serchAppFailed();

        public void updateAppDone(String packageName, boolean result);

        /**
         * 回调，返回是否找到固件升级文件
         *
         * @param updateDirectory 升级固件目录
         * @param success         是否有升级文件
         */
        public void serchFirmwareSuccess(String updateDirectory, boolean success);
    }

    private static final boolean DEBUG = Config.DEBUG;
    /**
     * Also used as the name of the worker HandlerThread.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Message codes that onHandleMessage routes to the worker-thread methods.
     */
    private final static int MSG_SEARCH_APP = 1;
    private final static int MSG_SEARCH_FIRMWARE = 2;
    private final static int MSG_SEARCH_INTERRUPT = 3;
    private final static int MSG_UPDATE_APP = 4;
    private final static int MSG_UPDATE_FIRMWARE = 5;
    private final static int MSG_UPDATE_APP_SIENTLY = 6;

    private Context mContext;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private UpdaterUICallBack mUiCallBack;

    /**
     * Set immediately by searchCanceled on the caller's thread and again by cancelSearch on the
     * worker. Being volatile, the scan loop in searchApp sees it without waiting for the queued
     * interrupt message. Every new search request clears it.
     */
    private volatile boolean mCaneled = false;

    /**
     * Directory searched on each device. It is static and every constructor reassigns it from a
     * string resource, so the literal only applies before an Updater is built.
     */
    public static String UPDATEDIR = "软件升级";
    /**
     * 需要更新到包
     */
    private Map<String, ApkVersionInfo> mUpdateAppInfoMap = new ConcurrentHashMap<String, ApkVersionInfo>();

    /**
     * Starts the HandlerThread before building the Handler, because getLooper needs a started
     * thread. Also registers mCaller with DeviceManager, which onDestroy undoes.
     */
    public Updater(Context context) {
        super();
        mContext = context;

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        UPDATEDIR = mContext.getString(R.string.str_updata_app_dir);

        mHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }

        };

        deviceManager = DeviceManager.getInstance(mContext);
        deviceManager.addManagerCaller(mCaller);
    }

    public void setUICallBack(UpdaterUICallBack uiCallBack) {
        mUiCallBack = uiCallBack;
    }

    /**
     * Runs on the worker thread and casts msg.obj to the type each entry method put there.
     */
    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEARCH_APP:
                searchApp((List<String>) msg.obj);
                break;

            case MSG_SEARCH_FIRMWARE:
                searchFirmware((String) msg.obj);
                break;

            case MSG_SEARCH_INTERRUPT:
                cancelSearch();
                break;

            case MSG_UPDATE_APP:
                updateApp((String) msg.obj);
                break;

            case MSG_UPDATE_FIRMWARE:
                updateFirmware();
                break;

            case MSG_UPDATE_APP_SIENTLY:
                updateAppSiently((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Drops queued search messages. A searchApp already running stops at its next device check,
     * while searchFirmware does not read the flag.
     */
    private void cancelSearch() {
        mCaneled = true;
        try {
            if (null != mHandler) {
                mHandler.removeMessages(MSG_SEARCH_APP);
                mHandler.removeMessages(MSG_SEARCH_FIRMWARE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Seeds the map with the requested packages so only they are considered, then checks each .apk
     * in every readable update directory. An APK replaces the entry when its versionCode is above
     * the installed code (or equal when DEBUG) and above the stored candidate. Example: installed
     * 5, files with codes 6 and 8 on two devices: 6 is stored, then 8 replaces it; a file with
     * code 5 counts only in DEBUG.
     */
    private void searchApp(List<String> appPackage) {
        try {
            if (null != mUpdateAppInfoMap) {
                mUpdateAppInfoMap.clear();
            }

            if (null != appPackage) {
                for (String pkg : appPackage) {
                    mUpdateAppInfoMap.put(pkg, new ApkVersionInfo(0, "", "", ""));
                }
            } else {
                // A null package list is reported as a failed search.
                searchAppResult(false);
                return;
            }

            String usbDevicePath;

            DeviceManager deviceManager = DeviceManager.getInstance(mContext);

            ArrayList<YHMediaFile> devicesArrayList = deviceManager.getTotalDevicesList();

            for (YHMediaFile fileDev : devicesArrayList) {
                // A cancelled scan returns without calling any callback.
                if (mCaneled) {
                    return;
                }
                if (null == fileDev) {
                    continue;
                }
                usbDevicePath = fileDev.getPath();
                // The directory looked for is the device root joined with UPDATEDIR.
                File file = new File(usbDevicePath + File.separator + UPDATEDIR);

                if (!file.exists() || !file.canRead() || !file.isDirectory()) {
                    continue;
                }

                FilenameFilter softFilter = new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".apk")) {
                            return true;
                        }
                        return false;
                    }
                };

                File[] fileList = file.listFiles(softFilter);

                int UnInstallVersion, InstallVersion;
                for (int i = 0; (null != fileList) && (i < fileList.length); i++) {
                    String filePath = fileList[i].getAbsolutePath();
                    File tempFile = fileList[i];
                    // Reads the package info from the archive itself; files it cannot parse come
                    // back null and are skipped.
                    PackageInfo packageInfo = APKInfo.getUninstallAPKInfo(mContext, filePath);
                    if (packageInfo != null && tempFile.isFile()) {
                        Log.e("%s versionCode:%s path:%s",
                                packageInfo.packageName, packageInfo.versionCode, filePath);
                        // APKs of packages that were not requested are ignored.
                        if (mUpdateAppInfoMap.containsKey(packageInfo.packageName)) {
                            UnInstallVersion = packageInfo.versionCode;
                            InstallVersion = APKInfo.getInstallAPKVersionCode(mContext, packageInfo.packageName);

                            if ((InstallVersion < UnInstallVersion) || (DEBUG && (InstallVersion <= UnInstallVersion))) {
                                // The key is known to be present, and a ConcurrentHashMap holds no
                                // null values, so this keeps the highest versionCode seen across
                                // all devices and files.
                                if (mUpdateAppInfoMap.get(packageInfo.packageName) == null || mUpdateAppInfoMap.get(packageInfo.packageName).getVersion() < UnInstallVersion) {
                                    ApkVersionInfo apkVersionInfo = new ApkVersionInfo(packageInfo.versionCode, packageInfo.versionName, filePath, APKInfo.getInstallAPKVersion(mContext, packageInfo.packageName));
                                    mUpdateAppInfoMap.put(packageInfo.packageName, apkVersionInfo);
                                }
                                Log.e("%s versionCode:%s InstallVersion: %s path:%s",
                                        packageInfo.packageName, packageInfo.versionCode, InstallVersion, filePath);
                            }

                        }
                    }
                }
            }
            // Success is reported even when nothing newer was found; those entries keep their
            // empty seed strings.
            searchAppResult(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the scan is reported as a failed search.
            searchAppResult(false);
        }
    }

    /**
     * 回调，返回搜索到的新旧版本
     *
     * @param success 是否搜索成功
     */
    private void searchAppResult(boolean success) {
        try {
            if (success) {

                Map<String, String> newVersion = new HashMap<String, String>();
                Map<String, String> oldVersion = new HashMap<String, String>();
                Set<Map.Entry<String, ApkVersionInfo>> mUpdateAppInfoMaps = mUpdateAppInfoMap.entrySet();
                Iterator<Map.Entry<String, ApkVersionInfo>> iterator = mUpdateAppInfoMaps.iterator();

                String newV;
                String oldV ;
                String packegeName;
                Map.Entry<String, ApkVersionInfo> apkVersionInfoMap;

                while (iterator.hasNext()) {
                    apkVersionInfoMap = iterator.next();
                    packegeName = apkVersionInfoMap.getKey();
                    newV = apkVersionInfoMap.getValue().getVersionString();
                    oldV = apkVersionInfoMap.getValue().getInstalledVersionString();
                    newVersion.put(packegeName, newV);
                    oldVersion.put(packegeName, oldV);
                }

                if (mUiCallBack != null) {
                    mUiCallBack.serchAppSuccess(oldVersion, newVersion);

                }
            } else {
                if (mUiCallBack != null) {
                    mUiCallBack.serchAppFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级应用
     */
    public boolean updateApp(String packageName) {
        boolean result = false;
        try {
            String apkFilePath = mUpdateAppInfoMap.get(packageName).getFilePathString();
            if (null != apkFilePath) {
                result = Installer.install(mContext, apkFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("updateApp %s result:%s", packageName, result);
        if (null != mUiCallBack) {
            mUiCallBack.updateAppDone(packageName, result);
        }
        return result;
    }

    /**
     * Same lookup and install as updateApp, but with no log and no callback; updateNavApp uses it
     * after its copy.
     */
    public boolean updateAppNoCallBack(String packageName) {
        boolean result = false;
        try {
            String apkFilePath = mUpdateAppInfoMap.get(packageName).getFilePathString();
            if (null != apkFilePath) {
                result = Installer.install(mContext, apkFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public interface OnUpdateNavAppListener {
        public void onAPKInstallBegin();

        public void onAPKInstallDone(boolean result);
    }

    /**
     * On a new thread, copies the NaviUpdate folder under fromPath's update directory to toPath,
     * showing a percentage in progressText. It then installs the package only when a listener is
     * given. The install still needs a map entry from an earlier app search.
     */
    public void updateNavApp(String packageName, String fromPath, String toPath, TextView progressText,
                             OnUpdateNavAppListener onUpdateNavAppListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String updateNavPath = getNaviUpdatePath(fromPath);
                // A one-element array, because the anonymous listener cannot assign a captured
                // local variable.
                final boolean[] copyFailed = {false};
                FileUtil.copyFolder(updateNavPath, toPath, new FileUtil.OnCopyListener() {

                    // Sums the chunk sizes reported so far. Example: total 200 with chunks of 50
                    // and 50 gives 25% and then 50%.
                    long progress = 0;

                    @Override
                    public void onCopy(long copyingSize, long total) {
                        progress += copyingSize;

                        final int result = (int) (progress * 1.0 / total * 100);
                        if (progressText != null) {
                            // The copy runs on a background thread, so the text update is posted
                            // to the view's thread.
                            progressText.post(new Runnable() {

                                @Override
                                public void run() {
                                    progressText.setText(result + "%");
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final boolean isSDCardExists) {
                        copyFailed[0] = true;
                        if (progressText != null) {
                            progressText.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The message chosen depends on whether the SD card is
                                    // present.
                                    Toast.makeText(progressText.getContext(),
                                            !isSDCardExists ? R.string.str_updata_check_navi_sd
                                                    : R.string.str_updata_check_navi_data, Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                        }
                    }
                });

                if (onUpdateNavAppListener != null) {
                    onUpdateNavAppListener.onAPKInstallBegin();

                    // The && short-circuits, so no install is tried once the copy has reported an
                    // error.
                    boolean result = !copyFailed[0] && updateAppNoCallBack(packageName);
                    onUpdateNavAppListener.onAPKInstallDone(result);

                }
            }
        }).start();

    }

    /**
     * Builds fromPath/UPDATEDIR/NaviUpdate. Example: "/mnt/usb" becomes "/mnt/usb/" + UPDATEDIR +
     * "/NaviUpdate". A root "/" gets no extra separator, and when Tools.isStrLegal rejects the
     * path no separator is added either.
     */
    public String getNaviUpdatePath(String fromPath) {
        String mountPath = fromPath;
        if (Tools.isStrLegal(mountPath) && !mountPath.equals(File.separator)) {
            mountPath += File.separator;
        }

        mountPath += UPDATEDIR + File.separator;

        return mountPath + "NaviUpdate";
    }

    /**
     * Same install as updateApp, but the result is only logged and no UI callback fires.
     */
    private void updateAppSiently(String packageName) {
        boolean result = false;
        try {
            String apkFilePath = mUpdateAppInfoMap.get(packageName).getFilePathString();
            if (null != apkFilePath) {
                result = Installer.install(mContext, apkFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("updateAppSiently %s result:%s ", packageName, result);
    }


    /**
     * 搜索固件
     */
    private void searchFirmware(String updateDirectory) {
        try {
            String usbDevicePath;
            boolean hasUpdateFile = false;

            DeviceManager deviceManager = DeviceManager.getInstance(mContext);

            ArrayList<YHMediaFile> devicesArrayList = deviceManager.getTotalDevicesList();

            for (YHMediaFile file : devicesArrayList) {
                if (null == file) {
                    continue;
                }
                usbDevicePath = file.getPath();
                File dirBios = new File(usbDevicePath + File.separator + updateDirectory);

                if (!dirBios.exists() || !dirBios.canRead() || !dirBios.isDirectory()) {
                    continue;
                }

                FilenameFilter comFilter = new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        // endsWith is case-sensitive, so "x.bin" or "x.BIN" does not match.
                        if (filename.endsWith(".Bin")) {
                            return true;
                        }
                        return false;
                    }
                };

                File[] binFiles = dirBios.listFiles(comFilter);

                if (null != binFiles && binFiles.length > 0) {
                    hasUpdateFile = true;
                    break;
                }
            }

            if (null != mUiCallBack) {
                Log.i("%s:%s", updateDirectory, hasUpdateFile);
                mUiCallBack.serchFirmwareSuccess(updateDirectory, hasUpdateFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFirmware() {

    }


    // APIs
    public void searchUpdateFirmware(String updateDirectory) {
        if (null != mHandler) {
            mCaneled = false;

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SEARCH_FIRMWARE;
            msg.obj = updateDirectory;

            mHandler.sendMessage(msg);

        }
    }

    /**
     * Removes any still-queued app search so only the latest list gets scanned; a scan already
     * running continues unless it is cancelled.
     */
    public void serchUpdateApp(List<String> appPackage) {
        if (null != mHandler) {
            mCaneled = false;

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SEARCH_APP;
            msg.obj = appPackage;
            // Removal comes before sending, so the new message is not removed along with the old
            // ones.
            mHandler.removeMessages(MSG_SEARCH_APP);
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Setting the flag here, not just in cancelSearch, lets a running scan stop before the
     * interrupt message is reached in the queue.
     */
    public void searchCanceled() {
        if (null != mHandler) {
            mCaneled = true;
            mHandler.sendEmptyMessage(MSG_SEARCH_INTERRUPT);
        }
    }

    /**
     * The argument is used as a package-name key and must match a package from the last app
     * search.
     */
    public void startUpdateApp(String appLabel) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_UPDATE_APP;
            msg.obj = appLabel;

            mHandler.sendMessage(msg);
        }

    }

    public void startUpdateAppSiently(String appLabel) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_UPDATE_APP_SIENTLY;
            msg.obj = appLabel;

            mHandler.sendMessage(msg);
        }

    }

    /**
     * Unregisters the device listener, clears queued work and quits the thread. Nulling the map
     * makes any later install lookup throw, which is caught, so the result is false.
     */
    public void onDestroy() {
        try {
            if (null != deviceManager) {
                deviceManager.removeManagerCaller(mCaller);
                deviceManager = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (null != mHandlerThread) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
            mUiCallBack = null;
            mUpdateAppInfoMap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private DeviceManager deviceManager = null;

     /**
      * Forwards device mount and unmount events to the UI callback, with true for on and false for
      * off.
      */
     private DeviceManager.IDevicemanagerCaller mCaller = new DeviceManager.IDevicemanagerCaller() {
        public void onDeviceOn(String deviceName) {
            if (null != mUiCallBack) {
                mUiCallBack.devicesChanged(deviceName, true);
            }
        }

        public void onDeviceOff(String deviceName) {
            if (null != mUiCallBack) {
                mUiCallBack.devicesChanged(deviceName, false);
            }
        }
    };

}
