/*
 * Drives automatic and manual Bluetooth connection as a message-driven state machine on one
 * background HandlerThread, which getHandler creates on first use. A check step polls the
 * ClientSocket every 3 s while connected. When disconnected with auto-connect on, it starts a 5 s
 * scan, and the scan callback posts a connect for the device whose address matches the saved MAC.
 * A scan timeout or a 10 s connect timeout falls back to the check step. The Bluetooth success
 * callback posts a connect-ok step that saves the MAC and hands the link to
 * ClientSocket.connectBle. init must run first, because the steps and listeners use the context,
 * socket and bluetooth objects it stores.
 */
package com.yh.carcontrol.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanmerel.sck.ble.SckBluetooth;
import com.lanmerel.sck.ble.SckBluetoothListener;
import com.lanmerel.sck.ble.SckBluetoothScanListener;
import com.yh.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.melneria.ble.ZBluetoothDevice;

/**
 * 蓝牙连接管理
 */
public class ClientSocketConnectManager {

    /**
     * Created lazily by getHandler and cleared by release.
     */
    private Handler workHandler;
    private ClientSocket clientSocket;
    private SckBluetooth sckBluetooth;
    private Context context;

    private static volatile ClientSocketConnectManager instance = null;
    private static final String PREFERENCE_BLE = "Preference_Ble";
    private static final String KEY_BLEMAC = "key_ble_mac";

    /**
     * Message codes; removeAllMessage clears every one of them except MSG_DISCONNECT.
     */
    private static final int MSG_AUTO_CHECKCONNECT = 0;            //自动检查连接
    private static final int MSG_AUTO_BLE_SCANTIMEOUT = 1;            //蓝牙扫描超时
    private static final int MSG_AUTO_CONNECT_BLE = 3;            //自动连接
    private static final int MSG_AUTO_BLE_CONNECTTIMEOUT = 4;        //自动连接超时
    private static final int MSG_AUTO_BLE_CONNECTOK = 5;            //自动连接蓝牙成功
    private static final int MSG_DISCONNECT = 6;                    //断开连接
    private HandlerThread handlerThread;

