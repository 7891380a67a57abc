/*
 * Reads and changes the navigation map settings on a connected device, using small JSON objects
 * sent through DataPacketEventUtil. Each resume requests the full config behind a progress dialog
 * tagged "GetAutoMapConfig". Each user action shows a dialog tagged "SetAutoMapConfig" and sends a
 * one-key set request. Replies arrive in handlerReceiveData as UTF-16LE JSON, cancel the dialog
 * with the matching tag, and go to onRecvConfig. That method caches each value in the int fields,
 * which seed the choice windows when they open.
 */
package com.yh.carcontrol.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.yh.carcontrol.R;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.bottompop.MultiChoiceView;
import com.yh.carcontrol.view.component.bottompop.MultiChoiceWindow;
import com.yh.carcontrol.view.component.bottompop.RoutePreferChoiceWindow;
import com.yh.carcontrol.view.component.bottompop.SingleChoiceView;
import com.yh.carcontrol.view.component.bottompop.SingleChoiceWindow;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

import org.json.JSONObject;

/**
 * 高德地图配置
 */
public class AutoMapConfigFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	
	protected String TAG = getClass().getSimpleName();
	
	/**
	 * Cached values from the last config reply. Each stays -1 until a reply carries its key, so a
	 * window opened earlier gets -1 as its preselected choice.
	 */
	private int traffic = -1;
	private int switchView = -1;
	private int routePrefer = -1;
	private int routePreferEx = -1;
	ToggleButton tb_traffic;
	
	/**
	 * Created lazily on the first tap and reused after that. onDestroyView dismisses them and sets
	 * them back to null.
	 */
	SingleChoiceWindow switchViewWindow;
	MultiChoiceWindow routePreferWindow;
	SingleChoiceWindow routePreferExWindow;
	
	@Override
	protected void mInit() {
		super.mInit();
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_switchView).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_routePrefer).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_routePreferEx).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_showPreview).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_naviExit).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_appExit).setOnClickListener(this);
		tb_traffic = (ToggleButton) mRootView.findViewById(R.id.tb_traffic);
		
		// This listener is detached briefly in onRecvConfig, so that setting the toggle from a
		// reply does not send a new set request.
		tb_traffic.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_back:
			onBackPressed();
			break;
		case R.id.rl_switchView:
			showSwitchView();
			break;
		case R.id.rl_routePrefer:
			showRoutePrefer();
			break;
		case R.id.rl_routePreferEx:
			showRoutePreferEx();
			break;
		case R.id.rl_showPreview:
			showPreView();
			break;
		case R.id.rl_naviExit:
			naviExit();
			break;
		case R.id.rl_appExit:
			appExit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		changeFragment(DevManagerFragment.class.getName());
		// Returning true marks the back press as handled after switching to DevManagerFragment.
		return true;
	}
	
	@Override
	public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
		try {
			DataPacket dataPacket = new DataPacket(socketByte,
					socketDataSize);
			// Only the get and set replies are handled. Other action ids are ignored and leave any
			// open dialog running until it times out.
			switch (dataPacket.getActionId()) {
			case ProtocolParam.GET_AUTOMAPCONFIG:
				String config = new String(dataPacket.getActionData(),"UTF-16LE");
				Log.e("收到高德地图配置 ：%s",config);
				// The tag must match the one given to TaskProgressDialog.create in onResume, or
				// the dialog stays up until its 15000 ms timeout.
				TaskProgressDialog.cancel("GetAutoMapConfig");
				onRecvConfig(config,true);
				break;
			case ProtocolParam.SET_AUTOMAPCONFIG:
				String config2 = new String(dataPacket.getActionData(),"UTF-16LE");
				Log.e("设置高德地图配置 结果%s",config2);
				TaskProgressDialog.cancel("SetAutoMapConfig");
				// A set reply refreshes only the cached fields, not the widgets. The new value
				// appears the next time a window opens or after the next get.
				onRecvConfig(config2,false);
				break;
			}
		} catch (Exception e) {
			// Packet, decoding and other errors are swallowed here, so a bad reply leaves the
			// dialog to time out.
			e.printStackTrace();
		}
	}
	
	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}
	
	@Override
	protected View onInflate(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.automapconfig, container,
				false);
	}
	
	@Override
	public void onConnectChange(Socket socket, boolean isConnect) {
		super.onConnectChange(socket, isConnect);
		if(!isConnect){
			// On disconnect, the toast and the back navigation run through ThreadExecutor.post,
			// the same way the other UI updates here do.
			ThreadExecutor.post(new Runnable() {
				
				@Override
				public void run() {
					ThreadExecutor.showToast("蓝牙连接已断开!");
					onBackPressed();
				}
			});
		}
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each window is dismissed and dropped so none outlives the fragment's view.
		if(switchViewWindow != null){
			switchViewWindow.dismiss();
			switchViewWindow = null;
		}		
		
		if(routePreferWindow != null){
			routePreferWindow.dismiss();
			routePreferWindow = null;
		}
		
		if(routePreferExWindow != null){
			routePreferExWindow.dismiss();
			routePreferExWindow = null;
		}
		
	}
	
	private void showRoutePreferEx(){
		if(routePreferExWindow == null){
			// The array index is the value sent, so this order must match the codes listed at the
			// send below. For example, tapping "不走高速" gives position 3 and sends
			// {"routePreferEx":"3"}.
			String[] choices = {"速度快","费用少","路程短","不走高速","躲避拥堵","不走高速且避免收费","不走高速且躲避拥堵","躲避收费和拥堵","不走高速躲避收费和拥堵"};
			routePreferExWindow = new SingleChoiceWindow(mActivity,choices);
			routePreferExWindow.setOnChoiceListener(new SingleChoiceView.OnChoiceListener() {
				
				@Override
				public void onChoice(SingleChoiceView view, int position) {
					Log.e("onChoice:%s", position);
					showSetProgressDialog();
					// The number is sent as a quoted string. onRecvConfig still reads replies with
					// getInt, which org.json accepts for numeric strings.
					String json = String.format("{\"routePreferEx\":\"%s\"}", position);//规划偏好 0：速度快(默认) 1：费用少 2：路程短 3：不走高速 4：躲避拥堵 5：不走高速且避免收费 6：不走高速且躲避拥堵 7 ：躲避收费和拥堵  8：不走高速躲避收费和拥堵 
					DataPacketEventUtil.sendSetAutoMapConfig(json);
				}
			});
		}
		routePreferExWindow.showAtLocation(mActivity.findViewById(R.id.main_fragment), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		// The selection is set after showing, using the cached value, which is -1 when no config
		// has arrived yet.
		routePreferExWindow.setChoice(routePreferEx);
	}
	
	private void showSwitchView(){
		if(switchViewWindow == null){
			String[] choices = {"切换2D车上","切换2D北上","切换3D车上"};
			switchViewWindow = new SingleChoiceWindow(mActivity,choices);
			switchViewWindow.setOnChoiceListener(new SingleChoiceView.OnChoiceListener() {
				
				@Override
				public void onChoice(SingleChoiceView view, int position) {
					Log.e("onChoice:%s", position);
					showSetProgressDialog();
					String json = String.format("{\"switchView\":\"%s\"}", position);//0 切换2D车上1 切换2D北上 2 切换3D车上
					DataPacketEventUtil.sendSetAutoMapConfig(json);
				}
			});
		}				
		switchViewWindow.showAtLocation(mActivity.findViewById(R.id.main_fragment), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		switchViewWindow.setChoice(switchView);
	}
	
	private void showRoutePrefer(){
		if(routePreferWindow == null){				
			// The route window is built as a RoutePreferChoiceWindow but stored under its
			// MultiChoiceWindow type.
			routePreferWindow = new RoutePreferChoiceWindow(mActivity);
			routePreferWindow.setOnChoiceListener(new MultiChoiceView.OnChoiceListener() {
				
				@Override
				public void onChoice(MultiChoiceView view, int choices, int position, boolean isChecked) {
					showSetProgressDialog();
					// This sends the combined choices value reported by the window, not the tapped
					// position or its checked state.
					String json = String.format("{\"routePrefer\":\"%s\"}", choices);//规划偏好 0：速度快(默认) 1：避收费
					DataPacketEventUtil.sendSetAutoMapConfig(json);
				}
			});
		}				
		routePreferWindow.showAtLocation(mActivity.findViewById(R.id.main_fragment), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		routePreferWindow.updateChoices(routePrefer);
	}
	
	private void showPreView(){
		showSetProgressDialog();
		// Every tap sends the fixed value 0. Nothing is read back into a field for this key.
		String json = String.format("{\"isShowPreview\":\"%s\"}", 0);//isShowPreview 0不显示1 显示
		DataPacketEventUtil.sendSetAutoMapConfig(json);
	}	
	
	private void naviExit(){
		showSetProgressDialog();
		// This is a one-shot command with a fixed 0, like appExit below.
		String json = String.format("{\"naviExit\":\"%s\"}", 0);
		DataPacketEventUtil.sendSetAutoMapConfig(json);
	}
	
	private void appExit(){
		showSetProgressDialog();
		String json = String.format("{\"appExit\":\"%s\"}", 0);
		DataPacketEventUtil.sendSetAutoMapConfig(json);
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tb_traffic:
			showSetProgressDialog();
			// Checked sends 0 and unchecked sends 1. The receive path uses the same mapping, where
			// 0 sets the toggle checked.
			String json = String.format("{\"traffic\":\"%s\"}", isChecked ? 0 : 1);//是否显示交通路况 0 不显示 1显示
			DataPacketEventUtil.sendSetAutoMapConfig(json);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new get request goes out on every resume. The dialog is shown before sending so the
		// reply can cancel it. If no reply comes within 15000 ms, a failure toast appears.
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "GetAutoMapConfig");
		dialog.setMessage("正在获取配置...");
		dialog.setTimeOut(15000);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("获取配置失败！");
			}
		});
		dialog.show();
		DataPacketEventUtil.sendGetAutoMapConfig();
	}
	
	/**
	 * Each key is optional; a key that is missing keeps its previous cached value. The updateView
	 * flag is true only for get replies.
	 */
	private void onRecvConfig(String json,boolean updateView) {
		try {
			JSONObject job = new JSONObject(json);
			if (job.has("traffic")) {
				traffic = job.getInt("traffic");
				if(updateView){
					// ArgsRunnable carries the value as it was at post time, so the posted UI
					// update uses that value even if the field changes in between.
					ThreadExecutor.post(new ArgsRunnable(traffic) {
						
						@Override
						public void run() {
							int traffic = (Integer) getArgs(0);
							if(tb_traffic != null){
								tb_traffic.setOnCheckedChangeListener(null);
								// The listener is removed around setChecked so that the
								// programmatic change does not trigger onCheckedChanged and send a
								// set request.
								tb_traffic.setChecked(traffic == 0 ? true : false);
								tb_traffic.setOnCheckedChangeListener(AutoMapConfigFragment.this);
							}
						}
					});
				}
				
			}
			
			if (job.has("switchView")) {
				switchView = job.getInt("switchView");
				if(updateView){
					// Only a window that is currently showing gets refreshed. A closed window
					// picks up the cached value the next time it is shown.
					if(switchViewWindow != null && switchViewWindow.isShowing()){
						ThreadExecutor.post(new ArgsRunnable(switchView) {
							
							@Override
							public void run() {
								int switchView = (Integer) getArgs(0);
								if(switchViewWindow != null){
									switchViewWindow.setChoice(switchView);
								}
							}
						});
						
					}
				}
			}
			
			if (job.has("routePrefer")) {
				routePrefer = job.getInt("routePrefer");
				if(updateView){
					if(routePreferWindow != null && routePreferWindow.isShowing()){
						ThreadExecutor.post(new ArgsRunnable(routePrefer) {
							
							@Override
							public void run() {
								int routePrefer = (Integer) getArgs(0);
								if(routePreferWindow != null){
									routePreferWindow.updateChoices(routePrefer);
								}
							}
						});
					}
				}
			}
			
			if (job.has("routePreferEx")) {
				routePreferEx = job.getInt("routePreferEx");
				if(updateView){
					if(routePreferExWindow != null && routePreferExWindow.isShowing()){
						ThreadExecutor.post(new ArgsRunnable(routePreferEx) {
							
							@Override
							public void run() {
								int routePreferEx = (Integer) getArgs(0);
								if(routePreferExWindow != null){
									routePreferExWindow.setChoice(routePreferEx);
								}
							}
						});
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showSetProgressDialog(){
		// Every set action reuses this one tag, so any set reply cancels whichever set dialog is
		// current.
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "SetAutoMapConfig");
		dialog.setMessage("正在设置配置...");
		dialog.setTimeOut(15000);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("操作失败！");
			}
		});
		dialog.show();
	}
	
	
}
