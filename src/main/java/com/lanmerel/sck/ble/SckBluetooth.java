/*
 * Bluetooth front end built on ZAbsBluetooth. It registers itself as the base's listener and
 * relays connection, scan, read and discovery events to its own listener stack, a scan listener
 * and an IO listener. The base picks an LE or classic service class through isBleEnable. When
 * services are discovered, swicthUUID chooses the first registered SckServiceUUID whose service
 * UUID is in the GATT map and enables notification on its receive characteristic. Connect-success
 * is held until that succeeds, because isConnected also requires isServicesDiscovered. writeCharac
 * sends through the chosen service's T characteristic.
 */
package com.lanmerel.sck.ble;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.melneria.ble.IZBluetooth;
import org.melneria.ble.ZAbsBluetooth;
import org.melneria.ble.ZBluetoothDevice;
import org.melneria.ble.inf.ZBluetoothListener;

public class SckBluetooth extends ZAbsBluetooth implements ZBluetoothListener {

	private volatile static SckBluetooth mInstance = null;
	private boolean isServicesDiscovered = false;
	/**
	 * Static, so the choice is shared by all instances and survives terminate. A later discovery
	 * with no match keeps the earlier value.
	 */
	private static SckServiceUUID sckServiceUUID;
	/**
	 * Candidates are checked in the order they were added; the first match wins.
	 */
	private ArrayList<SckServiceUUID> sckServiceUUIDs = new ArrayList<SckServiceUUID>();
	
	private boolean isRelease = false;
	
	private Stack<SckBluetoothListener> mListeners = null;
	private SckBluetoothIOListener mIOListener = null;
	private SckBluetoothScanListener mScanListener = null;
	
	private String name;
	private String addr;

	public SckBluetooth() {
		super();
		setListener(this);
	}
	private static void log(String content) {
		Log.e(SckBluetooth.class.getSimpleName(), content);
	}
	/**
	 * The listener stack is created before setListener and bindService, so callbacks that arrive
	 * after binding find it in place. A null context throws SckBluetoothException.
	 */
	private SckBluetooth(Context context) {
		super();
		if(context == null)
			throw new SckBluetoothException(Context.class);
		initListener();
		setListener(this);
		bindService(context);
	}
	public static SckBluetooth init(Context context) {
		return crap(context);
	}
	/**
	 * Null and duplicate entries, judged by equals, are ignored.
	 */
	public void addServiceUUID(SckServiceUUID sckServiceUUID){
		if(sckServiceUUID != null && !sckServiceUUIDs.contains(sckServiceUUID))
			sckServiceUUIDs.add(sckServiceUUID);
	}
	public void removeServiceUUID(SckServiceUUID sckServiceUUID){
		sckServiceUUIDs.remove(sckServiceUUID);
	}
	/**
	 * Throws SckBluetoothException until init or crap(Context) has created the instance, and again
	 * after terminate.
	 */
	public static SckBluetooth crap() {
		if(mInstance == null)
			throw new SckBluetoothException(SckBluetooth.class);
		return mInstance;
	}
	/**
	 * Double-checked locking on the volatile field, so concurrent first calls create one instance.
	 * A later call ignores its context and returns the existing instance.
	 */
	public static SckBluetooth crap(Context context) {
		if (mInstance == null) {
			synchronized (SckBluetooth.class) {
				if (mInstance == null) {
					mInstance = new SckBluetooth(context);
				}
			}
		}
		return mInstance;
	}
	private boolean isRelease(){
		return isRelease;
	}
	@Override
	public void terminate(Context context) {
		// isRelease is never reset, so after terminate addListener refuses every listener for the
		// life of this instance; the shared instance is dropped so init builds a fresh one.
		isRelease = true;
		clearListeners();
		super.terminate(context);
		synchronized (SckBluetooth.class) {
			if (mInstance == this)
				mInstance = null;
		}
	}

	private void initListener() {
		mListeners = new Stack<SckBluetoothListener>();
	}
	/**
	 * Refused when null, already present, or after terminate.
	 */
	public void addListener(SckBluetoothListener l) {
		if (l != null && !isRelease() && !mListeners.contains(l))
			mListeners.add(l);
	}

	public void removeListener(SckBluetoothListener l) {
		if (l != null && mListeners.contains(l))
			mListeners.remove(l);
	}

	public void clearListeners() {
		mListeners.clear();
	}
	public void setIOListener(SckBluetoothIOListener l) {
		if (l == null)
			throw new SckBluetoothException(SckBluetoothIOListener.class);
		mIOListener = l;
	}

	public void setScanListener(SckBluetoothScanListener l) {
		if (l == null)
			throw new SckBluetoothException(SckBluetoothScanListener.class);
		mScanListener = l;
	}
	/**
	 * Must agree with getService, which casts the binder to the LocalBinder of the class chosen
	 * here by the same isBleEnable test.
	 */
	@Override
	protected Class<?> getServiceClass() {
		return isBleEnable() ? SckBluetoothLeService.class
				: SckBluetoothClService.class;
	}