    private ClientSocketConnectManager() {
    }

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    public static ClientSocketConnectManager getInstance() {
        if (instance == null) {
            synchronized (ClientSocketConnectManager.class) {
                if (instance == null) {
                    instance = new ClientSocketConnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers this manager's scan and connection listeners on the bluetooth object. Call it
     * before start(), since every step reads these fields.
     */
    public void init(Context context, ClientSocket clientSocket, SckBluetooth bluetooth) {
        this.context = context;
        this.clientSocket = clientSocket;
        this.sckBluetooth = bluetooth;
        bluetooth.setScanListener(bleScanListener);
        bluetooth.addListener(bleListener);
    }

    /**
     * Quitting the looper discards any queued steps. The next getHandler call, from start() or a
     * listener callback, starts a new thread. Auto-connect is switched back on for that restart.
     */
    public void release() {
        sckBluetooth.disconnect(true);
        if (workHandler != null) {
            workHandler.getLooper().quit();
            workHandler = null;
        }
        this.isAutoConnectBle = true;
    }

    /**
     * Only posts messages, so the connect itself runs on the HandlerThread.
     */
    private SckBluetoothScanListener bleScanListener = new SckBluetoothScanListener() {
        @Override
        public void onBluetoothScanResult(List<ZBluetoothDevice> devs) {
            // The saved address is the one written by the last connect-ok step.
            String mac = readBleMac(context);
            if (isAutoConnectBle) {
                for (int i = 0; i < devs.size(); i++) {
                    ZBluetoothDevice dev = devs.get(i);
                    // Only the first device with the saved address is used. The scan timeout is
                    // cancelled so that it cannot restart the cycle during the connect.
                    if (dev.getAddress().equals(mac)) {
                        if (getHandler().hasMessages(MSG_AUTO_BLE_SCANTIMEOUT)) {
                            getHandler().removeMessages(MSG_AUTO_BLE_SCANTIMEOUT);
                        }
                        Message msg = Message.obtain();
                        msg.what = MSG_AUTO_CONNECT_BLE;
                        msg.obj = dev;
                        getHandler().sendMessage(msg);
                        break;
                    }
                }
            }
            // Outside listeners get every scan result, whether or not auto-connect is on.
            notifyScanListeners(devs);
        }

    };

    private SckBluetoothListener bleListener = new SckBluetoothListener() {

        @Override
        public void onBluetoothServicesDiscovered(boolean isnotifiCharacOk) {
            Log.e("onBluetoothServicesDiscovered");
        }

        @Override
        public void onBluetoothScanStop() {
            Log.e("onBluetoothScanStop");
        }

        @Override
        public void onBluetoothScanStarted() {
            Log.e("onBluetoothScanStarted");
        }

        @Override
        public void onBluetoothDisconnected() {
            Log.e("onBluetoothDisconnected");
        }

        @Override
        public void onBluetoothConnecting() {
            Log.e("onBluetoothConnecting");
        }

        @Override
        public boolean onBluetoothConnectSuccessed(String name, String addr) {
            Log.e("onBluetoothConnectSuccessed");
            getHandler().removeMessages(MSG_AUTO_BLE_CONNECTTIMEOUT);
            Message msg = Message.obtain();
            msg.what = MSG_AUTO_BLE_CONNECTOK;
            msg.obj = new ZBluetoothDevice(addr, addr, 0x50);
            getHandler().removeMessages(MSG_AUTO_BLE_CONNECTOK);
            getHandler().sendMessage(msg);
            return false;
        }

        @Override
        public void onBluetoothConnectFailed() {
            Log.e("onBluetoothConnectFailed");
        }
    };

    /**
     * Outside scan listeners, guarded by their own lock.
     */
    private ArrayList<SckBluetoothScanListener> scanListeners = new ArrayList<>();

    public void addSckBluetoothScanListener(SckBluetoothScanListener listener) {
        synchronized (scanListeners) {
            if (!scanListeners.contains(listener)) {
                scanListeners.add(listener);
            }
        }
    }

    public void removeSckBluetoothScanListener(SckBluetoothScanListener listener) {
        synchronized (scanListeners) {
            scanListeners.remove(listener);
        }
    }

    /**
     * Iterates a copy, so a listener may add or remove listeners from inside its callback without
     * breaking the loop.
     */
    public void notifyScanListeners(List<ZBluetoothDevice> devs) {
        synchronized (scanListeners) {
            for (SckBluetoothScanListener listener : new ArrayList<SckBluetoothScanListener>(scanListeners)) {
                listener.onBluetoothScanResult(devs);
            }
        }
    }

    /**
     * commit() writes synchronously before returning.
     */
    public void writeBleMac(Context context, String mac) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_BLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_BLEMAC, mac);
        editor.commit();
    }

    public String readBleMac(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_BLE, Context.MODE_PRIVATE);
        String mac = preferences.getString(KEY_BLEMAC, "");
        return mac;
    }


    /**
     * True only when an adapter exists, the adapter is switched on and the library also reports
     * BLE as enabled.
     */
    public boolean isBleEnable() {
        BluetoothAdapter adapter = sckBluetooth.getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled() && sckBluetooth.isBleEnable();
    }


    /**
     * Removing first keeps at most one check queued, so repeated start() calls do not multiply the
     * polling loop.
     */
    public void start() {
        getHandler().removeMessages(MSG_AUTO_CHECKCONNECT);
        getHandler().sendEmptyMessage(MSG_AUTO_CHECKCONNECT);
    }

    /**
     * Stops any running scan first so that the library starts a fresh one; does nothing while
     * Bluetooth is off.
     */
    public void scanBle() {
        if (isBleEnable()) {
            stopScanBle();
            sckBluetooth.startScanning();
        }
    }

    public void stopScanBle() {
        sckBluetooth.stopScanning();
    }

    /**
     * clientSocket.isConnected() records the state, so this query can itself trigger a disconnect
     * and the connect-change callbacks.
     */
    public boolean isBleConnected() {
        return clientSocket != null
                && clientSocket.isConnected()
                && clientSocket.getSocket() instanceof BleClientSocket;
    }

    public void addBleListener(SckBluetoothListener l) {
        sckBluetooth.addListener(l);
    }

    public void removeBleListener(SckBluetoothListener l) {
        sckBluetooth.removeListener(l);
    }


    /**
     * Returns null when there is no BLE link. The address comes from the library's current
     * service, not from the saved MAC.
     */
    public String getBleConnectedMac() {
        return isBleConnected() ? sckBluetooth.getBluetoothService().getAddress() : null;
    }

    public String getBleConnectedName() {
        return isBleConnected() ? sckBluetooth.getBluetoothService().getName() : null;
    }

    /**
     * Runs every step on the HandlerThread. An exception is printed, and the rest of that step,
     * including its follow-up messages, is skipped.
     */
    private void onHandleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_AUTO_CHECKCONNECT:
                    // While connected, the check re-posts itself every 3 s. When disconnected with
                    // auto-connect off or Bluetooth disabled, nothing is posted, and the loop
                    // stops until start(), cancleConnectBle() or a connect step posts another
                    // check.
                    boolean isConnected = clientSocket.isConnected();
                    Log.d("------>自动检查连接:isConnected %s isAuto %s", isConnected, isAutoConnectBle);
                    if (!isConnected) {
                        if (isAutoConnectBle && isBleEnable()) {            //自动连接蓝牙
                            // The restarted scan is limited to 5 s. If no matching device appears,
                            // the timeout posts a new check, which scans again, so a lost link is
                            // retried in 5 s rounds.
                            sckBluetooth.stopScanning();
                            sckBluetooth.startScanning();
                            getHandler().removeMessages(MSG_AUTO_BLE_SCANTIMEOUT);
                            getHandler().sendEmptyMessageDelayed(MSG_AUTO_BLE_SCANTIMEOUT, 5000);
                        }
                    } else {
                        getHandler().removeMessages(MSG_AUTO_CHECKCONNECT);
                        getHandler().sendEmptyMessageDelayed(MSG_AUTO_CHECKCONNECT, 3000);
                    }
                    break;
                case MSG_AUTO_BLE_SCANTIMEOUT:
                    Log.e("------>蓝牙扫描超时");
                    getHandler().removeMessages(MSG_AUTO_CHECKCONNECT);
                    getHandler().sendEmptyMessage(MSG_AUTO_CHECKCONNECT);
                    break;
                case MSG_AUTO_CONNECT_BLE:
                    getHandler().removeMessages(MSG_AUTO_BLE_SCANTIMEOUT);
                    ZBluetoothDevice dev = (ZBluetoothDevice) msg.obj;
                    Log.e("------>尝试连接蓝牙%s:%s", dev.getName(), dev.getAddress());
                    // Dropping every queued check and timeout leaves this connect attempt as the
                    // only one in flight.
                    removeAllMessage();
                    // An existing link is torn down first. MSG_DISCONNECT carries the same device,
                    // disconnects, and posts this step again 2 s later, when the connected check
                    // fails and the connect goes ahead.
                    if (clientSocket.isConnected()) {
                        Message message = Message.obtain(msg);
                        message.what = MSG_DISCONNECT;
                        workHandler.sendMessageDelayed(message, 0);
                    } else {
                        sckBluetooth.stopScanning();
                        sckBluetooth.connect(dev.getName(), dev.getAddress(), false, true);
                        getHandler().removeMessages(MSG_AUTO_BLE_CONNECTTIMEOUT);
                        // The success callback cancels this 10 s timeout. If it fires, the check
                        // step scans again, provided auto-connect is on.
                        getHandler().sendEmptyMessageDelayed(MSG_AUTO_BLE_CONNECTTIMEOUT, 1000 * 10);
                    }
                    break;
                // This timeout logs and resumes the check loop.
                case MSG_AUTO_BLE_CONNECTTIMEOUT:
                    Log.e("------>自动蓝牙连接超时");
                    getHandler().removeMessages(MSG_AUTO_CHECKCONNECT);
                    getHandler().sendEmptyMessage(MSG_AUTO_CHECKCONNECT);
                    break;
                case MSG_AUTO_BLE_CONNECTOK:
                    // Clears pending steps, stores the address for later auto-connects and starts
                    // the ClientSocket threads, with the next check 5 s later. Auto-connect is
                    // switched back on, so a later loss after a manual connect is retried
                    // automatically.
                    removeAllMessage();
                    dev = (ZBluetoothDevice) msg.obj;
                    Log.e("------>自动蓝牙连接成功 %s", dev.getAddress());
                    writeBleMac(context, dev.getAddress());
                    clientSocket.connectBle(sckBluetooth);
                    getHandler().removeMessages(MSG_AUTO_CHECKCONNECT);
                    getHandler().sendEmptyMessageDelayed(MSG_AUTO_CHECKCONNECT, 5000);
                    this.isAutoConnectBle = true;
                    break;
                // Example of a manual switch: connectBle(B) while A is connected posts a connect,
                // which sees the link up and posts this step. A is dropped, and 2 s later the
                // connect runs again for B and now calls sckBluetooth.connect.
                case MSG_DISCONNECT:
                    Log.e("------>断开连接");
                    removeAllMessage();
                    clientSocket.disconnect();
                    Message message = Message.obtain(msg);
                    message.what = MSG_AUTO_CONNECT_BLE;
                    getHandler().sendMessageDelayed(message, 2000);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cleared by a manual connectBle or by disConnectBle, so the check loop stops scanning. Set
     * again on connect-ok and on release.
     */
    private boolean isAutoConnectBle = true;

    /**
     * Clears pending automatic steps and keeps auto-connect off until this device connects, so a
     * scan result cannot replace the chosen device.
     */
    public void connectBle(ZBluetoothDevice dev) {
        removeAllMessage();
        this.isAutoConnectBle = false;
        Message msg = Message.obtain();
        msg.what = MSG_AUTO_CONNECT_BLE;
        msg.obj = dev;
        getHandler().sendMessageDelayed(msg, 0);
    }

    /**
     * Auto-connect keeps its current value, so the check posted for 3 s later scans only if
     * auto-connect is still on.
     */
    public void cancleConnectBle() {
        removeAllMessage();
        getHandler().sendEmptyMessageDelayed(MSG_AUTO_CHECKCONNECT, 3000);
    }

    /**
     * The disconnect reaches listeners through setConnected. With auto-connect off, the next check
     * that finds the link down schedules nothing further.
     */
    public void disConnectBle() {
        ClientSocket.getInstance().disconnect();
        this.isAutoConnectBle = false;
    }

    /**
     * Leaves MSG_DISCONNECT queued, so a pending disconnect-and-reconnect still runs.
     */
    private void removeAllMessage() {
        getHandler().removeMessages(MSG_AUTO_CHECKCONNECT);
        getHandler().removeMessages(MSG_AUTO_BLE_SCANTIMEOUT);
        getHandler().removeMessages(MSG_AUTO_CONNECT_BLE);
        getHandler().removeMessages(MSG_AUTO_BLE_CONNECTTIMEOUT);
        getHandler().removeMessages(MSG_AUTO_BLE_CONNECTOK);
    }

    /**
     * Double-checked creation of the HandlerThread. Every step is posted through this handler, so
     * steps run one at a time on that thread.
     */
    private Handler getHandler() {
        if (workHandler == null) {
            synchronized (ClientSocketConnectManager.class) {
                if (workHandler == null) {
                    handlerThread = new HandlerThread("ClientSocketConnectManager:HandlerThread");
                    handlerThread.start();

                    workHandler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            onHandleMessage(msg);
                        }
                    };
                }
            }
        }
        return workHandler;
    }

}
