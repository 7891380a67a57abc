/*
 * Lists the touch pads reported by scan replies, lets the user bind one by tapping it, and shows
 * the bound pad in a row that opens an unbind dialog. Bind, query, unbind and scan requests go out
 * through DataPacketEventUtil. Their replies come back to handlerReceiveData, which decodes each
 * payload as UTF-16LE JSON and updates the two shared fields isConnectedTouchPad and
 * bindTouchPadInfo. Screen changes are posted through ThreadExecutor.post to updateUi, which shows
 * or hides the bound-pad row and takes the bound pad out of the scan list. When the socket
 * disconnects, the screen switches to IWantToGoFragment.
 */
package com.yh.carcontrol.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.TouchPadInfo;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.wheelview.adapters.TouchpadAdapter;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.io.UnsupportedEncodingException;

public class ConfigureTouchPadFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Holds the pads found by scanning; scan replies add entries and updateUi removes the bound
	 * one.
	 */
	private TouchpadAdapter touchpadAdapter;
	private ListView touchpadListView;
	private RelativeLayout connectedLayout;
	private TextView connectedNameTv;
	/**
	 * Set by an item tap while nothing is bound, by a bound-pad query reply and by onNewIntent;
	 * only a successful unbind reply clears it. It also gives the MAC used to skip scan results
	 * and to unbind.
	 */
	private TouchPadInfo bindTouchPadInfo;
	/** 是否连接了触控板 */
	private boolean isConnectedTouchPad;
	/**
	 * Rebuilt on each showDisconnectDialog call; either button sets the builder back to null.
	 */
	AlertDialog.Builder dialogBuilder;
	Dialog dialog;

	/**
	 * A tap sends a bind request for that pad's MAC even when another pad is already bound; the
	 * reply is handled in the WRITE_PAD_BIND case.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TouchPadInfo touchPadInfo = (TouchPadInfo) parent
					.getItemAtPosition(position);
			// While no pad is bound, the chosen pad is stored before any reply arrives. A failed
			// bind does not clear this field, so scan results with this MAC are still skipped.
			if (!isConnectedTouchPad) {
				bindTouchPadInfo = touchPadInfo;
			}
			// 绑定
			String bindTouchpadJson = JSONTools.getJsonToolsInstance()
					.setBindTouchPadJson(touchPadInfo.getMacAddress());

			// The bind reply later decides isConnectedTouchPad; this call only sends the request.
			DataPacketEventUtil.sendBindWritePad(bindTouchpadJson);

			// A successful bind reply, or a failed one while another pad stays bound, cancels
			// this dialog by its "ConfigTouchPad" tag. Otherwise it stays up until its 15 s timeout.
			showProgressDialog();
		}
	};

	@Override
	protected void mInit() {
		// Back, the bound-pad row and the search row all route to onClick on this fragment.
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);

		touchpadListView = (ListView) mRootView
				.findViewById(R.id.touchpad_devs_list);
		touchpadAdapter = new TouchpadAdapter(mActivity);

		touchpadListView.setAdapter(touchpadAdapter);
		touchpadListView.setOnItemClickListener(itemClickListener);
		connectedLayout = (RelativeLayout) mRootView
				.findViewById(R.id.layout_connected_touchpad);
		connectedLayout.setOnClickListener(this);
		connectedNameTv = (TextView) mRootView
				.findViewById(R.id.id_connected_touchpad_name);
		mRootView.findViewById(R.id.layout_search_touchpad).setOnClickListener(
				this);
	}

	@Override
	public void onClick(View v) {
		// Back returns to ConnectTouchPadFragment, the bound-pad row asks to unbind, and the
		// search row starts a new scan.
		switch (v.getId()) {
		case R.id.id_back:
			changeFragment(ConnectTouchPadFragment.class.getName());
			break;
		case R.id.layout_connected_touchpad:
			showDisconnectDialog();
			break;
		case R.id.layout_search_touchpad:
			// A scan is requested only while the socket reports connected; each WRITE_PAD_SCAN
			// reply is parsed into one TouchPadInfo.
			if (ClientSocket.getInstance().isConnected()) {
				DataPacketEventUtil.sendScanWritePad();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks to unbind the pad. The positive button sends the unbind request, and the
	 * CANCEL_WRITE_PAD_BIND reply then updates the state.
	 */
	private void showDisconnectDialog() {
		dialogBuilder = new AlertDialog.Builder(mActivity);
		dialogBuilder.setTitle(R.string.bluetooth_dev_off);
		dialogBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogBuilder = null;
						dialog.dismiss();
					}
				});
		dialogBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is sent unless a pad is both recorded and marked bound. The
						// unbind payload comes from the same JSON builder as a bind; only the
						// request type differs.
						if (null != bindTouchPadInfo && isConnectedTouchPad) {
							String cancelBindJson = JSONTools
									.getJsonToolsInstance().setBindTouchPadJson(
											bindTouchPadInfo.getMacAddress());
							DataPacketEventUtil
									.sendCancelBindWritePad(cancelBindJson);
						}
						dialog.dismiss();
						dialogBuilder = null;
					}
				});

		dialog = dialogBuilder.create();
		// Touches outside the dialog don't close it, so one of its two buttons normally ends it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen starts a fresh scan if the socket is connected.
		if (ClientSocket.getInstance().isConnected()) {
			DataPacketEventUtil.sendScanWritePad();
		}
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.touchpad_connect_fragment, container,
				false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
		try {
			DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
			switch (dataPacket.getActionId()) {
			case ProtocolParam.WRITE_PAD_SCAN: // 扫描触控板

				String msgJson = new String(dataPacket.getActionData(),
						"UTF-16LE");
				Log.e(msgJson);
				TouchPadInfo touchPadInfo = JSONTools.getJsonToolsInstance()
						.getTouchPadInfo(msgJson);
				// Skips a scanned pad whose MAC equals the bound or chosen pad, so that pad is
				// never listed as available.
				if (bindTouchPadInfo != null
						&& touchPadInfo.macAddress
								.equals(bindTouchPadInfo.macAddress)) // 同一个触控板
					break;
				// The pad is passed as an argument to the posted task, and the adapter is changed
				// only inside that task.
				ThreadExecutor.post(new ArgsRunnable(touchPadInfo) {

					@Override
					public void run() {
						TouchPadInfo touchPadInfo = (TouchPadInfo) getArgs(0);
						touchpadAdapter.addTouchpadData(touchPadInfo);
					}
				});
				break;
			case ProtocolParam.WRITE_PAD_BIND:// 绑定触控板

				String resultMsgJson = new String(dataPacket.getActionData(),
						"UTF-16LE");
				Log.e(resultMsgJson);

				if (JSONTools.getJsonToolsInstance()
						.resultSuccess(resultMsgJson)) {
					// A successful bind marks the pad bound, then asks for the bound pad's
					// details. The QUERY_WRITE_PAD_BIND reply replaces bindTouchPadInfo with them.
					isConnectedTouchPad = true;
					// 获取已绑定的触控板ID
					DataPacketEventUtil.sendGetBindWritePad();
					// 取消加载进度条
					TaskProgressDialog.cancel("ConfigTouchPad");
				} else if (isConnectedTouchPad) {
					// A failed bind leaves the bound pad connected. The timeout's toast only
					// shows while no pad is bound, so the failure is told now.
					TaskProgressDialog.cancel("ConfigTouchPad");
					ThreadExecutor.showToast("配置触控板失败,请重试！");
				}
				// updateUi runs for every bind reply. After a failure with nothing bound, it hides
				// the bound-pad row.
				ThreadExecutor.post(new Runnable() {

					@Override
					public void run() {
						updateUi();
					}
				});
				break;
			case ProtocolParam.QUERY_WRITE_PAD_BIND:// 获取已绑定触控板id

				String bindPadJson = new String(dataPacket.getActionData(),
						"UTF-16LE");
				Log.e(bindPadJson);
				// A query reply always counts as bound, whatever pad it names.
				isConnectedTouchPad = true;
				// 获取已绑定的触控板ID

				bindTouchPadInfo = JSONTools.getJsonToolsInstance()
						.getTouchPadInfo(bindPadJson);

				ThreadExecutor.post(new Runnable() {

					@Override
					public void run() {
						updateUi();
					}
				});

				break;
			case ProtocolParam.CANCEL_WRITE_PAD_BIND:// 取消绑定

				String cancelResultMsg = new String(
						dataPacket.getActionData(), "UTF-16LE");
				Log.e(cancelResultMsg);
				if (JSONTools.getJsonToolsInstance().resultSuccess(
						cancelResultMsg)) {
					// A successful unbind clears both fields, which hides the row. A failed one
					// keeps the pad marked bound.
					isConnectedTouchPad = false;
					bindTouchPadInfo = null;
				} else {
					isConnectedTouchPad = true;
				}
				ThreadExecutor.post(new Runnable() {

					@Override
					public void run() {
						updateUi();
					}
				});
				break;
			default:
				break;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The "ConfigTouchPad" tag lets the bind reply handler close this dialog with
	 * TaskProgressDialog.cancel.
	 */
	private void showProgressDialog() {
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity,
				"ConfigTouchPad");
		dialog.setButton(mActivity.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.setMessage(mActivity.getResources().getString(
				R.string.connecting_wait));
		// 15000 ms, so the dialog closes by itself after 15 seconds if no reply cancels it first.
		dialog.setTimeOut(15000L);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {

			@Override
			public void onTimeOut() {
				// The failure toast shows only if no pad is bound when the time runs out.
				if (!isConnectedTouchPad) {
					ThreadExecutor.showToast("配置触控板失败,请重试！");
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null
				&& intent.getAction().equals(
						ConnectTouchPadFragment.ACTION_BIND_TOUCHPAD)) {
			bindTouchPadInfo = (TouchPadInfo) intent
					.getSerializableExtra(ConnectTouchPadFragment.KEY_TOUCHPAD);
			isConnectedTouchPad = true;
			ThreadExecutor.post(new Runnable() {

				@Override
				public void run() {
					updateUi();
				}
			});
		}
	}

	/**
	 * The row is shown only when a pad is marked bound and recorded. Its name text is set only
	 * when both name and MAC are non-null, so otherwise the previous text stays.
	 */
	private void updateUi() {
		if (isConnectedTouchPad && bindTouchPadInfo != null) {
			String name = bindTouchPadInfo.getName();
			String mac = bindTouchPadInfo.getMacAddress();
			if (mac != null && name != null) {
				connectedNameTv.setText(name);
			}
			connectedLayout.setVisibility(View.VISIBLE);

			// The bound pad is removed from the available list in a separately posted task, so it
			// does not appear both as connected and as available.
			ThreadExecutor.post(new ArgsRunnable(bindTouchPadInfo) {

				@Override
				public void run() {
					TouchPadInfo touchPadInfo = (TouchPadInfo) getArgs(0);
					touchpadAdapter.removeTouchpad(touchPadInfo);
				}
			});
		} else {
			connectedLayout.setVisibility(View.GONE);
		}
		touchpadAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConnectChange(Socket socket, boolean isConnect) {
		super.onConnectChange(socket, isConnect);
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
}
