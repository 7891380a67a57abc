package com.lanmerel.sck.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.melneria.ble.IZBluetooth;
import org.melneria.ble.ZBluetoothDevice;
import org.melneria.ble.ZBluetoothEnum;
import org.melneria.ble.inf.ZBluetoothListener;

/**
 * The Bluetooth LE link that ZAbsBluetooth binds. It scans for devices, connects to one address
 * over GATT, lists the device's services, enables notification on a characteristic and writes to
 * another. Events and notified bytes go to one ZBluetoothListener, on the thread Android calls
 * back on. The forms without UUIDs use the characteristic last named in that role.
 */
public class SckBluetoothLeService extends Service implements IZBluetooth {
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final long WRITE_TIMEOUT = 1000;

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mAdapter;
	private BluetoothLeScanner mScanner;
	private volatile BluetoothGatt mGatt;
	private volatile int mState = BluetoothProfile.STATE_DISCONNECTED;
	private ZBluetoothListener mListener;
	private ZBluetoothEnum mType = ZBluetoothEnum.ALL;
	private final List<ZBluetoothDevice> mDevices = new ArrayList<ZBluetoothDevice>();
	private final Map<String, List<String>> mGattUUIDs = new HashMap<String, List<String>>();
	private boolean mDisconnectPassively = false;
	private boolean mReadData = true;
	private String mName, mAddress;
	private BluetoothGattCharacteristic mWriteCharac, mNotifyCharac, mReadCharac;
	private final Object mWriteLock = new Object();
	private boolean mWriting = false;

	public class LocalBinder extends Binder {
		public IZBluetooth getService() {
			return SckBluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	@Override
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mAdapter = manager == null ? null : manager.getAdapter();
		return mAdapter != null;
	}

	@Override
	public boolean isValid() {
		return mAdapter != null;
	}

	@Override
	public void setBluetoothType(ZBluetoothEnum type) {
		mType = type;
	}

	@Override
	public ZBluetoothEnum getBluetoothType() {
		return mType;
	}

	@Override
	public void setListener(ZBluetoothListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isConnected() {
		return mState == BluetoothProfile.STATE_CONNECTED;
	}

	@Override
	public boolean isConnecting() {
		return mState == BluetoothProfile.STATE_CONNECTING;
	}

	@Override
	public boolean isDisconnected() {
		return mState == BluetoothProfile.STATE_DISCONNECTED;
	}

	@Override
	public boolean isDisconnectPassively() {
		return mDisconnectPassively;
	}

	/**
	 * Does nothing while Bluetooth is off. Each scan lists its devices afresh.
	 */
	@Override
	public void startScanning() {
		mScanner = mAdapter.getBluetoothLeScanner();
		if (mScanner == null)
			return;
		synchronized (mDevices) {
			mDevices.clear();
		}
		mScanner.startScan(mScanCallback);
		mListener.onBluetoothScanStarted();
	}

	@Override
	public void stopScanning() {
		if (mScanner == null)
			return;
		if (mAdapter.isEnabled())
			mScanner.stopScan(mScanCallback);
		mScanner = null;
		mListener.onBluetoothScanStop();
	}

	@Override
	public List<ZBluetoothDevice> getScanedDevices() {
		synchronized (mDevices) {
			return new ArrayList<ZBluetoothDevice>(mDevices);
		}
	}

	/**
	 * Reports the whole list each time a new address is seen.
	 */
	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();
			List<ZBluetoothDevice> devs;
			synchronized (mDevices) {
				for (ZBluetoothDevice dev : mDevices) {
					if (dev.getAddress().equals(device.getAddress()))
						return;
				}
				mDevices.add(new ZBluetoothDevice(device.getName(), device.getAddress(), result.getRssi()));
				devs = new ArrayList<ZBluetoothDevice>(mDevices);
			}
			mListener.onBluetoothScanResult(devs);
		}
	};

	/**
	 * Any earlier link is closed first. The outcome arrives as onBluetoothConnectSuccessed and
	 * then onBluetoothServicesDiscovered, or as onBluetoothConnectFailed.
	 */
	@Override
	public boolean connect(String name, String addr, boolean isSave, boolean active) {
		closeGatt();
		mName = name;
		mAddress = addr;
		mState = BluetoothProfile.STATE_CONNECTING;
		mListener.onBluetoothConnecting();
		mGatt = mAdapter.getRemoteDevice(addr).connectGatt(this, false, mGattCallback);
		if (mGatt == null)
			mState = BluetoothProfile.STATE_DISCONNECTED;
		return mGatt != null;
	}

	/**
	 * A link that is up is taken down by Android, which answers with onBluetoothDisconnected. One
	 * still being made is dropped at once.
	 */
	@Override
	public void disconnect(boolean active) {
		mDisconnectPassively = !active;
		BluetoothGatt gatt = mGatt;
		if (gatt != null && mState == BluetoothProfile.STATE_CONNECTED) {
			mState = BluetoothProfile.STATE_DISCONNECTING;
			gatt.disconnect();
		} else {
			closeGatt();
		}
	}

