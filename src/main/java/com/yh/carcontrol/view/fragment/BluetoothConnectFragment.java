/*
 * Shows the Bluetooth pairing screen: it asks the shared ClientSocketConnectManager to scan,
 * filters and lists the results, connects to a tapped device behind a cancellable progress dialog,
 * and shows a "my car" card for the connected device that can be tapped to disconnect. Listeners
 * registered in mInit on the connect manager and on ClientSocket drive the refreshes through
 * updateUi, and the same three are removed in onDestroyView. A new scan starts on each resume and
 * after a connect, a failed connect or a disconnect, so the list keeps refreshing.
 */
package com.yh.carcontrol.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmerel.sck.ble.SckBluetoothListener;
import com.lanmerel.sck.ble.SckBluetoothScanListener;
import com.yh.carcontrol.R;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.Tools;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.ButtonLayout;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.melneria.ble.ZBluetoothDevice;

/**
 * 蓝牙连接界面
 */
public class BluetoothConnectFragment extends BaseFragment {

	RelativeLayout bluetoothOnLayout;
	ListView blueToothList;
	MyAdapter adapter;
	ClientSocketConnectManager connectManager;
	ButtonLayout searchButton;
	RelativeLayout connectedBluetoothTv;
	TextView connectedName;
	AlertDialog.Builder dialogBuilder;
	Dialog dialog;
	BluetoothAdapter bluetoothAdapter;
	/**
	 * Tapping a row takes the device the adapter holds at that position, opens the connection
	 * progress dialog first and then asks the manager to connect; the outcome comes back through
	 * sckBluetoothListener.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ZBluetoothDevice bluetoothDevice = (ZBluetoothDevice) parent.getItemAtPosition(position);
			showProgressDialog();
			connectManager.connectBle(bluetoothDevice);
		}
	};

	@Override
	protected void mInit() {
		// connectManager is only assigned further down in this method, so handlers that use it
		// (clicks, onResume, the listeners) depend on mInit having run first.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothOnLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_bluetooth_on);
		ClientSocket.getInstance().addConnectChangeListener(onConnectChangeListener);
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		connectedName = (TextView) mRootView.findViewById(R.id.id_bluetooth_name);
		connectedBluetoothTv = (RelativeLayout) mRootView.findViewById(R.id.id_mycar);
		connectedBluetoothTv.setOnClickListener(this);
		blueToothList = (ListView) mRootView.findViewById(R.id.bluetooth_devs_list);
		adapter = new MyAdapter();
		blueToothList.setAdapter(adapter);
		blueToothList.setOnItemClickListener(onItemClickListener);
		searchButton = (ButtonLayout) mRootView.findViewById(R.id.id_btn_search_dev);
		searchButton.setImgResource(R.drawable.search_bluetooth_selector);
		searchButton.setText(R.string.search_bluetooth);
		searchButton.setTextColor(mActivity.getResources().getColor(R.color.color_back_3));
		searchButton.setOnClickListener(this);

		connectManager = ClientSocketConnectManager.getInstance();
		// Both BLE listeners are registered on the singleton manager, which is why onDestroyView
		// must remove exactly these instances.
		connectManager.addBleListener(sckBluetoothListener);
		connectManager.addSckBluetoothScanListener(sckBluetoothScanListener);
	}

	@Override
	public void onDestroyView() {
		// Removes the same three listeners added in mInit, so the singleton manager and socket
		// stop calling into this fragment's views once they are gone.
		connectManager.removeBleListener(sckBluetoothListener);
		connectManager.removeSckBluetoothScanListener(sckBluetoothScanListener);
		ClientSocket.getInstance().removeConnectChangeListener(onConnectChangeListener);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_back:
			changeFragment(ConnectFragment.class.getName());
			break;
		case R.id.id_mycar:
			showDisconnectDialog();
			break;
		case R.id.id_btn_search_dev:
			// Starts a new BLE scan; results arrive in sckBluetoothScanListener, not here.
			connectManager.scanBle();
			break;
		default:
			break;
		}
	}

	/* 点击我的车Block背景，是否断开蓝牙 */
	private void showDisconnectDialog() {
		// Builds a fresh confirmation dialog on each tap; OK only asks the manager to disconnect,
		// and the card is hidden later by onBluetoothDisconnected, while Cancel only dismisses.
		// Both buttons clear dialogBuilder.
		dialogBuilder = new AlertDialog.Builder(mActivity);
		dialogBuilder.setTitle(R.string.bluetooth_dev_off);
		dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogBuilder = null;
				dialog.dismiss();

			}
		});
		dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				connectManager.disConnectBle();
				dialog.dismiss();
				dialogBuilder = null;
			}
		});

		dialog = dialogBuilder.create();
		// Touching outside the dialog does not close it, so the user has to pick one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/* 显示连接进度框 */
	private void showProgressDialog() {
		// The dialog is registered under the tag "connectBle"; the success, failure and onDestroy
		// paths close it by that same tag rather than by reference.
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "connectBle");
		dialog.setButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				connectManager.cancleConnectBle();
			}
		});
		dialog.setMessage(mActivity.getResources().getString(R.string.connecting_wait));
		// After 15000 ms the timeout listener runs, and it shows the failure toast only if no BLE
		// link exists by then.
		dialog.setTimeOut(15000);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {

			@Override
			public void onTimeOut() {
				if (!connectManager.isBleConnected())
					ThreadExecutor.showToast("连接失败!");
			}
		});
		dialog.show();
	}

	SckBluetoothScanListener sckBluetoothScanListener = new SckBluetoothScanListener() {

		@Override
		public void onBluetoothScanResult(final List<ZBluetoothDevice> devs) {
			// Null result lists are dropped; non-null ones are handed to the runnable through
			// ArgsRunnable and read back with getArgs(0).
			if (devs != null)
				ThreadExecutor.post(new ArgsRunnable(devs) {
					@Override
					public void run() {
						List<ZBluetoothDevice> devs = (List<ZBluetoothDevice>) getArgs(0);
						// Names are filled in before filtering, because setScanResults keeps only
						// devices with a non-null name that Tools.isYHBluetooth accepts, so
						// devices renamed here can then pass that check.
						autoCompleteName(devs);
						adapter.setScanResults(devs);
						updateUi();
					}
				});
		}

	};

	SckBluetoothListener sckBluetoothListener = new SckBluetoothListener() {
		@Override
		public void onBluetoothScanStop() {

		}

		@Override
		public void onBluetoothScanStarted() {

		}

		@Override
		public void onBluetoothDisconnected() {
			// On disconnect updateUi hides the connected card and a new scan starts so the device
			// can show up in the list again.
			Log.e("onBluetoothDisconnected");
			ThreadExecutor.post(new Runnable() {

				@Override
				public void run() {
					updateUi();
					connectManager.scanBle();
				}
			});
		}

		@Override
		public void onBluetoothConnecting() {
			Log.e("onBluetoothConnecting");
		}

		@Override
		public void onBluetoothConnectFailed() {
			Log.e("onBluetoothConnectFailed()");
			// Runs on the UI thread: closes the "connectBle" progress dialog, refreshes the screen
			// and rescans.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TaskProgressDialog.cancel("connectBle");
					updateUi();
					connectManager.scanBle();
				}
			});
		}

		@Override
		public boolean onBluetoothConnectSuccessed(String name, final String addr) {
			Log.e("onBluetoothConnectSuccessed()");
			// The connected device is removed from the scan list by address, since it now appears
			// in the connected card; then the progress dialog is closed, the first-install flag is
			// saved as false and scanning resumes.
			ThreadExecutor.post(new ArgsRunnable(addr) {
				
				@Override
				public void run() {
					String address = (String) getArgs(0);
					adapter.removeDevice(address);
					updateUi();
					TaskProgressDialog.cancel("connectBle");
					Utils.getUtilsInstance().saveIsFirstInstall(mActivity, false);
					connectManager.scanBle();
				}
			});
			return false;
		}

		@Override
		public void onBluetoothServicesDiscovered(boolean success) {

		}

	};

	/**
	 * Any socket connection change only triggers a refresh on the UI thread; the socket and flag
	 * passed in are not read.
	 */
	private ClientSocket.OnConnectChangeListener onConnectChangeListener = new ClientSocket.OnConnectChangeListener() {
		@Override
		public void onConnectChange(Socket socket, boolean isConnect) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUi();
				}
			});
		}
	};

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bluetooth_connect_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen refreshes from live state and starts a scan.
		updateUi();
		connectManager.scanBle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a connect progress dialog that is still open when the fragment is destroyed.
		TaskProgressDialog.cancel("connectBle");
	}

	/**
	 * Builds the screen from live state: the connected card follows isBleConnected, and its name
	 * text changes only when both MAC and name are non-null, otherwise the earlier text stays.
	 * With the system Bluetooth adapter off, the list area becomes INVISIBLE (space kept) and
	 * stored results are dropped.
	 */
	private void updateUi() {
		if (connectManager.isBleConnected()) {
			String mac = connectManager.getBleConnectedMac();
			String name = connectManager.getBleConnectedName();
			if (mac != null && name != null) {
				connectedName.setText(name);
			}
			connectedBluetoothTv.setVisibility(View.VISIBLE);
		} else {
			connectedBluetoothTv.setVisibility(View.GONE);
		}
		if (bluetoothAdapter.isEnabled()) {
			bluetoothOnLayout.setVisibility(View.VISIBLE);
		} else {
			bluetoothOnLayout.setVisibility(View.INVISIBLE);
			adapter.removeAllDevice();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds the filtered scan results shown in the list; devLists is the only backing store and
	 * each mutator calls notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		private List<ZBluetoothDevice> devLists = new ArrayList<ZBluetoothDevice>();
		LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(mActivity);
		}

		public List<ZBluetoothDevice> getScanResults() {
			return devLists;
		}

		/**
		 * Replaces the contents: the list is cleared, then each device with a non-null name
		 * accepted by Tools.isYHBluetooth is added in scan order. A
		 * ConcurrentModificationException while reading the input is printed and the devices added
		 * so far are kept.
		 */
		public void setScanResults(List<ZBluetoothDevice> devices) {
			devLists.clear();
			try {
				for (int i = 0; i < devices.size(); i++) {
					ZBluetoothDevice dev = devices.get(i);
					if (dev.getName() != null && Tools.isYHBluetooth(dev.getName())) {
						addDevice(dev);
					}
				}
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();

		}

		public void addDevice(ZBluetoothDevice device) {
			devLists.add(device);
			notifyDataSetChanged();
		}

		public void removeDevice(ZBluetoothDevice device) {
			for (int i = 0; i < this.getCount(); i++) {
				if (devLists.get(i).getAddress().equals(device.getAddress())) {
					devLists.remove(i);
				}
			}
			notifyDataSetChanged();
		}
		/**
		 * Removes entries whose address equals the given one; called after a successful connect.
		 */
		public void removeDevice(String address) {
			for (int i = 0; i < this.getCount(); i++) {
				if (devLists.get(i).getAddress().equals(address)) {
					devLists.remove(i);
				}
			}
			notifyDataSetChanged();
		}
		public void removeAllDevice() {
			devLists.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return devLists == null ? 0 : devLists.size();
		}

		@Override
		public ZBluetoothDevice getItem(int position) {
			return devLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, and its two
			// text views are cached in a ViewHolder tag for reuse.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_bluetooth_list, null);
				viewHolder.nameTv = (TextView) convertView.findViewById(R.id.bluetooth_name);
				viewHolder.addrTv = (TextView) convertView.findViewById(R.id.addr_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameTv.setText(devLists.get(position).getName());
			viewHolder.addrTv.setText(devLists.get(position).getAddress());
			return convertView;
		}

		class ViewHolder {
			TextView nameTv;
			TextView addrTv;
		}
	}

	/* 无名设备按MAC地址后两段补全名称 */
	private void autoCompleteName(List<ZBluetoothDevice> devs) {
		// A device keeps its name unless the name is empty or equals "Unnameed" (case ignored);
		// those devices are renamed from their MAC address, changing the scanned objects in place.
		for (ZBluetoothDevice dev : devs) {
			String name = dev.getName();
			if(!TextUtils.isEmpty(name))
				if (!"Unnameed".equalsIgnoreCase(name)) continue;
			String address = dev.getAddress();
			if(!TextUtils.isEmpty(address)){
				String[] adds = address.split(":");
				if(adds!=null && adds.length >=6){
					// Uses the last two address fields in reverse order, e.g. AA:BB:CC:DD:EE:FF
					// gives "YHBTFFEE"; addresses with fewer than six colon-separated fields keep
					// their name.
					String newName = "YHBT"+adds[5]+adds[4];
					dev.setName(newName);
				}
			}
		}
	}
}