	@Override
	protected IZBluetooth getService(IBinder service) {
		return isBleEnable() ? ((SckBluetoothLeService.LocalBinder) service)
				.getService()
				: ((SckBluetoothClService.LocalBinder) service).getService();
	}
	/**
	 * Requires an earlier discovery to have selected sckServiceUUID; before that the field is null
	 * and dereferencing it throws.
	 */
	public boolean writeCharac(byte[] data, boolean wait) {
		return super
				.writeCharac(sckServiceUUID.getSUUID(), sckServiceUUID.getTUUID(), data, wait);

	}
	@Override
	public void onBluetoothScanStarted() {
		// Listeners are called in the order added. If the stack changes during dispatch, the
		// exception stops delivery to the remaining listeners.
		for (Iterator<SckBluetoothListener> i = mListeners.iterator(); i
				.hasNext();) {
			SckBluetoothListener l = null;
			try {
				l = i.next();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
				break;
			}
			if (l != null)
				l.onBluetoothScanStarted();
		}
	}

	@Override
	public void onBluetoothScanResult(List<ZBluetoothDevice> devs) {
		// Scan results go only to the single scan listener, not to the listener stack.
		if (mScanListener != null && devs != null)
			mScanListener.onBluetoothScanResult(devs);
	}

	@Override
	public void onBluetoothScanStop() {
		for (Iterator<SckBluetoothListener> i = mListeners.iterator(); i
				.hasNext();) {
			SckBluetoothListener l = null;
			try {
				l = i.next();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
				break;
			}
			if (l != null)
				l.onBluetoothScanStop();
		}
	}

	@Override
	public void onBluetoothServicesDiscovered() {
		boolean result;
		swicthUUID();
		// Result is false when no candidate matched, so notification is not attempted and
		// listeners get false.
		result = sckServiceUUID != null && super.getBluetoothService().notifiCharac(sckServiceUUID.getSUUID(), sckServiceUUID.getRUUID(), true);
		log("notifiCharac result:" + result);

		for (Iterator<SckBluetoothListener> i = mListeners.iterator(); i
				.hasNext();) {
			SckBluetoothListener l = null;
			try {
				l = i.next();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
				break;
			}
			if (l != null) {
				l.onBluetoothServicesDiscovered(result);
			}
		}

		// Set only after listeners are told, so isConnected is still false during their
		// onBluetoothServicesDiscovered callbacks.
		if (result) {
			isServicesDiscovered = true;
		} else {
			isServicesDiscovered = false;
		}

		// Connect-success reaches listeners here, with the name and address stored earlier, only
		// if the base is connected and discovery succeeded.
		if (isConnected()) {
			notifyBluetoothConnectSuccessed(name, addr);
		}

	}

	@Override
	public void onBluetoothConnecting() {
		for (Iterator<SckBluetoothListener> i = mListeners.iterator(); i
				.hasNext();) {
			SckBluetoothListener l = null;
			try {
				l = i.next();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
				break;
			}
			if (l != null)
				l.onBluetoothConnecting();
		}
	}

	@Override
	public void onBluetoothConnectSuccessed(String name, String addr) {
		this.name = name;
		this.addr = addr;
	}

	@Override
	public void onBluetoothConnectFailed() {
		for (Iterator<SckBluetoothListener> i = mListeners.iterator(); i
				.hasNext();) {
			SckBluetoothListener l = null;
			try {
				l = i.next();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
				break;
			}
			if (l != null)
				l.onBluetoothConnectFailed();
		}
	}

	@Override
	public void onBluetoothDisconnected() {
		// Cleared first, so isConnected reads false for listeners handling the disconnect.
		isServicesDiscovered = false;
		for (Iterator<SckBluetoothListener> i = mListeners.iterator(); i
				.hasNext();) {
			SckBluetoothListener l = null;
			try {
				l = i.next();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
				break;
			}
			if (l != null)
				l.onBluetoothDisconnected();
		}
	}

	@Override
	public void onBluetoothReaded(byte[] readBuf) {
		// Null and empty buffers are dropped before reaching the IO listener.
		if (mIOListener != null && readBuf != null && readBuf.length > 0)
			mIOListener.onBluetoothReaded(readBuf);
	}

	@Override
	public boolean isConnected() {
		return super.isConnected() && isServicesDiscovered;
	}
	private void notifyBluetoothConnectSuccessed(String name,String addr) {
		if (isConnected()) {
			for (Iterator<SckBluetoothListener> i = mListeners.iterator(); i
					.hasNext();) {
				SckBluetoothListener l = null;
				try {
					l = i.next();
				} catch (ConcurrentModificationException e) {
					e.printStackTrace();
					break;
				}
				if (l != null)
					l.onBluetoothConnectSuccessed(name,addr);
			}
		}
	}

	private void swicthUUID(){
		try {
			Map<String, List<String>> gattUUIDs = super
					.getBluetoothService().getGattUUIDs();
			for (SckServiceUUID serviceUUID : sckServiceUUIDs) {
				// Matches the GATT key either in lower case or exactly as registered.
				if (gattUUIDs.containsKey(serviceUUID.getSUUID().toLowerCase()) || gattUUIDs
						.containsKey(serviceUUID.getSUUID())) {
					sckServiceUUID = serviceUUID;
					break;
				}
			}
			// If nothing was ever selected, this dereference throws, and the catch below only
			// prints it.
			Log.e("TAG-----------", "swicthUUID end---------------------->"+sckServiceUUID.getSUUID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
