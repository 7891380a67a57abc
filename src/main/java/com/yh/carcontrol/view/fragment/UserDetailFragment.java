/*
 * Shows one user's name and masked phone and, depending on the intent action that opened it,
 * either the owner's permission toggles or a remove button for a family member. onNewIntent must
 * run before onResume: it sets userInfo and mode, which onResume reads to choose the visible
 * controls and the text shown. Removal has two steps: removeUser asks the server and shows a
 * progress dialog tagged "sendToDeleteUserInfo", and handleServerReceiveMsg, on the remove reply,
 * cancels it, forwards the deletion JSON to the device, asks for a fresh user list and returns to
 * UserManagerFragment. Toggle changes go out through DataPacketEventUtil, and device replies in
 * handlerReceiveData set the toggles without sending again.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.utils.ContactsInfo;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Tools;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.ButtonLayout;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.io.UnsupportedEncodingException;

public class UserDetailFragment extends BaseFragment {

	private TextView nameTextView;
	private TextView phoneTextView;
	/**
	 * Stays -1 until onNewIntent sees a known action: 0 for ACTION_CAR_OWNER, 1 for ACTION_FAMILY.
	 * With -1 no branch in onResume or onClickPhone runs, so the layouts keep their inflated
	 * visibility and a tap on the phone row does nothing.
	 */
	private int mode = -1;
	public static final String ACTION_CAR_OWNER = "com.yh.carowner";
	public static final String ACTION_FAMILY = "com.yh.family";
	public static final String ACTION_MODIFY_SUCCESS = "com.yh.modify.success";
	/**
	 * Set from the intent extra in onNewIntent and read by the name and phone rows, removal and
	 * the location toggle; only onResume checks it for null.
	 */
	ContactsInfo userInfo;
	private int userId;
	private ToggleButton changeOwnerToggleButton,lookupLocationToggleButton;
	private LinearLayout carOwnerSettingLayout;
	private ButtonLayout removeFamilyUseBtn;
	/**
	 * Field key sent with the server modify request when the location toggle changes.
	 */
	private String KEY_ISFRIENDSEE="isfriendsee";
	
	/**
	 * Both toggles get their listeners here, so any later setChecked fires a send unless the
	 * listener is detached first, as handlerReceiveData does.
	 */
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		mRootView.findViewById(R.id.layout_detail_name).setOnClickListener(this);
		mRootView.findViewById(R.id.layout_detail_phone).setOnClickListener(this);
		
		nameTextView = (TextView) mRootView.findViewById(R.id.detail_text_name);
		phoneTextView = (TextView) mRootView.findViewById(R.id.detail_text_phone);
		
		changeOwnerToggleButton = (ToggleButton) mRootView.findViewById(R.id.allow_change_owner);
		changeOwnerToggleButton.setOnCheckedChangeListener(visitorPermissionListener);
		lookupLocationToggleButton=(ToggleButton) mRootView.findViewById(R.id.allow_lookup_location);
		lookupLocationToggleButton.setOnCheckedChangeListener(lookupLocationListener);
		carOwnerSettingLayout = (LinearLayout) mRootView.findViewById(R.id.layout_owner_setup);
		removeFamilyUseBtn = (ButtonLayout) mRootView.findViewById(R.id.remove_user);
		
		initButtonLayout();
	}
	
	private void initButtonLayout() {
		removeFamilyUseBtn.setText(R.string.remove_family);
		removeFamilyUseBtn.setImgResource(R.drawable.delect_selector);
		removeFamilyUseBtn.setTextColor(mActivity.getResources().getColor(R.color.color_red));
		removeFamilyUseBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			changeFragment(UserManagerFragment.class.getName());
			break;
		case R.id.layout_detail_name:
			
			// Owner and family member edit the name the same way: ModifyUserInfoFragment with the
			// name action and the current userInfo.
			Intent intentName = new Intent(ModifyUserInfoFragment.ACTION_MODIFY_NAME);
			intentName.putExtra(UserManagerFragment.KEY_USERINFO, userInfo);
			changeFragment(ModifyUserInfoFragment.class.getName(),intentName);
			
			break;
		case R.id.layout_detail_phone:
			onClickPhone();
			break;
		case R.id.remove_user:
			showDeleteWarnDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * The owner changes phone through ChangePhoneFragment and no userInfo is passed; a family
	 * member edits through ModifyUserInfoFragment with the phone action and its userInfo.
	 */
	private void onClickPhone() {
		if(mode == 0){//车主
			changeFragment(ChangePhoneFragment.class.getName());
		}else if(mode == 1){//亲友
			
			Intent intentPhone = new Intent(ModifyUserInfoFragment.ACTION_MODIFY_PHONE);
			intentPhone.putExtra(UserManagerFragment.KEY_USERINFO, userInfo);
			changeFragment(ModifyUserInfoFragment.class.getName(),intentPhone);
			
		}
	}
	
	/**
	 * Only the confirm button calls removeUser; cancel just dismisses, so nothing is sent unless
	 * the user confirms.
	 */
	private void showDeleteWarnDialog() {
		final MyAlertDialog dialog = new MyAlertDialog(mActivity);
		float w = mActivity.getResources().getDimension(R.dimen.dialog_width);
		float h = mActivity.getResources().getDimension(R.dimen.dialog_height_2);
		dialog.builder(w, h);
		dialog.setTitle(mActivity.getResources().getString(R.string.delete_family));
		dialog.setMessage(mActivity.getResources().getString(R.string.delete_family_warn));
		dialog.setRightButton(mActivity.getResources().getString(R.string.sure_delete), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeUser();
				dialog.setDialogDismiss();
			}
		});
		dialog.setRightButtonTextColor(mActivity.getResources().getColor(R.color.color_red));
		dialog.setLeftButton(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.setDialogDismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Only starts the removal; the dialog tag must match the one the two server handlers cancel.
	 * If no reply cancels it within 15000 ms the dialog times out with a failure toast. The server
	 * request names the user by userId.
	 */
	private void removeUser() {
		String sendDevStr =JSONTools.getJsonToolsInstance().getDeleteFamilyInfoJson(userInfo.contactsPhone);
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "sendToDeleteUserInfo");
		dialog.setMessage("正在提交数据...");
		dialog.setTimeOut(15000);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("提交数据失败!");
			}
		});
		dialog.show();
		PkgSendServer.getInstance().sendToDeleteUserInfo(userInfo.userId);
	}

	/**
	 * userInfo is replaced on every intent, but an unknown or missing action leaves mode at its
	 * previous value.
	 */
	public void onNewIntent(Intent intent) {
		String action = intent.getAction();
		userInfo = (ContactsInfo) intent.getSerializableExtra(UserManagerFragment.KEY_USERINFO);
		if(action != null){
			if(action.equals(ACTION_CAR_OWNER)){
				mode = 0;
			}else if(action.equals(ACTION_FAMILY)){
				mode = 1;
			}
		}
	}
	
	
	
	/**
	 * Stores the choice locally, then sends "1" or "0" to the device. handlerReceiveData detaches
	 * it while it shows a value read from the device, so that value is not sent back.
	 */
	CompoundButton.OnCheckedChangeListener visitorPermissionListener = new CompoundButton.OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				Utils.getUtilsInstance().saveVisitorPermission(mActivity,1);//改为可以修改
				DataPacketEventUtil.sendSetVisitorPermission("1");
			}else {
				Utils.getUtilsInstance().saveVisitorPermission(mActivity,0);//改为不可以修改
				DataPacketEventUtil.sendSetVisitorPermission("0");
			}
		}
	};
	
	/**
	 * Sends the new value both to the server, under KEY_ISFRIENDSEE for the shown user's userId,
	 * and to the device; nothing is stored locally, unlike the visitor toggle.
	 */
	CompoundButton.OnCheckedChangeListener lookupLocationListener = new CompoundButton.OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				PkgSendServer.getInstance().sendToModifyUserInfo(KEY_ISFRIENDSEE, "1",userInfo.userId);
				DataPacketEventUtil.sendSetLookupLocationPermission("1");
			}else{
				PkgSendServer.getInstance().sendToModifyUserInfo(KEY_ISFRIENDSEE, "0",userInfo.userId);
				DataPacketEventUtil.sendSetLookupLocationPermission("0");
			}
		}
	};
	
	/**
	 * Asks the device for both permissions on every resume; the answers reach handlerReceiveData
	 * and set the toggles. Mode 0 shows the owner settings and hides removal, mode 1 does the
	 * reverse.
	 */
	public void onResume() {
		super.onResume();
		DataPacketEventUtil.sendGetVisitorPermission();
		DataPacketEventUtil.sendGetLookupLocationPermission();
		if(mode == 0){//车主
			carOwnerSettingLayout.setVisibility(View.VISIBLE);
			removeFamilyUseBtn.setVisibility(View.GONE);
		}else if(mode == 1){//亲友
			carOwnerSettingLayout.setVisibility(View.GONE);
			removeFamilyUseBtn.setVisibility(View.VISIBLE);
		}
		
		if(userInfo != null){
			nameTextView.setText(userInfo.contactsName);
			// The phone is shown masked by Tools.hideMiddleFourNum, not in full.
			phoneTextView.setText(Tools.hideMiddleFourNum(userInfo.contactsPhone));
		}
	}
	
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_details_fragment, container, false);
	}

	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}
	
	/**
	 * Reacts only to the remove reply. The device gets the deletion JSON, built from the phone
	 * number, only after the server confirms, and then a new user list is requested.
	 */
	public void handleServerReceiveMsg(Pkg pkg) {
		if(pkg.cmd == ServiceProtocalParam.CMD_UC_REMOVE_RELATIVE){
			TaskProgressDialog.cancel("sendToDeleteUserInfo");
			String sendDevStr =JSONTools.getJsonToolsInstance().getDeleteFamilyInfoJson(userInfo.contactsPhone);
			DataPacketEventUtil.sendDeleteUserInfo(sendDevStr);
			
			PkgSendServer.getInstance().sendToGetUserList();
			ThreadExecutor.showToast("删除成功！");
			changeFragment(UserManagerFragment.class.getName());
		}
	}
	
	@Override
	public void handleServerErroMsg(Pkg pkg) {
		super.handleServerErroMsg(pkg);
		if(pkg.cmd == ServiceProtocalParam.CMD_UC_REMOVE_RELATIVE){
			TaskProgressDialog.cancel("sendToDeleteUserInfo");
		}
	}
	
	/**
	 * Device payloads are UTF-16LE JSON; getPermission pulls out the value and the toggle update
	 * is posted through ThreadExecutor. Other action ids are ignored.
	 */
	public void handlerReceiveData(byte[] socketByte,int socketDataSize) {
		final DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
		switch (dataPacket.getActionId()) {
		case ProtocolParam.RETURN_VISITOR_PERMISSION:
			try {
				String json=new String(dataPacket.getActionData(),"UTF-16LE");
				Log.e("访客权限：%s",json);
				final String permission=JSONTools.getJsonToolsInstance().getPermission(json);
				ThreadExecutor.post(new ArgsRunnable(permission) {
					
					@Override
					public void run() {
						String permission=(String) getArgs(0);
						// Integer.parseInt throws on a non-numeric value, before the toggle is
						// touched.
						Utils.getUtilsInstance().saveVisitorPermission(mActivity,Integer.parseInt(permission));//权限
						changeOwnerToggleButton.setOnCheckedChangeListener(null);
						// Only exactly "1" checks the toggle; "0" or any other value unchecks it.
						if(permission.equals("1")){
							changeOwnerToggleButton.setChecked(true);
						}else{
							changeOwnerToggleButton.setChecked(false);
						}
						changeOwnerToggleButton.setOnCheckedChangeListener(visitorPermissionListener);
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case ProtocolParam.RETURN_FRIENDS_PERMISSION:
			try {
				String json=new String(dataPacket.getActionData(),"UTF-16LE");
				Log.e("亲友权限：%s",json);
				final String permission=JSONTools.getJsonToolsInstance().getPermission(json);
				ThreadExecutor.post(new ArgsRunnable(permission) {
					
					@Override
					public void run() {
						String permission=(String) getArgs(0);
						// Same detach and reattach as for the visitor toggle, so the device's
						// value is not sent back to server and device; this value is not saved
						// locally.
						lookupLocationToggleButton.setOnCheckedChangeListener(null);
						if(permission.equals("1")){
							lookupLocationToggleButton.setChecked(true);
						}else{
							lookupLocationToggleButton.setChecked(false);
						}
						lookupLocationToggleButton.setOnCheckedChangeListener(lookupLocationListener);
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
}
