/*
 * Drives the touch-pad entry screen and tracks whether the car link is up and which pad is bound.
 * onConnectChange clears the bound state, then either queries the bound pad or updates the image.
 * The QUERY_WRITE_PAD_BIND reply stores the pad and posts changeImageRunnable, which picks the
 * image. The connect button opens ConfigureTouchPadFragment and passes the bound pad through an
 * ACTION_BIND_TOUCHPAD intent when one is known.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.TouchPadInfo;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.log.Log;

import java.io.UnsupportedEncodingException;

public class ConnectTouchPadFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView tipImageView;
	/**
	 * ConfigureTouchPadFragment.onNewIntent checks for this action and reads the pad from this
	 * extra key.
	 */
	public static final String ACTION_BIND_TOUCHPAD = "com.yh.bind.touchpad";
	public static final String KEY_TOUCHPAD = "touchpad";
	private TouchPadInfo bindTouchPadInfo;
	
	/**
	 * Holds the last isConnect value from onConnectChange. It is false until then, so until a
	 * connection event the button only shows a toast.
	 */
	boolean isConnectBluetooth;
	boolean isConnectTouchPad;

	/**
	 * One shared instance whose arguments are set by the query reply. Without a link it shows the
	 * no-Bluetooth image. With a link but no arguments it changes nothing. Otherwise it stores the
	 * pad and shows the connected image only when both name and MAC are non-empty.
	 */
	private ArgsRunnable changeImageRunnable = new ArgsRunnable() {

		@Override
		public void run() {
			if (!isConnectBluetooth) {
				tipImageView.setImageResource(R.drawable.touchpad_no_bluetooth);
			} else {
				if (getArgs() == null || getArgs().length <= 0)
					return;
				bindTouchPadInfo = (TouchPadInfo) getArgs(0);
				if (!"".equals(bindTouchPadInfo.name)
						&& !"".equals(bindTouchPadInfo.macAddress)) {
					tipImageView.setImageResource(R.drawable.touchpad_connect);
				} else {
					tipImageView
							.setImageResource(R.drawable.touchpad_disconnect);
				}
			}
		}
	};

	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		mRootView.findViewById(R.id.layout_connect_touchpad_btn)
				.setOnClickListener(this);

		tipImageView = (ImageView) mRootView
				.findViewById(R.id.configure_touchpad_connect_tips);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			changeFragment(DevManagerFragment.class.getName());
			break;
		case R.id.layout_connect_touchpad_btn:
			if(isConnectBluetooth) {
				// The bound pad is passed as an extra so the next screen can show it without
				// asking again.
				if (isConnectedTouchPad()) {
					Intent intent = new Intent(ACTION_BIND_TOUCHPAD);
					intent.putExtra(KEY_TOUCHPAD, bindTouchPadInfo);
					changeFragment(ConfigureTouchPadFragment.class.getName(), intent);
				} else {
					changeFragment(ConfigureTouchPadFragment.class.getName());
				}
			}
			else {
				Toast.makeText(mActivity, "需先连接汽车，才能配对触控板", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * True only when a query reply marked a pad bound and that pad has a non-empty name and MAC.
	 */
	private boolean isConnectedTouchPad() {
		return isConnectTouchPad && 
				bindTouchPadInfo != null && 
				!bindTouchPadInfo.name.equals("") &&
				!bindTouchPadInfo.macAddress.equals("");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.configure_touchpad_fragment,
				container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void onConnectChange(Socket socket, boolean isConnect) {
		super.onConnectChange(socket, isConnect);
		
		// Every connection change forgets the bound pad; it is known again only after the next
		// query reply.
		isConnectTouchPad = false;
		bindTouchPadInfo = null;
		
		isConnectBluetooth = isConnect;

		if (socket != null && isConnect) {
			// The reply comes back to handlerReceiveData as QUERY_WRITE_PAD_BIND.
			DataPacketEventUtil.sendGetBindWritePad();

		} else {
			// With the link down this shows the no-Bluetooth image.
			ThreadExecutor.post(changeImageRunnable);
		}

		if (!isConnect) {
			ThreadExecutor.post(new Runnable() {

				@Override
				public void run() {
					ThreadExecutor.showToast("蓝牙连接已断开!");
					// 回到目的地
					Intent intent = new Intent();
					intent.setAction("com.yh.showloaction");
					changeFragment(IWantToGoFragment.class.getName(), intent);
					mActivity.showMenu();
				}
			});
		}
	}

	@Override
	public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
		DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
		switch (dataPacket.getActionId()) {
		case ProtocolParam.QUERY_WRITE_PAD_BIND:// 获取已绑定触控板id

			try {
				String touchpadJson = new String(dataPacket.getActionData(), "UTF-16LE");
				Log.e(touchpadJson);
				bindTouchPadInfo = JSONTools.getJsonToolsInstance()
						.getTouchPadInfo(touchpadJson);
				isConnectTouchPad = true;
				changeImageRunnable.setArgs(new Object[] { bindTouchPadInfo });
				ThreadExecutor.post(changeImageRunnable);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}
}
