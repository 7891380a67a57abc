/*
 * Tracks removable storage mounted under a root directory and sorts each mount into a USB list or
 * an external SD list by substrings of its path. getInstance builds the single manager. Its
 * constructor registers a media broadcast receiver and then treats every child of the root as a
 * mount. Mount broadcasts add the device, register it with YHFile.addStorage and tell every
 * listener. Eject broadcasts do the reverse. A listener added later first gets onDeviceOn replayed
 * for each known device. The two device lists are static, are locked on themselves when changed,
 * and are handed out only as clones.
 */
package com.yh.mediaprovider.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yh.library.utils.Tools;
import com.yh.log.Log;
import com.yh.mediaprovider.YHFile;
import com.yh.mediaprovider.YHMediaFile;

import java.io.File;
import java.util.ArrayList;

public class DeviceManager {

    /**
     * Both callbacks receive the device path with a trailing File.separator appended.
     */
    public interface IDevicemanagerCaller {
        public void onDeviceOn(String deviceName);
        public void onDeviceOff(String deviceName);
    }


    private static final String USB_EXT1    = "udisk";
    private static final String USB_EXT2    = "usb";
    private static final String SD_EXT      = "sdcard";
    private static final String EXTSD_EXT   = "extsd";
    /**
     * Not final because the constructor switches it to /mnt on SDK versions below 11. getRootPath,
     * isInRootPath and isDevicesRootPath all compare against the current value.
     */
    private static String ROOT_DIR             = "/storage";

    /**
     * Static, so the lists outlive onDestroy. A new instance clears and rebuilds them in
     * initDevices.
     */
    private static ArrayList<YHMediaFile> sdDevicesList = new ArrayList<YHMediaFile>();//SD卡设备列表
    private static ArrayList<YHMediaFile> usbDevicesList = new ArrayList<YHMediaFile>();//USB设备列表

    private static DeviceManager instance = null;

    private Context                   mContext;

    private ArrayList<IDevicemanagerCaller> mCaller = new ArrayList<IDevicemanagerCaller>();
    /**
     * Static flag that stops registerReceiver from registering twice and stops unRegisterReceiver
     * from unregistering when nothing was registered.
     */
    private static boolean mRegister = false;

    private DeviceManager(Context context){
        // Keeping the application context stops the long-lived singleton from holding a
        // shorter-lived component's context.
        mContext = context.getApplicationContext();

        if (Tools.getSDKVersionNumber() < 11) {
            ROOT_DIR = "/mnt";
        }

        // The receiver is registered before the scan, so a mount during the scan still arrives as
        // a broadcast. Adding the same path twice does not duplicate a list entry, because the add
        // methods check contains first.
        initManager();
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }

        return instance;
    }

    /**
     * The new caller hears about already-mounted devices right away. A duplicate caller is
     * ignored. After onDestroy, mCaller is null and the call does nothing.
     */
    public synchronized void addManagerCaller(IDevicemanagerCaller caller) {
        if (mCaller != null && !mCaller.contains(caller)) {
            mCaller.add(caller);
            notifyCallerDeviceOn(caller);
        }
    }

    /**
     * Does nothing for an unknown caller, or after onDestroy has set mCaller to null.
     */
    public void removeManagerCaller(IDevicemanagerCaller caller) {
        if (mCaller != null && mCaller.contains(caller)) {
            mCaller.remove(caller);
        }
    }

    /**
     * Clearing instance makes the next getInstance build a fresh manager. The static device lists
     * are left as they are until that manager's initDevices clears them.
     */
    public synchronized void onDestroy() {
        mCaller = null;
        instance = null;
        unRegisterReceiver();
    }

    public void initManager() {
        registerReceiver();
        initDevices();
    }

    /**
     * Every child of ROOT_DIR goes through the same classification as a mount broadcast. For
     * example, /storage/udisk1 becomes a USB device. If listFiles returns null, both lists stay
     * empty.
     */
    private void initDevices() {
        sdDevicesList.clear();
        usbDevicesList.clear();

        File root = new File(ROOT_DIR);
        File[] roots = root.listFiles();
        if (roots != null) {
            for (File temp : roots) {
                if (temp != null) {
                    deviceOn(temp.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Media intents carry the mount point as a file: URI, so the filter needs the "file" scheme to
     * match them. If registration throws, mRegister stays false and a later call can try again.
     */
    public synchronized void registerReceiver() {
        if (!mRegister) {
            try {
                Log.w("registerReceiver");
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
                intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
                intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                intentFilter.addDataScheme("file");
                mContext.registerReceiver(usbReceiver, intentFilter);
                mRegister = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If unregisterReceiver throws, mRegister keeps its value, because the reset on the next line
     * is skipped.
     */
    public synchronized void unRegisterReceiver(){
        try {
            Log.w("unRegisterReceiver");
            if (mRegister) {
                mContext.unregisterReceiver(usbReceiver);
            }
            mRegister = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveUsbState(context, intent);
        }
    };

    /**
     * Only MOUNTED and EJECT are acted on; UNMOUNTED, REMOVED and BAD_REMOVAL are received but
     * change nothing. An intent without data throws inside the try block and is only logged.
     */
    public void onReceiveUsbState(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            String deviceName = intent.getData().getPath();
            Log.w("usbReceiver action:" + action + ",device:" + deviceName);
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                deviceOn(deviceName);
            } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                deviceOff(deviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onReceiveUsbState, this treats every action other than MOUNTED as a removal.
     */
    public void onReceiveUsbState2(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            String deviceName = intent.getData().getPath();
            Log.w("usbReceiver action:" + action + ",device:" + deviceName);
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                deviceOn(deviceName);
            } else {
                deviceOff(deviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The USB test runs first, so a path containing both "usb" and "sdcard" counts as USB.
     * Registration with YHFile and listener notification happen even when the add method skipped
     * the path, for example when it is not a readable directory. Paths matching neither type
     * return without any side effect.
     */
    private void deviceOn(final String deviceName) {
        Log.i("deviceOn:" + deviceName);
        if (isUsbStorage(deviceName)) {
            addUsbDevice(deviceName);
        } else if (isExtSdcard(deviceName)) {
            addExtSdcard(deviceName);
        } else {
            return;
        }
        YHFile.addStorage(deviceName);
        notifyDeviceOn(deviceName);
    }

    /**
     * Classification matches deviceOn, so a path counts as the same type on removal as it did when
     * added.
     */
    private void deviceOff(final String deviceName) {
        Log.i("deviceOff:" + deviceName);
        if (isUsbStorage(deviceName)) {
            removeUsbDevice(deviceName);
        } else if (isExtSdcard(deviceName)) {
            removeExtSdcard(deviceName);
        } else {
            return;
        }
        YHFile.removeStorage(deviceName);
        notifyDeviceOff(deviceName);
    }

    /**
     * Example: /storage/udisk becomes /storage/udisk/. The loop runs over a copy of mCaller, so a
     * callback may add or remove callers without a ConcurrentModificationException.
     */
    private void notifyDeviceOn(String deviceName) {
        if (!deviceName.endsWith(File.separator)) {
            deviceName += File.separator;
        }
        Log.d("notifyDeviceOn:" + deviceName);
        for (IDevicemanagerCaller caller : new ArrayList<IDevicemanagerCaller>(mCaller)) {
            if (caller != null) {
                caller.onDeviceOn(deviceName);
            }
        }
    }

    /**
     * SD devices are replayed first, then USB devices. Both lists are read from clones, so changes
     * made during the replay do not affect the loop.
     */
    private void notifyCallerDeviceOn(IDevicemanagerCaller caller) {
        if (caller != null) {
            for (YHMediaFile devFile : getSDDevicesList()) {
                if (devFile != null) {
                    String deviceName = devFile.getPath();
                    if (!deviceName.endsWith(File.separator)) {
                        deviceName += File.separator;
                    }

                    caller.onDeviceOn(deviceName);
                }
            }

            for (YHMediaFile devFile : getUSBDevicesList()) {
                if (devFile != null) {
                    String deviceName = devFile.getPath();
                    if (!deviceName.endsWith(File.separator)) {
                        deviceName += File.separator;
                    }

                    caller.onDeviceOn(deviceName);
                }
            }
        }
    }

    private void notifyDeviceOff(String deviceName) {
        if (!deviceName.endsWith(File.separator)) {
            deviceName += File.separator;
        }
        Log.d("notifyDeviceOff:" + deviceName);
        for (IDevicemanagerCaller caller : new ArrayList<IDevicemanagerCaller>(mCaller)) {
            if (caller != null) {
                caller.onDeviceOff(deviceName);
            }
        }
    }

    /**
     * Only readable directories are recorded. The entry is built from the absolute parent and
     * name, and the duplicate check depends on YHMediaFile's equals.
     */
    private void addUsbDevice(final String deviceName) {
        if (usbDevicesList != null) {
            File file = new File(deviceName);
            if (file.isDirectory() && file.canRead()) {
                file = file.getAbsoluteFile();

                YHMediaFile mediaFile = YHMediaFile.newFile(file.getParent(), file.getName(), false);
                synchronized (usbDevicesList) {
                    if (!usbDevicesList.contains(mediaFile)) {
                        usbDevicesList.add(mediaFile);
                        Log.i("addUsbDevice:" + deviceName);
                    }
                }
            }
        }
    }

    /**
     * Readability is not checked here because the device may already be gone. The entry is rebuilt
     * the same way as in addUsbDevice so that equals can match it.
     */
    private void removeUsbDevice(final String deviceName) {
        if (usbDevicesList != null) {
            File file = new File(deviceName);
            file = file.getAbsoluteFile();

            YHMediaFile mediaFile = YHMediaFile.newFile(file.getParent(), file.getName(), false);
            synchronized (usbDevicesList) {
                if (usbDevicesList.contains(mediaFile)) {
                    usbDevicesList.remove(mediaFile);
                    Log.i("removeUsbDevice:" + deviceName);
                }
            }
        }
    }

    /**
     * Repeats the exclusion in isExtSdcard. Example: /storage/sdcard0 is ignored, while
     * /storage/sdcard1 passes this check.
     */
    private void addExtSdcard(final String deviceName) {
        if (deviceName.endsWith("0") || deviceName.endsWith(SD_EXT)) {
            Log.w("addExtSdcard:" + deviceName + " ignored");
        } else if (sdDevicesList != null) {
            File file = new File(deviceName);

            Log.w("addExtSdcard:%s canread:%s", deviceName, file.canRead());

            if (file.isDirectory() && file.canRead()) {
                file = file.getAbsoluteFile();

                YHMediaFile mediaFile = YHMediaFile.newFile(file.getParent(), file.getName(), false);
                synchronized (sdDevicesList) {
                    if (!sdDevicesList.contains(mediaFile)) {
                        sdDevicesList.add(mediaFile);
                        Log.w("addExtSdcard:" + deviceName);
                    }
                }
            }
        }
    }

    private void removeExtSdcard(final String deviceName) {
        if (sdDevicesList != null) {
            File file = new File(deviceName);
            file = file.getAbsoluteFile();

            YHMediaFile mediaFile = YHMediaFile.newFile(file.getParent(), file.getName(), false);
            synchronized (sdDevicesList) {
                if (sdDevicesList.contains(mediaFile)) {
                    sdDevicesList.remove(mediaFile);
                    Log.i("removeExtSdcard:" + deviceName);
                }
            }
        }
    }

    /**
     * The match is a case-sensitive substring anywhere in the path. Example: /storage/usbotg
     * matches through "usb". A null name gives false.
     */
    public static boolean isUsbStorage(final String fileName) {
        boolean ret = false;

        if(fileName != null){
            ret = fileName.contains(USB_EXT1) || fileName.contains(USB_EXT2);
        }

        return ret;
    }

    /**
     * A path must contain "sdcard" or "extsd" and must not end in "0" or "sdcard". Examples:
     * /storage/extsd gives true, /storage/sdcard1 gives true, /storage/sdcard0 gives false and
     * /mnt/sdcard gives false.
     */
    private boolean isExtSdcard(final String fileName) {
        boolean ret = false;

        if (fileName != null) {
            ret = fileName.contains(SD_EXT) || fileName.contains(EXTSD_EXT);

            if (ret) {
                ret = !fileName.endsWith("0") && !fileName.endsWith(SD_EXT);

                if (!ret) {
                    Log.w("isExtSdcard:" + fileName + " ignored");
                }
            }
        }

        return ret;
    }

    /**
     * Appending to the SD clone leaves the static list untouched. The result lists SD devices
     * first, then USB devices.
     */
    public synchronized ArrayList<YHMediaFile> getTotalDevicesList() {
        ArrayList<YHMediaFile> devices = getSDDevicesList();
        devices.addAll(usbDevicesList);
        return devices;
    }

    /**
     * The clone is shallow. Callers may change the returned list without affecting the manager,
     * but its YHMediaFile elements are shared.
     */
    public synchronized ArrayList<YHMediaFile> getSDDevicesList() {
        return (ArrayList<YHMediaFile>)sdDevicesList.clone();
    }

    public synchronized ArrayList<YHMediaFile> getUSBDevicesList() {
        return (ArrayList<YHMediaFile>)usbDevicesList.clone();
    }

    /**
     * Returns true for ROOT_DIR itself, with or without a trailing separator, or for any tracked
     * device path. A trailing separator is allowed on either side of the comparison. Example:
     * "/storage/udisk/" matches an entry whose path is "/storage/udisk".
     */
    public boolean isDevicesRootPath(String rootPath) {
        Log.v("isDevicesRootPath:" + rootPath);
        boolean ret = false;

        if (ROOT_DIR.equals(rootPath) || (ROOT_DIR +File.separator).equals(rootPath)) {
            ret = true;
        } else if (usbDevicesList != null) {
            // The labeled break leaves both the loop and the block. A USB match therefore skips
            // the SD scan, because ret is already true.
            ROOT_SCAN:
            {
                synchronized (usbDevicesList) {
                    for (YHMediaFile yhMediaFile : usbDevicesList) {
                        if (yhMediaFile != null) {
                            String usbPath = yhMediaFile.getPath();
                            if (rootPath.equals(usbPath) || rootPath.equals(yhMediaFile.getPath() + File.separator) || (rootPath + File.separator).equals(usbPath)) {
                                ret = true;
                                break ROOT_SCAN;
                            }
                        }
                    }
                }
            }

            if (!ret && sdDevicesList != null) {
                synchronized (sdDevicesList) {
                    for (YHMediaFile yhMediaFile : sdDevicesList) {
                        if (yhMediaFile != null) {
                            String usbPath = yhMediaFile.getPath();
                            if (rootPath.equals(usbPath) || rootPath.equals(usbPath + File.separator) || (rootPath + File.separator).equals(usbPath)) {
                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Only the root directory itself counts, not any path below it.
     */
    public boolean isInRootPath(String currentPath) {
        boolean ret = false;

        if (ROOT_DIR.equals(currentPath) || (ROOT_DIR + File.separator).equals(currentPath)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Searches a combined snapshot of SD and USB devices. Example: "/storage/udisk/" and
     * "/storage/udisk" both match an entry whose path is "/storage/udisk".
     */
    public boolean isVisibleDevice(String deviceName) {
        boolean ret = false;

        ArrayList<YHMediaFile> array = getTotalDevicesList();
        for (YHMediaFile yhMediaFile : array) {
            if (yhMediaFile != null) {
                ret = deviceName.equals(yhMediaFile.getPath()) || deviceName.equals(yhMediaFile.getPath() + File.separator);
                if (ret) break;
            }
        }

        return ret;
    }

    public static String getRootPath() {
        return ROOT_DIR;
    }
}
