/*
 * Runs a two-step change of the car owner's phone number, checked both by the car device and by
 * the server. In step 0 the user types the old owner's number, and once it is a valid 11-digit
 * number it is sent to the device. A device reply of "1" enables the commit button, and pressing
 * it moves to step 1. In step 1 the user enters a new number, requests a verification code from
 * the server, then submits old number, new number and code. A server reply with type 1 pushes both
 * numbers to the device, and a device success message completes the change. The step counter
 * `type`, the input-filled flags and the two success flags are shared across the text watchers,
 * click handler and the server and device callbacks.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.apis.jxpkg.constan.Command;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.ButtonLayout;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneFragment extends BaseFragment {

	/**
	 * Set true only in step 1, for a valid 11-digit number; together with fillIdentifyCode it
	 * decides in allMessageFilled whether commit may be enabled.
	 */
	private boolean fillInPhoneNum = false;
	private boolean fillIdentifyCode = false;

	private ButtonLayout checkOldPhoneBtn;
	private TextView titleTextView;

	private RelativeLayout vertifyCodeLayout;
	private RelativeLayout editCodeLayout;

	private EditText phoneEditText;
	private EditText codeEditText;

	private Button sendVercodeButton;
	private Button resendButton;
	private Button commitButton;

	private String phoneStr;
	private String verCodeStr;

	private String oldPhone;
	private String newPhone;

	/**
	 * The verification code counts as filled only at exactly this many characters.
	 */
	private final int IDENTIFY_CODE_LENGHT = 4;

	private Utils utils;

	private TextWatcher phoneTextWatcher;
	private TextWatcher identifyCodeTextWatcher;

	private TimeCount timeCount;
	/**
	 * Both flags are cleared on each submit: the server flag is set by a server reply with type 1
	 * and the device flag by SET_OWNER_SUCCESS. changePhoneSucceed runs only when both are true.
	 */
	private boolean changePhoneSuccessDevice = false;
	private boolean changePhoneSuccessServer = false;

	/**
	 * Countdown that locks the resend button while it runs and restores it when it ends.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// When the countdown ends, the plain label, white text, normal background and
			// clickability are restored so another code can be requested.
			resendButton.setText(getResources().getString(R.string.resend));
			resendButton.setTextColor(getResources().getColor(R.color.white));
			resendButton
					.setBackgroundResource(R.drawable.commit_button_selector);
			resendButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick greys and locks the button and shows whole seconds left, e.g. 59999 ms /
			// 1000 = 59, giving "resend(59)".
			resendButton.setBackgroundColor(getResources().getColor(
					R.color.gray_btn));
			resendButton.setClickable(false);
			resendButton.setText(getResources().getString(R.string.resend)
					+ "(" + millisUntilFinished / 1000 + ")");
			resendButton.setTextColor(getResources()
					.getColor(R.color.text_gray));
		}
	}

	@Override
	protected void mInit() {
		utils = Utils.getUtilsInstance();
		// 显示原主手机号码
		checkOldPhoneBtn = (ButtonLayout) mRootView
				.findViewById(R.id.show_major_phone);
		checkOldPhoneBtn.setText("在汽车中控屏查看原车主手机号码");
		checkOldPhoneBtn.setImgResource(R.drawable.screen);
		checkOldPhoneBtn
				.setTextColor(getResources().getColor(R.color.text_color_light_blue));
		checkOldPhoneBtn.setTextSize(16);
		checkOldPhoneBtn.setBackground(R.drawable.selector_change_phone);
		checkOldPhoneBtn.setOnClickListener(this);
		// 验证码框
		vertifyCodeLayout = (RelativeLayout) mRootView
				.findViewById(R.id.layout_identify);
		// 显示原主或者设置新手机号码的编辑框
		phoneEditText = (EditText) mRootView.findViewById(R.id.edit_phone);
		// 验证码编辑框
		codeEditText = (EditText) mRootView.findViewById(R.id.edit_identify);
		// 输入监听器
		initTextWatcher();
		// 返回
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		phoneEditText.addTextChangedListener(phoneTextWatcher);
		codeEditText.addTextChangedListener(identifyCodeTextWatcher);
		// 获取验证码按钮
		sendVercodeButton = (Button) mRootView
				.findViewById(R.id.send_massage_btn);
		sendVercodeButton.setOnClickListener(this);
		// 重新获取验证码布局
		editCodeLayout = (RelativeLayout) mRootView
				.findViewById(R.id.layout_resend);
		// 重新获取验证码
		resendButton = (Button) mRootView.findViewById(R.id.resend_btn);
		resendButton.setOnClickListener(this);
		// 下一步提交按钮
		commitButton = (Button) mRootView.findViewById(R.id.commit_btn);
		commitButton.setOnClickListener(this);

		// Sixty-second countdown with a tick every second, started from the send and resend
		// buttons.
		timeCount = new TimeCount(60000, 1000);

		titleTextView = (TextView) mRootView.findViewById(R.id.title_tv);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		phoneEditText.removeTextChangedListener(phoneTextWatcher);
		codeEditText.removeTextChangedListener(identifyCodeTextWatcher);
	}

	/**
	 * Current step: 0 while entering the old owner's number, 1 while entering the new number and
	 * code. Changed by commit, back, success and onDestroy.
	 */
	private int type = 0;

	@Override
	public void onClick(View v) {
		// Both fields are read before the switch so every case sees the current text.
		phoneStr = phoneEditText.getText().toString();
		verCodeStr = codeEditText.getText().toString();
		switch (v.getId()) {
		case R.id.id_back:
			// 返回
			onBackPressed();
			break;
		case R.id.send_massage_btn:
		case R.id.resend_btn:
			// 点击获取验证码与点击重新获取验证码
			if (isServiceConnected()) {
				if (phoneStr != null && !"".equals(phoneStr)) {
					PkgSendServer.getInstance().sendDataToGetIdentifyCode(
							phoneStr);
					sendVercodeButton.setVisibility(View.INVISIBLE);
					editCodeLayout.setVisibility(View.VISIBLE);
					codeEditText.requestFocus();
					// For numbers starting with "852" the code field is prefilled with the last
					// four characters, e.g. "85212345678" gives "5678". That is four characters,
					// so the code watcher marks the code as filled.
					if (phoneStr.startsWith("852")) {
						codeEditText
								.setText(phoneStr.substring(phoneStr.length() - 4));
					}
				}
				// Starts whenever the service is connected, so the resend button stays locked for
				// 60 s after each press.
				timeCount.start();
			} else {
				showConnectWarn();
			}
			break;
		case R.id.show_major_phone:
			// 显示原手机号
			DataPacketEventUtil.sendAuthShowOwnerPhone();
			break;
		case R.id.commit_btn:

			// Step 0 only records the typed number as oldPhone and switches the view. Nothing is
			// sent to the server at this point.
			if (type == 0) {
				// 提交原车主手机号
				oldPhone = phoneStr;
				type = 1;
				changeViewMode(type);
			} else if (type == 1) {
				if (phoneStr.equals(oldPhone)) {
					ThreadExecutor.showToast("您输入的号码与原号码相同!");
				} else {
					// 提交新手机号与验证码
					newPhone = phoneStr;
					// Both flags are reset so results from an earlier attempt cannot complete this
					// one.
					changePhoneSuccessServer = changePhoneSuccessDevice = false;

					// The dialog is tagged "sendChangePhone" so the server reply and error
					// handlers can cancel it by tag. If neither arrives within 15 s, the timeout
					// shows a failure toast.
					TaskProgressDialog dialog = TaskProgressDialog.create(
							mActivity, "sendChangePhone");
					dialog.setMessage("正在提交数据...");
					dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
						@Override
						public void onTimeOut() {
							ThreadExecutor.showToast("提交数据失败!");
						}
					});
					dialog.setTimeOut(15 * 1000L);
					dialog.show();
					PkgSendServer.getInstance().sendChangePhone(oldPhone,
							phoneStr, verCodeStr, type);
				}
			}
			break;
		}
	}

	private void showConnectWarn() {
		Toast.makeText(mActivity, "无法连接到服务器，请重试", Toast.LENGTH_SHORT).show();
	}

	private void sendPhoneToDevice(String oldPhone, String newPhone) {
		DataPacketEventUtil.sendChangePhone(oldPhone, newPhone);
	}

	private void changePhoneSucceed() {
		// Returns to step 0 and stops the countdown before leaving the fragment.
		type = 0;
		timeCount.cancel();
		Toast.makeText(mActivity, "车主手机号码更换成功！", Toast.LENGTH_LONG).show();
		RecordDataBaseHelper.getInstance().getDeviceID();
		String registerPhone = utils.getPhoneNum(mActivity);
		// If the registered number differs from the new owner number, visit type 0 is saved;
		// otherwise 1 is saved.
		if (!registerPhone.equals(newPhone)) {
			// 登录号码不是新车主号码
			utils.saveVisitType(mActivity, 0);
		} else {
			// 登录号码即新车主号码
			utils.saveVisitType(mActivity, 1);
		}
		Intent intent = new Intent("com.yh.showloaction");
		changeFragment(IWantToGoFragment.class.getName(), intent);
		mActivity.showContent();
	}

	/**
	 * Mode 0 clears the phone field and shows the old-number prompt with "下一步". Mode 1 shows the
	 * code area, prefills the saved number and resets the send-code controls.
	 */
	private void changeViewMode(int type) {
		if (type == 0) {
			phoneEditText.setText("");
			titleTextView.setText(R.string.change_car_phone);
			phoneEditText.setHint(R.string.input_old_phone);
			checkOldPhoneBtn.setVisibility(View.VISIBLE);
			commitButton.setText("下一步");
			vertifyCodeLayout.setVisibility(View.INVISIBLE);
		} else if (type == 1) {
			vertifyCodeLayout.setVisibility(View.VISIBLE);
			// When the saved number equals this fixed value the field is left blank, so the user
			// must type the new number.
			if (Utils.getUtilsInstance().getPhoneNum(mActivity)
					.equals("34343434343")) {
				// 占位号码时不预填
				phoneEditText.setText("");
			} else {
				// 预填已保存的手机号
				phoneEditText.setText(Utils.getUtilsInstance().getPhoneNum(
						mActivity));
			}
			codeEditText.setText("");
			titleTextView.setText(R.string.set_new_phone);
			phoneEditText.setHint(R.string.input_new_phone);
			sendVercodeButton.setVisibility(View.VISIBLE);
			sendVercodeButton.setClickable(true);
			editCodeLayout.setVisibility(View.INVISIBLE);
			commitButton.setText("提交");
			checkOldPhoneBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void initTextWatcher() {

		phoneTextWatcher = new TextWatcher() {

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

				// Only input of exactly 11 characters is validated. Any other length greys and
				// locks both buttons.
				if (s.length() == 11) {
					if (!utils.isMobileNum(s.toString())) {
						// 手机号码错误
						fillInPhoneNum = false;
						sendVercodeButton
								.setBackgroundResource(R.color.gray_btn);
						sendVercodeButton.setClickable(false);
						commitButton.setBackgroundResource(R.color.gray_btn);
						commitButton.setClickable(false);
						ThreadExecutor.showToast("您输入的手机号码错误！");
					} else {
						// In step 1 a valid number unlocks the send-code button. Commit unlocks
						// only if the 4-character code is also present.
						if (type == 1) {
							// 新手机号
							fillInPhoneNum = true;
							sendVercodeButton.setBackgroundColor(getResources()
									.getColor(R.color.blue_btn));
							sendVercodeButton.setClickable(true);
							if (allMessageFilled()) {
								commitButton
										.setBackgroundResource(R.drawable.commit_button_selector);
								commitButton.setClickable(true);
							}
						} else if (type == 0) {
							// 原机主手机号
							sendOldPhoneToDevice(s.toString());
						}
					}
				} else {
					fillInPhoneNum = false;
					sendVercodeButton.setBackgroundResource(R.color.gray_btn);
					sendVercodeButton.setClickable(false);
					commitButton.setBackgroundResource(R.color.gray_btn);
					commitButton.setClickable(false);
				}
			}

		};

		identifyCodeTextWatcher = new TextWatcher() {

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

				// Any length other than exactly 4 clears the code flag and locks commit, even if
				// the phone number is valid.
				if (s.length() == IDENTIFY_CODE_LENGHT) {

					fillIdentifyCode = true;
					verCodeStr = codeEditText.getText().toString();
					if (allMessageFilled()) {
						commitButton
								.setBackgroundResource(R.drawable.commit_button_selector);
						commitButton.setClickable(true);
					}
				} else {
					fillIdentifyCode = false;
					commitButton.setBackgroundResource(R.color.gray_btn);
					commitButton.setClickable(false);
				}
			}
		};

	}

	@Override
	public void handleServerReceiveMsg(Pkg pkg) {
		// String 1 of the reply is a JSON text. Its "type" field decides success.
		String msgString = pkg.getStr(1);
		if (pkg.cmd == Command.UC.User.CMD_UC_CHANGE_USERNAME_PHONE) {
			TaskProgressDialog.cancel("sendChangePhone");
			// getType returns -1 for unparsable JSON or a missing field, so such replies take the
			// failure branch.
			int typeID = getType(msgString);
			if (typeID == 1) {
				// 提交成功
				changePhoneSuccessServer = true;
				// Server success is only half of the change. The device must still answer
				// SET_OWNER_SUCCESS before changePhoneSucceed runs.
				sendPhoneToDevice(oldPhone, newPhone);
			} else {
				isVertificationCodePass(msgString);
				ThreadExecutor.showToast("提交数据失败!");
			}
		}
	}

	@Override
	public void handleServerErroMsg(Pkg pkg) {
		super.handleServerErroMsg(pkg);
		// An error reply for the change command only dismisses the progress dialog. Other commands
		// are left to the base class.
		switch (pkg.cmd) {
		case Command.UC.User.CMD_UC_CHANGE_USERNAME_PHONE:
			TaskProgressDialog.cancel("sendChangePhone");
			break;
		}
	}

	/**
	 * 解析服务器返回的 isOK 字段，为 "true" 时返回 true
	 */
	private boolean isVertificationCodePass(String json) {

		// Returns false when the text is not JSON, lacks "isOK", or holds any value other than the
		// exact string "true".
		boolean result = false;

		String isOk = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			isOk = jsonObject.getString("isOK");
			Log.e("isVertificationCodePass isOK = %s", isOk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isOk != null) {
			result = isOk.equals("true");
		}
		return result;
	}

	private void sendOldPhoneToDevice(String oldPhone) {
		DataPacketEventUtil.sendVertigyAuthOwnerPhone(oldPhone);
	}

	/**
	 * Besides checking both flags, this refreshes phoneStr and verCodeStr from the fields as a
	 * side effect.
	 */
	private boolean allMessageFilled() {
		boolean isAllMessageFilled = false;
		phoneStr = phoneEditText.getText().toString();
		verCodeStr = codeEditText.getText().toString();
		if (fillInPhoneNum && fillIdentifyCode) {
			isAllMessageFilled = true;
		}
		return isAllMessageFilled;
	}

	private int getType(String json) {
		// Stays -1 when parsing fails. Callers treat -1 like any type other than 1.
		int handleType = -1;

		try {
			JSONObject jsonObject = new JSONObject(json);
			handleType = jsonObject.getInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return handleType;
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.change_phone, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
		// The raw socket bytes are wrapped in a DataPacket, and its action id selects the handler.
		DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
		switch (dataPacket.getActionId()) {
		case ProtocolParam.SET_OWNER_SUCCESS:
			Log.e("SET_OWNER_SUCCESS");
			changePhoneSuccessDevice = true;
			// The check and any UI change run on the ThreadExecutor-posted task. The device is
			// only contacted after server success, so by then the server flag is normally already
			// true.
			ThreadExecutor.post(new Runnable() {
				@Override
				public void run() {
					if (changePhoneSuccessDevice && changePhoneSuccessServer) {
						changePhoneSucceed();
					}
				}
			});
			break;
		case ProtocolParam.SET_OWNER_FAIL:
			Log.e("SET_OWNER_FAIL");
			// A device failure just clears the flag, so this attempt cannot complete. The progress
			// dialog was already cancelled by the server reply.
			changePhoneSuccessDevice = false;
			break;
		case ProtocolParam.AUTH_AUTHOWNER:
			// 手机号是否符合规则
			try {
				// The payload is decoded as UTF-16LE text. "0" shows an error toast, "1" unlocks
				// commit for step 0, and other values are ignored.
				String dataString = new String(dataPacket.getActionData(),
						"UTF-16LE");
				if (dataString.equals("0")) {
					ThreadExecutor.showToast("车主手机号码错误！");
				} else if (dataString.equals("1")) {
					ThreadExecutor.post(new Runnable() {
						@Override
						public void run() {
							commitButton
									.setBackgroundResource(R.drawable.commit_button_selector);
							commitButton.setClickable(true);
						}
					});

				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting the step here means later resume and back handling of this instance start from
		// step 0.
		type = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The step-0 screen is fully reset on resume with commit locked. A resume in step 1 leaves
		// the view untouched.
		if (type == 0) {
			commitButton.setText("下一步");
			commitButton.setBackgroundResource(R.color.gray_btn);
			commitButton.setClickable(false);
			vertifyCodeLayout.setVisibility(View.INVISIBLE);
			checkOldPhoneBtn.setVisibility(View.VISIBLE);
			phoneEditText.setText("");
			codeEditText.setText("");
			titleTextView.setText(R.string.change_car_phone);
			phoneEditText.setHint(R.string.input_old_phone);
		}
	}

	@Override
	public boolean onBackPressed() {
		// In step 0, back leaves for IWantToGoFragment, clears the fields and stops the countdown.
		// In step 1 it returns to step 0. Returning true marks the press as handled.
		if (type == 0) {
			changeFragment(IWantToGoFragment.class.getName(), new Intent(
					"com.yh.showloaction"));
			phoneEditText.setText("");
			codeEditText.setText("");
			titleTextView.setText(R.string.change_car_phone);
			phoneEditText.setHint(R.string.input_old_phone);
			sendVercodeButton.setVisibility(View.VISIBLE);
			editCodeLayout.setVisibility(View.INVISIBLE);
			mActivity.showMenu();
			timeCount.cancel();
		} else if (type == 1) {
			type = 0;
			changeViewMode(type);
		}
		return true;
	}

	@Override
	public void onConnectChange(Socket socket, boolean isConnect) {
		super.onConnectChange(socket, isConnect);
		// Only a disconnect is acted on: a toast, then navigation back to IWantToGoFragment and
		// the menu, all posted to the ThreadExecutor.
		if (!isConnect) {
			ThreadExecutor.post(new Runnable() {
				@Override
				public void run() {
					ThreadExecutor.showToast("蓝牙连接已断开!");
					Intent intent = new Intent();
					intent.setAction("com.yh.showloaction");
					changeFragment(IWantToGoFragment.class.getName(), intent);
					mActivity.showMenu();
				}
			});
		}
	}
}
