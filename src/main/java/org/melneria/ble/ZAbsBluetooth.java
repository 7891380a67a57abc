/*
 * Wraps a bound Android service that implements IZBluetooth. bindService starts the binding, the
 * ServiceConnection keeps the service only after its initialize succeeds, and the public methods
 * forward to it. Subclasses supply the service class and the conversion from IBinder. While no
 * service is held, each query returns a fixed default (not connected, disconnected, type ALL) and
 * commands do nothing. The listener and the BLE-support flag are cached here, so a listener set
 * before binding is attached once the service connects, and writeCharac can choose between default
 * and UUID-specific writes.
 */
package org.melneria.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import org.melneria.ble.inf.ZBluetoothListener;

/**
 * 所有的蓝牙操作基本都在这个类里面进行
 */
public abstract class ZAbsBluetooth implements IZBluetoothBase {
    // 是否支持ble设备
    private boolean isBleEnable = false;
    // 蓝牙Service
    private IZBluetooth mBluetoothService = null;

    private static void log(String content) {
        Log.e(ZAbsBluetooth.class.getSimpleName(), content);
    }

    /**
     * 蓝牙监听器。
     */
    private volatile ZBluetoothListener mListener = null;

    @Override
    public void terminate(Context context) {
        unbindService(context);
    }

