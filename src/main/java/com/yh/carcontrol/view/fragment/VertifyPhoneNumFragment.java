/*
 * Verifies a phone number by SMS code before entering the app. A phone field checked by
 * Utils.isMobileNum enables the send button, and a four-character code field plus a valid phone
 * enable the commit button. Send and resend ask PkgSendServer for a code and start a 60-second
 * lock on the resend button; commit sends phone, code and the AVOSCloud installation id behind a
 * progress dialog tagged "vertifyPhoneCode". Server replies come back through
 * handleServerReceiveMsg and handleServerErroMsg, and on success the phone and uid are stored and
 * the intent kept by onNewIntent is handed to HomeActivity.onFinishVertify.
 */
package com.yh.carcontrol.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVInstallation;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.application.AppManager;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.utils.ExitToast;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.HomeActivity;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VertifyPhoneNumFragment extends BaseFragment
{
	private String TAG = getClass().getSimpleName().toString();
	
	private EditText edit_phone_num;
	private Button commitButton;
	
	private ImageView green_tick_icon;
	private Button sendMessageButton;
	private LinearLayout editCodeLayout;
	
	private EditText edit_identify_code;
	private Button resendMessageButton;
	private ImageView green_tick_identigy_icon;
	private String identifyCode;
	TextView spanner_text_item;
	
	private Dialog dialog;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Set by the two text watchers; the commit button is enabled only while both are true.
	 */
	private boolean fillInPhoneNum=false;
	private boolean fillIdentifyCode=false;
	
	/**
	 * Created in init and cancelled and nulled in onDestroyView.
	 */
	private TimeCount timeCount;
	
	private TextWatcher phoneTextWatcher;
	private TextWatcher identifyCodeTextWatcher;
	
	private final int IDENTIFY_CODE_LENGHT=4;
	/**
	 * Stays null until onNewIntent runs, and is passed unchanged to onFinishVertify after a
	 * successful verification.
	 */
	private Intent intent;
	/**
	 * Refreshed from the phone field on every click and in allMessageFilled, so the success
	 * handler saves the number that was last submitted.
	 */
	private String phoneNumber="";
	
	@Override
	protected View onInflate(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.vertify_phone_num_activity, container, false);
	}

	@Override
	public int getFragmentLayoutId() 
	{
		return R.id.main_fragment;
	}

	@Override
	protected void mInit() 
	{
		super.mInit();
		// The network check posts its dialog through ThreadExecutor rather than showing it here,
		// so it does not depend on init having run first.
		testNetWork(mActivity);
		init();
	}
	
	/**
	 * 初如化控件及添加监听
	 */
	 protected void init() 
	 {
		initTextWatcher();
		
		edit_phone_num = (EditText) mRootView.findViewById(R.id.edittext_phonenum);
		edit_phone_num.addTextChangedListener(phoneTextWatcher);
		green_tick_icon = (ImageView) mRootView.findViewById(R.id.image_phone_tick);
		
		edit_identify_code = (EditText) mRootView.findViewById(R.id.edittext_identify);
		edit_identify_code.addTextChangedListener(identifyCodeTextWatcher);
		editCodeLayout = (LinearLayout) mRootView.findViewById(R.id.layout_resend_message);
		green_tick_identigy_icon = (ImageView) mRootView.findViewById(R.id.image_identify);
		
		sendMessageButton = (Button) mRootView.findViewById(R.id.imagebtn_send_massage);
		sendMessageButton.setOnClickListener(this);

		resendMessageButton = (Button) mRootView.findViewById(R.id.imagebtn_resend);
		resendMessageButton.setOnClickListener(this);
		// 1000*60 gives 60000 ms in total with a tick each 1000 ms, so the resend label counts
		// down from about 60 to 0.
		timeCount=new TimeCount(1000*60,1000);
		commitButton = (Button) mRootView.findViewById(R.id.imagebtn_commit);
		commitButton.setOnClickListener(this);
	}

	/**
	 * 初始化TextWatcher
	 */
	private void initTextWatcher() 
	{
		 phoneTextWatcher=new TextWatcher() 
		 {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Both button states are recomputed on every edit, so deleting a digit from a
				// valid number greys out send and commit at once.
				String phone = s.toString();
				//判断提交按钮的背景颜色
				if(!Utils.getUtilsInstance().isMobileNum(phone)){
					green_tick_icon.setVisibility(View.INVISIBLE);
					fillInPhoneNum=false;
					sendMessageButton.setBackgroundResource(R.color.gray_btn);
					sendMessageButton.setClickable(false);
				}
				else{
					green_tick_icon.setVisibility(View.VISIBLE);
					fillInPhoneNum=true;
					sendMessageButton.setBackgroundColor(getResources().getColor(R.color.blue_btn));
					sendMessageButton.setClickable(true);
				}
				if(fillInPhoneNum&&fillIdentifyCode)
				{
					commitButton.setBackgroundResource(R.drawable.commit_button_selector);
					commitButton.setClickable(true);
				}
				else{
					commitButton.setBackgroundResource(R.color.gray_btn);
					commitButton.setClickable(false);
				}
			}
		};
		
		 identifyCodeTextWatcher=new TextWatcher() 
		 {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Only an exact length of four counts: three or five characters clear the flag and
				// disable commit.
				int identifyCodeLenght=s.length();
				if(identifyCodeLenght==IDENTIFY_CODE_LENGHT){
					fillIdentifyCode=true;
					green_tick_identigy_icon.setVisibility(View.VISIBLE);
					identifyCode = edit_identify_code.getText().toString();  
					// With four characters but an invalid phone, commit is left in whatever state
					// the phone watcher last set.
					if(allMessageFilled())
					{
						commitButton.setBackgroundResource(R.drawable.commit_button_selector);
						commitButton.setClickable(true);
					}
				}
				else{
					fillIdentifyCode=false;
					green_tick_identigy_icon.setVisibility(View.INVISIBLE);
					commitButton.setBackgroundResource(R.color.gray_btn);
					commitButton.setClickable(false);
				}
				
			}
		};
	}
	/**
	 *判断是否所有信息都已输入完毕
	 */
	private boolean allMessageFilled(){
		// Besides the check, refreshes phoneNumber and identifyCode from the fields as a side
		// effect.
		boolean isAllMessageFilled=false;
		phoneNumber = edit_phone_num.getText().toString();
		identifyCode = edit_identify_code.getText().toString();
		if(fillInPhoneNum&&fillIdentifyCode)
		{
			isAllMessageFilled=true;
		} 
		return isAllMessageFilled;
	}
	@Override
	public void onClick(View v) 
	{
		// Read before the switch so every branch works on the current text.
		phoneNumber = edit_phone_num.getText().toString();
		identifyCode = edit_identify_code.getText().toString();
		switch (v.getId()) 
		{
			case R.id.imagebtn_commit://提交信息
				if(allMessageFilled())
				{
					// Without a live server connection nothing is sent and only a toast appears.
					if(ClientServerConnect.getInstance().isServiceConnected())
					{
						String installationId = AVInstallation.getCurrentInstallation().getInstallationId();// AVOSCloud
						TaskProgressDialog dialog=TaskProgressDialog.create(mActivity, "vertifyPhoneCode");
						dialog.setMessage("正在提交数据,请稍后...");
						dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() 
						{
							@Override
							public void onTimeOut() 
							{
								ThreadExecutor.showToast("提交数据失败!");
							}
						});
						// If no reply cancels the dialog within 15000 ms, the timeout listener
						// shows a failure toast.
						dialog.setTimeOut(15000);
						dialog.show();
						// The dialog is shown before sending so a fast reply can cancel it by its
						// tag.
						PkgSendServer.getInstance().vertifyPhoneCode(phoneNumber, identifyCode, installationId);
						//隐藏发送短信按钮，显示模块
						sendMessageButton.setVisibility(View.INVISIBLE);
						editCodeLayout.setVisibility(View.VISIBLE);
					}
					else{
						showConnectWarn();
					}
				}
				break;
			case R.id.imagebtn_send_massage://发送短信
				edit_identify_code.requestFocus();//获取焦点
				// Only emptiness is checked here; the phone watcher controls whether the button is
				// clickable.
				if(phoneNumber!=null&&!"".equals(phoneNumber))
				{
					if(ClientServerConnect.getInstance().isServiceConnected())
					{
						PkgSendServer.getInstance().sendDataToGetIdentifyCode(phoneNumber);
						//隐藏发送短信按钮，显示模块
						sendMessageButton.setVisibility(View.INVISIBLE);
						editCodeLayout.setVisibility(View.VISIBLE);
						
						//开始倒计时
						timeCount.start();
						//852开头的号码直接以号码后四位填入验证码
						if(phoneNumber.startsWith("852"))
						{
							edit_identify_code.setText(phoneNumber.substring(phoneNumber.length()-4));
						}
					}
					else{
						showConnectWarn();
					}
				}
				break;
			case R.id.imagebtn_resend://重新发送验证码；1分钟之内不能重新发送
				// Repeats the send branch without touching visibility; the countdown makes the
				// button unclickable until it finishes.
				if(phoneNumber!=null&&!"".equals(phoneNumber))
				{
					if(ClientServerConnect.getInstance().isServiceConnected())
					{
						PkgSendServer.getInstance().sendDataToGetIdentifyCode(phoneNumber);
						//开始倒计时
						timeCount.start();
						//852开头的号码直接以号码后四位填入验证码
						if(phoneNumber.startsWith("852"))
						{
							edit_identify_code.setText(phoneNumber.substring(phoneNumber.length()-4));
						}
					}
					else{
						showConnectWarn();
					}
				}
				break;
	
			default:
				break;
		}
	}
	
	
	
	private void showConnectWarn() 
	{
		Toast.makeText(mActivity, "无法连接到服务器，请重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void handleServerReceiveMsg(Pkg pkg) 
	{
		// The reply body is read from string slot 1 and expected to be JSON.
		final String msgString=pkg.getStr(1);
		switch (pkg.cmd) 
		{
			//判断是否注册成功，成功则返回个人信息及UID
			case ServiceProtocalParam.CMD_UC_Verif_VerCode:
				TaskProgressDialog.cancel("vertifyPhoneCode");
				// Falls back to -1 when the body has no readable "uid".
				int uid=getUserID(msgString);
				Utils.getUtilsInstance().savaPhoneNum(mActivity, phoneNumber);//把该用户的手机号码本地化(关于设备)
				AppManager.initAVOSCloudChannel(mActivity);
				
				RecordDataBaseHelper.getInstance().savaUid(uid);
				// The toast, the hand-off to HomeActivity and the clear of this fragment run in
				// the runnable posted through ThreadExecutor.
				ThreadExecutor.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						Toast.makeText(mActivity, "欢迎使用统一快航！", Toast.LENGTH_LONG).show();
						((HomeActivity)mActivity).onFinishVertify(intent);
						clear(VertifyPhoneNumFragment.this);
					}
				});
				break;
			// A successful code request only cancels the progress dialog; the countdown keeps
			// running.
			case ServiceProtocalParam.CMD_UC_SEND_VERCODE://获取验证码成功
				TaskProgressDialog.cancel("vertifyPhoneCode");
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void handleServerErroMsg(Pkg pkg) 
	{
		pkg.getStr(1);
		switch (pkg.cmd) 
		{
			case ServiceProtocalParam.CMD_UC_Verif_VerCode:
				TaskProgressDialog.cancel("vertifyPhoneCode");
				showErro(pkg);
				break;
			case ServiceProtocalParam.CMD_UC_SEND_VERCODE:
				TaskProgressDialog.cancel("vertifyPhoneCode");
				showErro(pkg);
				// Cancelling and then calling onFinish directly restores the resend button at
				// once, so the user can retry without waiting out the 60 seconds.
				ThreadExecutor.post(new Runnable() 
				{
					@Override
					public void run()
					{
						//重设验证码按钮状态
						timeCount.cancel();
						timeCount.onFinish();
					}
				});
				break;
	
			default:
				break;
		}
		
	}
	/**
	 * Expects slot 1 to hold an object whose "error" value is itself parsed again as JSON with a
	 * "desc" field; that text is shown as a toast, and parse failures only print a stack trace.
	 */
	private void showErro(Pkg pkg)
	{
		// No toast is shown for this one command value.
		if(pkg.cmd!=10616918){
			try 
			{
				String json=pkg.getStr(1);
				String errorString=new JSONObject(json).getString("error");
				String descError=new JSONObject(errorString).getString("desc");
				ThreadExecutor.showToast(descError);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取uid
	 */
	private int getUserID(String body) 
	{
		JSONObject mJson;
		int uid=-1;
		try 
		{
			mJson = new JSONObject(body);
			uid=mJson.getInt("uid");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return uid;
	}
	
	/**
	 * 定义一个倒计时的内部类
	 */
	private class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()//计时完毕时触发
		{
			//更改倒计时器上的文本,变回提示语
			resendMessageButton.setText(getResources().getString(R.string.resend));
			//变回白色字体
			resendMessageButton.setTextColor(getResources().getColor(R.color.white));
			resendMessageButton.setBackgroundResource(R.drawable.commit_button_selector);
			resendMessageButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)//计时过程显示
		{
			 //变为(灰色背景,灰色字体)
			resendMessageButton.setBackgroundColor(mActivity.getResources().getColor(R.color.gray_btn));
			resendMessageButton.setClickable(false);
			//改变计时器上的文本
			resendMessageButton.setText(mActivity.getResources().getString(R.string.resend)+"("+millisUntilFinished / 1000+")");
			resendMessageButton.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
			
		}
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Dismisses any network dialog still showing, so it is not left on screen after the view
		// is gone.
		if(dialog!=null||dialogBuilder!=null)
		{
			if(dialog!=null&&dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog=null;
			dialogBuilder=null;
		}
		// The watchers are removed before the views go away, so later edits do not touch freed
		// views.
		edit_phone_num.removeTextChangedListener(phoneTextWatcher);
		edit_identify_code.removeTextChangedListener(identifyCodeTextWatcher);
		// Cancelling stops onTick and onFinish from updating the resend button after the view is
		// destroyed.
		if(timeCount!=null){
			//取消倒计时
			timeCount.cancel();
			timeCount=null;
		}
	}
	
	/**
	 * 判断是否有网络,网络是否可用
	 */
	public void testNetWork(Context context)
	{
		if(!Utils.getUtilsInstance().isNetWork(context))
		{
			ThreadExecutor.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					showConnectDialog();
				}
			});
		}
	}
	private void showConnectDialog() 
	{
		// Kept in a field so the Retry handler can show it again.
		dialogBuilder = new AlertDialog.Builder(mActivity);
		dialogBuilder.setMessage("网络连接失败，请检查网络后重试！");
		dialogBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Checks the server connection rather than the network; if still not connected,
				// the builder shows a new dialog, which replaces the stored one.
				if(ClientServerConnect.getInstance().isServiceConnected())
				{
					dialog.dismiss();
					dialogBuilder=null;
				}
				else{
					VertifyPhoneNumFragment.this.dialog = dialogBuilder.show();
				}
			}
		});
		dialog=dialogBuilder.create();
		// Touching outside does not close the dialog; only Retry does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public boolean onBackPressed() 
	{
		ExitToast.show(mActivity, new ExitToast.OnExitListener() 
		{
			@Override
			public void onExit() 
			{
				mActivity.finish();
			}
		});
		// Returning true consumes the back press; the activity finishes only when ExitToast calls
		// onExit.
		return true;
	}
	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// Kept for the hand-off to HomeActivity once verification succeeds.
		this.intent=intent;
	}
}
