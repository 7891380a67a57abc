/*
 * Builds the slide-out account and vehicle menu. mInit binds each menu row to onClick. initState
 * and changeState then decide which rows are visible from four inputs: the socket connection, the
 * stored device ID compared with the recent car, and the stored visit type and permission. Most
 * rows open another fragment through changeFragment followed by showContent. The debug row instead
 * requests the device's Bluetooth version and opens a password dialog that leads to a bottom popup
 * of device commands. The version reply is stored in devBlueVersion and read when the popup is
 * built, while connection changes, message action 1 and opening the slider all re-run initState.
 */
package com.yh.carcontrol.view.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.RecentCar;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.SelectPicPopupWindow;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BaseFragment supertype supplies mRootView, mActivity, changeFragment and the socket
 * callbacks. mInit has to run before any state method, because every view field used below is
 * assigned there.
 */
public class MyAddressFragment extends BaseFragment {
	private View id_restartNavi;
	private View id_dev_manager;
	private View id_control;
	TextView carNumber;
	TextView myPhoneNum;
	TextView myStatus;
	ImageView state;
	private MyAlertDialog debugDialog;
	private RelativeLayout carInfoLayout;
	private RelativeLayout messageCenterLayout;
	public LinearLayout userManagerLayout;
	public LinearLayout changePhoneLinearLayout;
	public RelativeLayout changePhoneLayout;
	private RelativeLayout devDebugLayout;
	private Button btnDebug, btnUpdate, btnCancel;
	private View menuView;
	private SelectPicPopupWindow menuWindow;
	private ImageView lineImage;

	public static String ACTION_CONTROL = "com.yh.mousecontrol";
	public static String ACTION_MAP = "com.yh.map";
	/**
	 * This field has three states, read by getPopupWindowView: null means no version reply has
	 * arrived, an empty string selects the already-latest label, and any other text is shown as
	 * the current version.
	 */
	private String devBlueVersion = null;
	private ImageView showMessageSign;
	/**
	 * Both fields are cached from Utils in changeState. For the fixed test number, visitType is
	 * forced to 2 and visitPermission keeps whatever value it last held.
	 */
	private int visitType;
	private int visitPermission;
	/**
	 * The text typed into the debug dialog is compared with this constant, and only a match opens
	 * the command popup.
	 */
	private static final String DEBUG_PASSWORD = "5598988";