	@Override
	public void terminate(Context context) {
		close();
	}

	@Override
	public void close() {
		stopScanning();
		closeGatt();
	}

	private void closeGatt() {
		BluetoothGatt gatt = mGatt;
		mGatt = null;
		mState = BluetoothProfile.STATE_DISCONNECTED;
		synchronized (mGattUUIDs) {
			mGattUUIDs.clear();
		}
		if (gatt != null)
			gatt.close();
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mState = newState;
				mListener.onBluetoothConnectSuccessed(mName, mAddress);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				int state = mState;
				if (state == BluetoothProfile.STATE_CONNECTED)
					mDisconnectPassively = true;
				closeGatt();
				if (state == BluetoothProfile.STATE_CONNECTING)
					mListener.onBluetoothConnectFailed();
				else
					mListener.onBluetoothDisconnected();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				gatt.disconnect();
				return;
			}
			synchronized (mGattUUIDs) {
				mGattUUIDs.clear();
				for (BluetoothGattService service : gatt.getServices()) {
					List<String> characs = new ArrayList<String>();
					for (BluetoothGattCharacteristic charac : service.getCharacteristics())
						characs.add(charac.getUuid().toString());
					mGattUUIDs.put(service.getUuid().toString(), characs);
				}
			}
			mListener.onBluetoothServicesDiscovered();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic charac) {
			if (mReadData)
				mListener.onBluetoothReaded(charac.getValue());
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic charac, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS)
				mListener.onBluetoothReaded(charac.getValue());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic charac, int status) {
			written();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			written();
		}
	};

	/**
	 * Keys are the service UUIDs in lower case, values their characteristics' UUIDs.
	 */
	@Override
	public Map<String, List<String>> getGattUUIDs() {
		synchronized (mGattUUIDs) {
			return new HashMap<String, List<String>>(mGattUUIDs);
		}
	}

	private BluetoothGattCharacteristic getCharac(String serviceUuid, String charUuid) {
		BluetoothGatt gatt = mGatt;
		BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
		return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
	}

	@Override
	public int getProperties(String serviceUuid, String charUuid) {
		BluetoothGattCharacteristic charac = getCharac(serviceUuid, charUuid);
		return charac == null ? 0 : charac.getProperties();
	}

	@Override
	public boolean notifiCharac(String serviceUuid, String charUuid, boolean enable) {
		mNotifyCharac = getCharac(serviceUuid, charUuid);
		return notifiCharac(enable);
	}

	/**
	 * Switches notification on in Android and, through its configuration descriptor, on the
	 * device.
	 */
	@Override
	public boolean notifiCharac(boolean enable) {
		BluetoothGattCharacteristic charac = mNotifyCharac;
		BluetoothGatt gatt = mGatt;
		if (charac == null || gatt == null || !gatt.setCharacteristicNotification(charac, enable))
			return false;
		BluetoothGattDescriptor config = charac.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (config == null)
			return true;
		config.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		synchronized (mWriteLock) {
			mWriting = true;
			boolean written = gatt.writeDescriptor(config);
			if (!written)
				mWriting = false;
			return written;
		}
	}

	@Override
	public boolean setReadData(boolean readData) {
		mReadData = readData;
		return isConnected();
	}

	@Override
	public boolean readCharac(String serviceUuid, String charUuid) {
		mReadCharac = getCharac(serviceUuid, charUuid);
		return readCharac();
	}

	@Override
	public boolean readCharac() {
		BluetoothGatt gatt = mGatt;
		return mReadCharac != null && gatt != null && gatt.readCharacteristic(mReadCharac);
	}

	@Override
	public boolean writeCharac(String serviceUuid, String characUuid, byte[] data, boolean wait) {
		mWriteCharac = getCharac(serviceUuid, characUuid);
		return writeCharac(data, wait);
	}

	/**
	 * Android runs one GATT write at a time, so each write first waits for the answer to the one
	 * before. With wait set it also waits for its own answer; either wait ends after a second.
	 */
	@Override
	public boolean writeCharac(byte[] data, boolean wait) {
		BluetoothGattCharacteristic charac = mWriteCharac;
		BluetoothGatt gatt = mGatt;
		if (charac == null || gatt == null)
			return false;
		synchronized (mWriteLock) {
			try {
				awaitWritten();
				charac.setValue(data);
				mWriting = true;
				if (!gatt.writeCharacteristic(charac)) {
					mWriting = false;
					return false;
				}
				if (wait)
					awaitWritten();
				return true;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	private void awaitWritten() throws InterruptedException {
		if (mWriting)
			mWriteLock.wait(WRITE_TIMEOUT);
		mWriting = false;
	}

	private void written() {
		synchronized (mWriteLock) {
			mWriting = false;
			mWriteLock.notifyAll();
		}
	}

	@Override
	public String getAddress() {
		return mAddress;
	}

	@Override
	public String getName() {
		return mName;
	}
}
