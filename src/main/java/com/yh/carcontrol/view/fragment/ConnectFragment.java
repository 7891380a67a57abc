/*
 * Drives the Bluetooth connection screen. onResume checks BLE support and sets the button, tips
 * and image to match, and that result decides whether the connect button opens
 * BluetoothConnectFragment or the system settings. onNewIntent records which screen led here in
 * mode, and both the back button and the back key use it to choose where to go. onConnectChange
 * posts an update that shows the connected or disconnected image, shows the connected device name
 * for a BLE socket, and hides the skip link while connected.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.network.BleClientSocket;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.log.Log;

public class ConnectFragment extends BaseFragment {

	private TextView btnName;
	private TextView tipsText;
	private ImageView signImage, connectImageView;

	/**
	 * onNewIntent compares incoming actions against these strings to set mode.
	 */
	public static String ACTION_VERTIFY_PHONE = "com.yh.vertify.phone";

	// 从左边菜单跳转过来
	public static String ACTION_LEFT_SLIDING = "com.yh.sliding";

	private ClientSocketConnectManager mConnectManager;

	/**
	 * Stays -1 until onNewIntent sees a known action. With -1, backToLastView does nothing.
	 */
	private int mode = -1;
	// 从地图跳转过来
	private final int isFromMapView = 0;
	// 从左边菜单跳转过来
	private final int isFromLeftOption = 1;
	// 从鼠标跳转过来
	private final int isFromMouseView = 2;
	/**
	 * These are final int constants, so they can serve as switch case labels in backToLastView.
	 */
	private final int isFromVertifyPhone = 3;

	private LinearLayout skipLayout;

	@Override
	protected void mInit() {
		super.mInit();
		mConnectManager = ClientSocketConnectManager.getInstance();
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		mRootView.findViewById(R.id.layout_connect_btn)
				.setOnClickListener(this);
		signImage = (ImageView) mRootView.findViewById(R.id.connect_iamge_btn);
		btnName = (TextView) mRootView.findViewById(R.id.connet_text_btn);
		tipsText = (TextView) mRootView.findViewById(R.id.text_connect_tips);
		connectImageView = (ImageView) mRootView
				.findViewById(R.id.image_connect_tips);
		// The skip link goes straight to IWantToGoFragment; onConnectChange hides it while
		// connected.
		skipLayout = (LinearLayout) mRootView.findViewById(R.id.skip_layout);
		skipLayout.setOnClickListener(this);
	}

	/**
	 * onResume sets this from checkBleEnable; it is true until the first resume.
	 */
	private boolean isBluetoothEnable = true;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_back:
			backToLastView();
			break;
		case R.id.layout_connect_btn:
			// With BLE available, this opens the pairing screen. Without it, it opens the system
			// settings.
			if (isBluetoothEnable) {
				changeFragment(BluetoothConnectFragment.class.getName());

			} else {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
			break;
		case R.id.skip_layout:
			changeFragment(IWantToGoFragment.class.getName(), new Intent(
					"com.yh.showloaction"));
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true only when the context is non-null, the API level is at least JELLY_BEAN_MR2
	 * (18), and the device reports the BLE feature. It does not check whether the adapter is
	 * switched on.
	 */
	public boolean checkBleEnable(Context context) {
		return context != null
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE) ? true : false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The "com.yh.action.show.connect" action maps to the mouse origin. An unknown action
		// leaves mode unchanged.
		String action = intent.getAction();

		if (action.equals("com.yh.showloaction")) {
			mode = isFromMapView;
		} else if (action.equals("com.yh.action.show.connect")) {
			mode = isFromMouseView;
		} else if (action.equals(ACTION_VERTIFY_PHONE)) {
			mode = isFromVertifyPhone;
		} else if (action.equals(ACTION_LEFT_SLIDING)) {
			mode = isFromLeftOption;
		}

	}

	/**
	 * The mouse origin returns to GestureFragment. The map, phone-check and left-menu origins all
	 * go to IWantToGoFragment with the "com.yh.showloaction" action, and the left-menu origin also
	 * opens the menu first.
	 */
	private void backToLastView() {
		Log.e("mode = %s", mode);
		switch (mode) {

		case isFromMouseView: {
			changeFragment(GestureFragment.class.getName());
		}
			break;
		case isFromMapView: {
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}
			break;
		case isFromVertifyPhone: {
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}
			break;
		case isFromLeftOption: {
			mActivity.showMenu();
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			changeFragment(IWantToGoFragment.class.getName(), intent);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		backToLastView();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.connect_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void onConnectChange(final Socket socket, final boolean isConnect) {
		super.onConnectChange(socket, isConnect);
		ThreadExecutor.post(new ArgsRunnable(socket, isConnect) {

			@Override
			public void run() {
				Socket socket = (Socket) getArgs(0);
				boolean isConnect = (Boolean) getArgs(1);
				if (socket != null && isConnect) {
					skipLayout.setVisibility(View.GONE);
					connectImageView.setImageResource(R.drawable.device_connect);
					if (socket instanceof BleClientSocket) { // 获取蓝牙名称
						String mac = mConnectManager.getBleConnectedMac();
						String name = mConnectManager.getBleConnectedName();
						// The tip text changes only when the connection manager reports both the
						// BLE MAC and name.
						if (mac != null && name != null) {
							String msg = String.format(mActivity
									.getResources().getString(
											R.string.connected_bluetooth_name),
									name);
							tipsText.setText(msg);
						}
					}
				} else {
					connectImageView
							.setImageResource(R.drawable.device_disconnect);
					skipLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!checkBleEnable(mActivity)) {
			signImage.setImageResource(R.drawable.sys_setting);
			btnName.setText(R.string.sys_setting);
			tipsText.setText(R.string.connect_tips_no_bluetooth);
			connectImageView.setImageResource(R.drawable.device_no_bluetooth);
			isBluetoothEnable = false;
		} else {
			signImage.setImageResource(R.drawable.bluetooth);
			btnName.setText(R.string.setting_bluetooth_connect);
			tipsText.setText(R.string.connect_tips_bluetooth);
			connectImageView.setImageResource(R.drawable.device_disconnect);
			isBluetoothEnable = true;
		}
	}
}
