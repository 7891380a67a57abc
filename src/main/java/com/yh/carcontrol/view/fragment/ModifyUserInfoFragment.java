/*
 * Lets the user edit either the name or the phone number of a contact received by intent, submit
 * the change, and return to the detail screen with the updated contact. onNewIntent must run
 * first: it stores the contact and picks the mode (0 for name, 1 for phone), along with the labels
 * and input filter. The text watcher keeps inputStr in step with the field and enables saving only
 * for acceptable input. saveModify sends the request through PkgSendServer and as JSON through
 * DataPacketEventUtil, and opens a progress dialog keyed "sendModifyUserInfo". The server reply
 * handlers cancel that dialog by the same key.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.utils.ContactsInfo;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.edittext.filter.EditTextFilter;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

public class ModifyUserInfoFragment extends BaseFragment{
	private TextView titleView;
	private TextView modifyView;
	private EditText modifyEditText;
	private ImageButton deleteInput;
	private Button saveButton;

	private ContactsInfo userInfo;
	/**
	 * Stays -1 until onNewIntent sees a known action, then 0 selects name editing and 1 phone
	 * editing. Any other value matches neither branch in the watcher or in saveModify.
	 */
	private int viewMode = -1;

	/**
	 * Last text seen by the watcher. saveModify sends it, and the success handler copies it into
	 * the contact.
	 */
	private String inputStr = "";
	public static String ACTION_MODIFY_NAME = "com.yh.modify.name";
	public static String ACTION_MODIFY_PHONE = "com.yh.modify.phone";

	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);

		titleView = (TextView) mRootView.findViewById(R.id.modify_title);
		modifyView = (TextView) mRootView.findViewById(R.id.textview_modify);

		modifyEditText = (EditText) mRootView
				.findViewById(R.id.modify_edittext);
		// Added here and removed in onDestroyView, so each created view holds one registration of
		// the watcher.
		modifyEditText.addTextChangedListener(textWatcher);

		saveButton = (Button) mRootView.findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);

		deleteInput = (ImageButton) mRootView
				.findViewById(R.id.delete_modify);
		deleteInput.setOnClickListener(this);
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.modify_user_info_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			changeFragment(UserDetailFragment.class.getName());
			break;
		case R.id.delete_modify:
			// Clearing the field runs afterTextChanged, which hides this button and disables
			// saving.
			modifyEditText.setText("");
			break;
		case R.id.save_btn:
			saveModify();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleServerReceiveMsg(Pkg pkg) {
		// Only replies to the modify command are handled. The cancel key must match the one used
		// in saveModify, or the dialog stays open until it times out.
		if (pkg.cmd == ServiceProtocalParam.CMD_UC_MODIFY_RELATIVE) {
			TaskProgressDialog.cancel("sendModifyUserInfo");
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					PkgSendServer.getInstance().sendToGetUserList();
					Toast.makeText(mActivity, "保存成功！", Toast.LENGTH_SHORT).show();
					//修改上一个页面的显示，因为从数据库获取数据需要等到才能重新获取。
					if (viewMode == 0) {
						// The local copy is patched with the value that was submitted, so the
						// detail screen shows it before the refreshed list arrives.
						userInfo.contactsName = inputStr;
					} else if (viewMode == 1) {
						userInfo.contactsPhone = inputStr;
					}
					Intent intent = new Intent();
					// The patched contact goes back under the same key that onNewIntent reads
					// contacts from.
					intent.putExtra(UserManagerFragment.KEY_USERINFO, userInfo);
					changeFragment(UserDetailFragment.class.getName(), intent);
				}
			});
		}
	}

	@Override
	public void handleServerErroMsg(Pkg pkg) {
		super.handleServerErroMsg(pkg);
		// After the base handling, only the progress dialog is closed; no message or navigation is
		// added here.
		if (pkg.cmd == ServiceProtocalParam.CMD_UC_MODIFY_RELATIVE) {
			TaskProgressDialog.cancel("sendModifyUserInfo");
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every change runs through here, including the setText("") calls in onResume and in
			// the delete button handler.
			inputStr = s.toString();
			if (inputStr.equals("")) {
				deleteInput.setVisibility(View.GONE);
				// Empty input always leaves saving disabled and greyed, whatever the mode.
				saveButton.setClickable(false);
				saveButton.setBackgroundResource(R.color.gray_btn);
			} else {
				if (viewMode == 0) {
					saveButton.setClickable(true);
					saveButton
							.setBackgroundResource(R.drawable.commit_button_selector);
				} else if (viewMode == 1) {
					// In phone mode, saving is enabled only once isMobileNum accepts the text, so
					// a partly typed number keeps the button grey.
					if (Utils.getUtilsInstance().isMobileNum(inputStr)) {
						saveButton.setClickable(true);
						saveButton
								.setBackgroundResource(R.drawable.commit_button_selector);
					} else {
						saveButton.setClickable(false);
						saveButton.setBackgroundResource(R.color.gray_btn);
					}
				}
				deleteInput.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		modifyEditText.removeTextChangedListener(textWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing on each resume also resets the buttons through the watcher.
		modifyEditText.setText("");
	}

	private void saveModify() {
		// Selects which JSON form getModifyFamilyInfoJson builds below.
		boolean isModifyName = false;
		if (viewMode == 0) {
			isModifyName = true;
			PkgSendServer
					.getInstance()
					.sendToModifyUserInfo(
							JSONTools.getJsonToolsInstance().KEY_NICKNAME,
							inputStr, userInfo.userId);
		} else if (viewMode == 1) {
			isModifyName = false;
			// The unchanged number and the phone's own number are both rejected before anything is
			// sent, and no dialog is shown.
			if (inputStr.equals(userInfo.contactsPhone)) {
				ThreadExecutor.showToast("您输入的号码与原号码相同!");
				return;
			}
			if (inputStr.equals(Utils.getUtilsInstance().getPhoneNum(mActivity))) {
				ThreadExecutor.showToast("您不能把修改为自己的号码!");
				return;
			}
			PkgSendServer
					.getInstance()
					.sendToModifyUserInfo(
							JSONTools.getJsonToolsInstance().KEY_USERNAME,
							inputStr, userInfo.userId);
		}
		// The JSON is built and sent for both modes after the branch has sent the server request.
		String sendDevStr = JSONTools.getJsonToolsInstance()
				.getModifyFamilyInfoJson(inputStr, userInfo, isModifyName);
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity,
				"sendModifyUserInfo");
		dialog.setMessage("正在提交数据,请稍后...");
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("提交数据失败！");
			}
		});
		// If no reply cancels the dialog within 15000 ms, the timeout listener shows a failure
		// toast.
		dialog.setTimeOut(15 * 1000L);
		dialog.show();
		// Sent only after the dialog is showing, so a quick reply finds a dialog to cancel.
		DataPacketEventUtil.sendModifyUserInfo(sendDevStr);
	}

	@Override
	public void onNewIntent(Intent intent) {
		String action = intent.getAction();
		// The contact is replaced on every intent, even when the action matches neither mode.
		userInfo = (ContactsInfo) intent
				.getSerializableExtra(UserManagerFragment.KEY_USERINFO);
		// The intent must carry an action, since equals is called on it directly.
		if (action.equals(ACTION_MODIFY_NAME)) {
			viewMode = 0;
			titleView.setText(R.string.modify_name);
			modifyView.setText(R.string.name);
			modifyEditText.setHint(R.string.please_input_name);
			// The filter is swapped together with the mode, so phone input is limited by
			// PhoneNumberFilter and name input by NameFilter.
			modifyEditText.setFilters(EditTextFilter.NameFilter());
		} else if (action.equals(ACTION_MODIFY_PHONE)) {
			viewMode = 1;
			titleView.setText(R.string.modify_phone);
			modifyView.setText(R.string.phone);
			modifyEditText.setHint(R.string.please_input_phone);
			modifyEditText.setFilters(EditTextFilter.PhoneNumberFilter());
		}
	}

}