	/**
	 * Every clickable row is routed to onClick. The rows kept in fields are the ones whose
	 * visibility changeState and showChangePhoneButton toggle later.
	 */
	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_network).setOnClickListener(this);
		mRootView.findViewById(R.id.id_restartNavi).setOnClickListener(this);
		mRootView.findViewById(R.id.id_dev_manager).setOnClickListener(this);
		mRootView.findViewById(R.id.about_navihelp).setOnClickListener(this);
		mRootView.findViewById(R.id.id_control).setOnClickListener(this);
		mRootView.findViewById(R.id.layout_back).setOnClickListener(this);
		id_restartNavi = mRootView.findViewById(R.id.id_restartNavi);
		id_dev_manager = mRootView.findViewById(R.id.id_dev_manager);
		id_control = mRootView.findViewById(R.id.id_control);
		carInfoLayout = (RelativeLayout) mRootView.findViewById(R.id.car_info);
		carInfoLayout.setOnClickListener(this);
		messageCenterLayout = (RelativeLayout) mRootView.findViewById(R.id.id_message_center);
		messageCenterLayout.setOnClickListener(this);
		devDebugLayout = (RelativeLayout) mRootView.findViewById(R.id.id_debug);
		devDebugLayout.setOnClickListener(this);
		showMessageSign = (ImageView) mRootView.findViewById(R.id.id_show_tips);
		myPhoneNum = (TextView) mRootView.findViewById(R.id.car_my_phoneNum);
		myStatus = (TextView) mRootView.findViewById(R.id.car_my_status);
		state = (ImageView) mRootView.findViewById(R.id.state);
		carNumber = (TextView) mRootView.findViewById(R.id.car_lisence);
		changePhoneLayout = (RelativeLayout) mRootView.findViewById(R.id.id_change_phone);
		changePhoneLinearLayout = (LinearLayout) mRootView.findViewById(R.id.id_change_phone_layout);
		mRootView.findViewById(R.id.id_user_management).setOnClickListener(this);
		userManagerLayout = (LinearLayout) mRootView.findViewById(R.id.id_user_management_layout);
		userManagerLayout.setOnClickListener(this);
		changePhoneLayout.setOnClickListener(this);
		lineImage = (ImageView) mRootView.findViewById(R.id.line_changePhone);
	}

	/**
	 * For an 11-character number, replace(3, 7) swaps the four characters at indexes 3 to 6 for
	 * the four_star string and leaves the first three and last four visible. Numbers of any other
	 * length leave the phone text unchanged, and the fixed test number gets placeholder texts with
	 * the online icon hidden.
	 */
	private void initState() {
		String phoneNum = Utils.getUtilsInstance().getPhoneNum(mActivity);
		if ("34343434343".equals(phoneNum)) {
			myPhoneNum.setText(R.string.test_number);
			myStatus.setText(R.string.test_status);
			state.setVisibility(View.GONE);
			carNumber.setText(R.string.there_is_no_car);
		} else {
			StringBuffer bPhoneNume = new StringBuffer(phoneNum);
			if (bPhoneNume.length() == 11) {
				bPhoneNume.replace(3, 7, getResources().getString(R.string.four_star));
				myPhoneNum.setText(bPhoneNume);
			}
		}

		// Visibility is refreshed from the live ClientSocket state, so callers do not need to pass
		// a connection flag in.
		changeState(ClientSocket.getInstance().isConnected());
	}

	/**
	 * isconnect shows or hides the device rows, isOnline decides whether the vehicle counts as
	 * online, and visitType picks which set of rows appears. The block after the switch runs last
	 * and overrides it: unless the socket is connected and the car matches, the user management
	 * and change-phone rows end up hidden.
	 */
	private void changeState(boolean isconnect) {
		if (isconnect) {
			id_dev_manager.setVisibility(View.VISIBLE);
			id_restartNavi.setVisibility(View.VISIBLE);
			id_control.setVisibility(View.VISIBLE);
		} else {
			id_dev_manager.setVisibility(View.GONE);
			id_restartNavi.setVisibility(View.GONE);
			id_control.setVisibility(View.GONE);
		}
		String did = RecordDataBaseHelper.getInstance().getDeviceID();
		boolean isOnline = false;
		RecentCar recentCar = RecordDataBaseHelper.getInstance().getRecentCar();

		// isOnline is true only when both values exist and the stored device ID equals the recent
		// car's did. A missing ID or no recent car leaves it false, which later selects the ofline
		// drawable.
		if (did != null && recentCar != null && did.equals(recentCar.getDid())) {
			isOnline = true;
		}
		if (recentCar == null) {
			carNumber.setText("暂无车辆信息");
			state.setVisibility(View.GONE);
		} else {
			String plateNum = recentCar.getPlateNum();
			carNumber.setText(plateNum);
			state.setVisibility(View.VISIBLE);
		}

		// The else-if is the exact complement of the first test, so for the test number the stored
		// type is ignored and the user is treated as type 2.
		if (!"34343434343".equals(Utils.getUtilsInstance().getPhoneNum(mActivity))) {
			visitType = Utils.getUtilsInstance().getVisitType(mActivity);
			visitPermission = Utils.getUtilsInstance().getVisitPermission(mActivity);
		} else if ("34343434343".equals(Utils.getUtilsInstance().getPhoneNum(mActivity))) {
			visitType = 2;
		}
		// Types 1 and 4 get user management when online, and type 0 is a visitor who sees the
		// visitor status line. Types 2 and 3 see only the debug row, and only while connected,
		// while any other type leaves visibility untouched here.
		switch (visitType) {
		case 1:
		case 4:
			if (isconnect && isOnline && !"34343434343".equals(Utils.getUtilsInstance().getPhoneNum(mActivity))) {
				userManagerLayout.setVisibility(View.VISIBLE);
			}
			devDebugLayout.setVisibility(View.GONE);
			carInfoLayout.setVisibility(View.VISIBLE);
			messageCenterLayout.setVisibility(View.VISIBLE);
			myStatus.setVisibility(View.GONE);
			break;
		case 0:
			myStatus.setVisibility(View.VISIBLE);
			myStatus.setText(R.string.visitor_status);
			devDebugLayout.setVisibility(View.GONE);
			carInfoLayout.setVisibility(View.VISIBLE);

			userManagerLayout.setVisibility(View.GONE);
			break;
		case 2:
		case 3:
			userManagerLayout.setVisibility(View.GONE);
			devDebugLayout.setVisibility(isconnect ? View.VISIBLE : View.GONE);
			carInfoLayout.setVisibility(View.GONE);
			messageCenterLayout.setVisibility(View.GONE);
			changePhoneLinearLayout.setVisibility(View.GONE);
			lineImage.setVisibility(View.GONE);
			myStatus.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Example: with visitType 0 and permission 1, a connected session whose device ID matches
		// the recent car shows the change-phone row and its divider. The same user while
		// disconnected gets both hidden and the ofline drawable.
		if (isconnect && isOnline) {
			if (visitType == 0 && visitPermission == 1) {
				changePhoneLinearLayout.setVisibility(View.VISIBLE);
				lineImage.setVisibility(View.VISIBLE);
			} else {
				changePhoneLinearLayout.setVisibility(View.GONE);
				lineImage.setVisibility(View.GONE);
			}
			state.setBackgroundResource(R.drawable.online);
		} else {
			userManagerLayout.setVisibility(View.GONE);
			changePhoneLinearLayout.setVisibility(View.GONE);
			lineImage.setVisibility(View.GONE);
			state.setBackgroundResource(R.drawable.ofline);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			mActivity.showContent();
			break;
		case R.id.car_info:// 车辆信息
			changeFragment(CarListFragment.class.getName(), new Intent(CarListFragment.ACTION_COME_IN));
			mActivity.showContent();
			break;
		case R.id.id_message_center:// 消息中心
			changeFragment(MessageCenterFragment.class.getName());
			mActivity.showContent();
			break;
		case R.id.id_user_management:
			changeFragment(UserManagerFragment.class.getName());
			mActivity.showContent();
			break;
		case R.id.id_change_phone:
			changeFragment(ChangePhoneFragment.class.getName());
			mActivity.showContent();
			break;
		case R.id.id_network:// 连接设置
			mActivity.showContent();
			changeFragment(ConnectFragment.class.getName(), new Intent(ConnectFragment.ACTION_LEFT_SLIDING));
			break;
		case R.id.id_dev_manager:// 设备管理
			showDevManageView();
			break;
		case R.id.about_navihelp:// 更新
			showUpdateView();
			break;
		case R.id.id_control:// 手势控制
			mActivity.showContent();
			changeFragment(GestureFragment.class.getName(), new Intent(GestureFragment.COME_IN_FROM_SLIDDING));
			break;
		case R.id.id_restartNavi:// 重启导航微端
			restartSavedNavi();
			break;
		// The version request is sent before the dialog opens, so the reply can reach
		// handlerReceiveData while the password is being typed.
		case R.id.id_debug:// 设备调试
			DataPacketEventUtil.getBluetoothVersion();
			showDebugDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Both popup command buttons share this listener, and it dismisses the popup before acting.
	 * The first button sends the debug-entry command with argument 0, and the second puts the
	 * device Bluetooth module into update mode and then tries to launch an external app.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// 隐藏弹出窗口
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				DataPacketEventUtil.sendIntoDebug(0);
				break;
			case R.id.btn_two:
				DataPacketEventUtil.sendSetBleUpdateMode();
				startnRFToolboxApp();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The activity is addressed by an explicit ComponentName in another package. If that package
	 * is not installed, startActivity throws, and the catch shows a toast instead.
	 */
	private void startnRFToolboxApp() {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName("no.nordicsemi.android.nrftoolbox",
					"no.nordicsemi.android.nrftoolbox.SplashscreenActivity");
			intent.setComponent(cn);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mActivity, "手机上没有安装nRF Toolbox软件！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The null check keeps at most one dialog alive at a time. Both buttons dismiss the dialog and
	 * clear the field, so the next debug click builds a fresh dialog with an empty password box.
	 */
	public synchronized void showDebugDialog() {
		if (debugDialog == null) {
			debugDialog = new MyAlertDialog(mActivity);
			View v = View.inflate(mActivity, R.layout.dialog_debug, null);
			final EditText pwdEdt = (EditText) v.findViewById(R.id.id_password);
			pwdEdt.setText("");
			pwdEdt.setFocusable(true);
			pwdEdt.setFocusableInTouchMode(true);
			pwdEdt.requestFocus();
			debugDialog.builder();
			debugDialog.setView(v);
			debugDialog.setRightButton(mActivity.getResources().getString(R.string.ok), new OnClickListener() {

				@Override
				public void onClick(View v) {
					String pwd = pwdEdt.getText().toString();
					// A wrong entry only shows a toast and leaves the dialog open for another
					// attempt.
					if (DEBUG_PASSWORD.equals(pwd)) {
						menuView = getPopupWindowView();
						menuWindow = new SelectPicPopupWindow(mActivity, menuView);
						// 设置layout在PopupWindow中显示的位置
						menuWindow.showAtLocation(mActivity.findViewById(R.id.main_fragment),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						debugDialog.setDialogDismiss();
						debugDialog = null;
					} else {
						Toast.makeText(mActivity, "密码输入有误！", Toast.LENGTH_LONG).show();
					}
				}
			});
			debugDialog.setLeftButton(mActivity.getResources().getString(R.string.cancel), new OnClickListener() {
				@Override
				public void onClick(View v) {
					debugDialog.setDialogDismiss();
					debugDialog = null;
				}
			});
			debugDialog.setCanceledOnTouchOutSide(false);
			debugDialog.show(R.dimen.dialog_width, R.dimen.dialog_height_180);
		}

	}

	/**
	 * Each call inflates a new view and reassigns the three button fields, so the second button's
	 * label always uses the latest devBlueVersion.
	 */
	private View getPopupWindowView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.bottom_debug_dialog, null);
		btnDebug = (Button) mMenuView.findViewById(R.id.btn_one);
		btnDebug.setText("车机进入安卓系统界面");
		btnUpdate = (Button) mMenuView.findViewById(R.id.btn_two);
		// Example: if a reply carried a non-empty ble_version V, the label reads the update text
		// followed by the current-version text with V in parentheses.
		if (devBlueVersion == null) {
			btnUpdate.setText("升级车机蓝牙模块");
		} else if (devBlueVersion.equals("")) {
			btnUpdate.setText("升级车机蓝牙模块(已是最新版本)");
		} else {
			btnUpdate.setText("升级车机蓝牙模块(当前版本" + devBlueVersion + ")");
		}
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btnCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 关闭弹出框
				menuWindow.dismiss();
			}
		});
		btnDebug.setOnClickListener(itemsOnClick);
		btnUpdate.setOnClickListener(itemsOnClick);
		return mMenuView;
	}

	private void showUpdateView() {
		changeFragment(UpdateFragment.class.getName());
		mActivity.showContent();
	}

	/**
	 * The restart command is sent with argument 0, and no reply to it is handled in this class.
	 */
	private void restartSavedNavi() {
		DataPacketEventUtil.sendRestartNavi(0);
	}

	private void showDevManageView() {
		changeFragment(DevManagerFragment.class.getName());
		mActivity.showContent();
	}

	/**
	 * changeFragment places target fragments in this container, and the debug popup is anchored to
	 * the same view.
	 */
	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_address_fragment, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		backToLastView();
		return true;
	}

	private void backToLastView() {
		Intent intent = new Intent();
		intent.setAction("com.yh.showloaction");
		changeFragment(IWantToGoFragment.class.getName(), intent);
	}

	@Override
	public void onConnectChange(Socket socket, boolean isConnect) {
		super.onConnectChange(socket, isConnect);
		ThreadExecutor.post(new ArgsRunnable(isConnect) {

			@Override
			public void run() {
				initState();
			}
		});

	}

	/**
	 * Unlike changeState, this checks only the socket connection and not whether the device ID
	 * matches the recent car. The test number and types outside 0, 1 and 4 leave the rows as they
	 * were.
	 */
	public void showChangePhoneButton() {
		if (!ClientSocket.getInstance().isConnected()) {
			userManagerLayout.setVisibility(View.GONE);
			changePhoneLinearLayout.setVisibility(View.GONE);
			lineImage.setVisibility(View.GONE);
		} else {
			int type = Utils.getUtilsInstance().getVisitType(mActivity);
			int permission = Utils.getUtilsInstance().getVisitPermission(mActivity);
			boolean isDebugNumber = "34343434343".equals(Utils.getUtilsInstance().getPhoneNum(mActivity));
			if (type == 0 && !isDebugNumber && permission == 1) {
				changePhoneLinearLayout.setVisibility(View.VISIBLE);
				lineImage.setVisibility(View.VISIBLE);
				userManagerLayout.setVisibility(View.GONE);
			} else if ((type == 1 || type == 4) && !isDebugNumber) {
				userManagerLayout.setVisibility(View.VISIBLE);
				changePhoneLinearLayout.setVisibility(View.GONE);
				lineImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void handleServerErroMsg(Pkg pkg) {

	}

	@Override
	public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
		DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
		switch (dataPacket.getActionId()) {
		case ProtocolParam.GET_BLE_VERSION:
			try {
				String actionDataStr = new String(dataPacket.getActionData(), "UTF-16LE");
				JSONObject jsonObject = new JSONObject(actionDataStr);
				String blueVersion = jsonObject.getString("ble_version");
				devBlueVersion = blueVersion;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters here, because showChangePhoneButton runs last and its choices override
	 * those changeState made for the same rows.
	 */
	public void onSliderMenuOpen() {
		initState();
		updateMeassageTip();
		showChangePhoneButton();
	}

	public void updateMeassageTip() {
		// The unread-message marker is shown whenever the database reports at least one unread
		// message, and hidden otherwise.
		boolean isShow = RecordDataBaseHelper.getInstance().isHasUnReadMessage();
		showMessageSign.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onMeassage(int action, Object data) {
		super.onMeassage(action, data);
		switch (action) {
		case 1:
			ThreadExecutor.post(new Runnable() {

				@Override
				public void run() {
					initState();
				}
			});
			break;
		default:
			break;
		}
	}
}