    /**
     * Returns true only for API 18 or later with the bluetooth_le system feature, and caches the
     * answer in isBleEnable, which writeCharac reads later.
     */
    public boolean checkBleEnable(Context context) {
        // 需要API 18及以上，且ROM具有android.hardware.bluetooth_le特性
        if (context == null) {
            isBleEnable = false;
        } else {
            if (Build.VERSION.SDK_INT >= 18
                    && context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH_LE)) {
                isBleEnable = true;
            } else {
                isBleEnable = false;
            }
        }
        return isBleEnable;
    }

    public boolean isBleEnable() {
        return isBleEnable;
    }

    /**
     * 获取蓝牙适配器。
     *
     * @param context
     * @return
     */
    public BluetoothAdapter getBluetoothAdapter(Context context) {
        // Also refreshes isBleEnable through checkBleEnable. BLE-capable devices take the adapter
        // from BluetoothManager and others take the default adapter, which is null on devices
        // without Bluetooth.
        if (context == null) {
            return null;
        }
        BluetoothAdapter bAdapter;
        if (checkBleEnable(context)) {
            bAdapter = getBluetoothLeAdapter(context);
        } else {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bAdapter;
    }

    /**
     * TargetApi covers BluetoothManager, which needs API 18; the only caller reaches here after
     * checkBleEnable has confirmed that level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter getBluetoothLeAdapter(Context context) {
        BluetoothAdapter bAdapter;
        BluetoothManager bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bAdapter = bluetoothManager.getAdapter();
        return bAdapter;
    }

    protected abstract IZBluetooth getService(IBinder service);

    /**
     * Used both as the bind intent's target and as the class-name prefix a binder must match in
     * onServiceConnected.
     */
    protected abstract Class<?> getServiceClass();

    @Override
    public boolean isValid() {
        // True only from when a binder is accepted and its initialize succeeds until the service
        // disconnects.
        return mBluetoothService != null;
    }

    @Override
    public void setBluetoothType(ZBluetoothEnum type) {
        if (isValid()) {
            getBluetoothService().setBluetoothType(type);
        }
    }

    @Override
    public ZBluetoothEnum getBluetoothType() {
        return isValid() ? getBluetoothService().getBluetoothType()
                : ZBluetoothEnum.ALL;
    }

    @Override
    public boolean isConnected() {
        return isValid() ? mBluetoothService.isConnected() : false;
    }

    @Override
    public boolean isConnecting() {
        return isValid() ? mBluetoothService.isConnecting() : false;
    }

    @Override
    public boolean isDisconnected() {
        // With no service, the state reports disconnected and, below, a passive disconnect, rather
        // than false.
        return (isValid() ? mBluetoothService.isDisconnected() : true);
    }

    @Override
    public boolean isDisconnectPassively() {
        return isValid() ? mBluetoothService.isDisconnectPassively() : true;
    }

    public IZBluetooth getBluetoothService() {
        return mBluetoothService;
    }

    @Override
    public void startScanning() {
        Log.e("startScanning", "startScanning isValid:" + isValid());
        if (isValid()) {
            Log.e("startScanning", "startScanning");
            getBluetoothService().startScanning();
        }
    }

    @Override
    public void stopScanning() {
        if (isValid()) {
            getBluetoothService().stopScanning();
        }
    }

    @Override
    public boolean connect(String name, String addr, boolean isActively,
                           boolean isPullUp) {
        // Refuses when already connected, when no service is held, or when the name is empty; addr
        // is not checked here.
        if (isConnected() || getBluetoothService() == null
                || TextUtils.isEmpty(name)) {
            return false;
        }
        return getBluetoothService()
                .connect(name, addr, isActively, isPullUp);

    }

    @Override
    public void disconnect(boolean active) {
        if (isValid()) {
            getBluetoothService().stopScanning();
            getBluetoothService().disconnect(active);
        }
    }

    public boolean openBluetooth(Context context) {
        BluetoothAdapter bAdapter = getBluetoothAdapter(context);
        // enable() only requests turning Bluetooth on; false here means there is no adapter or the
        // request was refused.
        return bAdapter != null && bAdapter.enable();
    }

    @Override
    public boolean writeCharac(String serviceUUID,
                               String characUUID, byte[] data, boolean ble) {
        // A null payload or no connection returns false without touching the service; isConnected
        // also covers the no-service case.
        if (!isConnected() || data == null) {
            return false;
        }
        // Without BLE support, or with either UUID null, the write goes to the default
        // characteristic. For example, BLE enabled but characUUID null still takes this path.
        if (!isBleEnable() || serviceUUID == null || characUUID == null) {
            return getBluetoothService().writeCharac(data, ble);
        }
        return getBluetoothService().writeCharac(serviceUUID,
                characUUID, data, ble);
    }

    protected void setListener(ZBluetoothListener listener) {
        // Stored before forwarding, so a listener set while unbound is handed to the service in
        // onServiceConnected.
        mListener = listener;
        if (isValid()) {
            getBluetoothService().setListener(mListener);
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // Only a binder whose class name starts with the service class name, such as a class
            // nested in it, is accepted; any other binder leaves mBluetoothService null.
            if (service.getClass().getCanonicalName()
                    .startsWith(getServiceClass().getName())) {
                mBluetoothService = getService(service);
                if (mBluetoothService.initialize()) {
                    mBluetoothService.setListener(mListener);
                } else {
                    log("Unable to initialize Bluetooth");
                    // Dropping the reference makes isValid false, so every forwarded call falls
                    // back to its default.
                    mBluetoothService = null;
                }
            }
        }

        // Called when the connection to the service is lost; the held service is closed, then
        // cleared so isValid turns false.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothService != null) {
                mBluetoothService.close();
            }
            mBluetoothService = null;
        }
    };

    /**
     * Holds the result of the last bindService call and is cleared by unbindService, which checks
     * it to avoid unbinding twice.
     */
    private boolean isBindService = false;

    public boolean isBindService() {
        return isBindService;
    }

    public boolean bindService(Context context) {
        if (context == null) {
            return false;
        }
        // Refreshes the BLE flag before binding, so writeCharac has it even if getBluetoothAdapter
        // was never called.
        checkBleEnable(context);
        Intent gattServiceIntent = new Intent(context, getServiceClass());
        isBindService = context.bindService(gattServiceIntent,
                mServiceConnection, Context.BIND_AUTO_CREATE);
        return isBindService;
    }

    public boolean unbindService(Context context) {
        if (context == null || !isBindService || mServiceConnection == null) {
            return false;
        }
        context.unbindService(mServiceConnection);
        isBindService = false;
        return true;
    }
}
