/*
 * Turns touch gestures on this screen into commands for the car unit, and shows the result in one
 * shared dialog layout. A vertical swipe steps the volume and sends raise or drop packets. A
 * two-finger pinch sends one map zoom in or zoom out packet when the pinch ends. mInit must run
 * before any touch, because it builds the detectors and finds the views that every later callback
 * uses. onResume asks the peer for volume and mode, and handlerReceiveData turns the replies into
 * voiceSize. onNewIntent stores the entry action, which onBackPressed and the control button use
 * to pick where to go.
 */
package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.network.BleClientSocket;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.protocol.ProtocolParam;
import com.yh.carcontrol.protocol.Socket;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.base.BaseFragmentActivity;
import com.yh.carcontrol.view.component.MyOnGestureListener;
import com.yh.executor.ArgsRunnable;
import com.yh.executor.ThreadExecutor;
import com.yh.log.Log;

import java.io.UnsupportedEncodingException;

/**
 * 手势控制
 */
public class GestureFragment extends BaseFragment implements
		View.OnClickListener, MyOnGestureListener.IOnGestureViewListener,
		BaseFragmentActivity.IOnGestureDismissView{

	/**
	 * Built in mInit as a 2000 ms countdown with 1000 ms ticks; showTimerView starts it and it
	 * drives timeText.
	 */
	private TimeCount timeCount; // 倒计时
	private BaseFragmentActivity activity;
	private RelativeLayout dialogLayout; // 弹出的布局
	private TextView timeText; // 倒计时的文本
	private ImageView dialogImage;
	private TextView dialogTextView;

	/**
	 * Product of every scale factor the detector reports, across all pinches; nothing resets it.
	 */
	private float mScaleFactor = 1.f;
	/**
	 * Vertical drag in pixels, from the touch-down point, that must be exceeded before any volume
	 * step happens.
	 */
	private final int SCROLL_MIN_DISTANCE = 100;
	private OnGestureListener onGestureListener;
	private GestureDetector gestureDetector;

	private ScaleGestureDetector mScaleDetector; // 双指缩放

	/**
	 * Set by ScaleListener.onScale and cleared on ACTION_UP, so a pinch stops onScroll from
	 * changing the volume until all fingers lift.
	 */
	private boolean isOnScale = false;
	/**
	 * Shown volume in percent, changed in steps of 10; a GET_NAVIVOICE reply overwrites it, and a
	 * mode-1 reply sets it to 0.
	 */
	private int voiceSize = 50;
	/**
	 * mScaleFactor as it was at the previous onScale call, used to tell whether the pinch grew or
	 * shrank.
	 */
	private float zoomSize = 0;
	/**
	 * Written only by onNewIntent; onClick and onBackPressed read it.
	 */
	private String currentAction;

	/** 进入本界面的来源 action **/
	public static String COME_IN_FROM_MAP = "com.yh.mapview";
	public static String COME_IN_FROM_SLIDDING = "com.yh.slidding";
	protected void mInit() {
		timeCount = new TimeCount(2000, 1000);
		onGestureListener = new OnGestureListener();
		gestureDetector = new GestureDetector(mActivity, onGestureListener);
		mScaleDetector = new ScaleGestureDetector(mActivity,
				new ScaleListener());
		dialogLayout = (RelativeLayout) mRootView
				.findViewById(R.id.tips_dialog_layout);
		dialogImage = (ImageView) mRootView.findViewById(R.id.dialog_image);
		dialogTextView = (TextView) mRootView.findViewById(R.id.dialog_text);
		timeText = (TextView) mRootView.findViewById(R.id.stopwatch_textView);
		// The root view takes every touch and hands it to both detectors.
		mRootView.setOnTouchListener(onTouchListener);
		mRootView.findViewById(R.id.control_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		mRootView.findViewById(R.id.nav_right_icon).setOnClickListener(this);
		// Registers this fragment so showTimerView and dismissSwitchView get called from outside.
		MyOnGestureListener.setIOnGestureViewListener(this);
		mActivity.setIOnGestureDismissView(this);
	}

	@Override
	public void showTimerView() {
		// 展示倒计时
		ThreadExecutor.post(new Runnable() {
			@Override
			public void run() {
				dialogLayout.setVisibility(View.VISIBLE);
				dialogImage.setImageResource(R.drawable.stopwatch);
				dialogTextView.setText("2秒后切换车机界面");
				timeText.setVisibility(View.VISIBLE);
				timeCount.start();
			}
		});
	}

	@Override
	public void onConnectChange(Socket socket, final boolean isConnect) {
		// 修改Connect布局 的右侧状态图标
		super.onConnectChange(socket, isConnect);
		// ArgsRunnable carries socket and isConnect into the posted task, where getArgs reads them
		// back by index 0 and 1.
		ThreadExecutor.post(new ArgsRunnable(socket, isConnect) {
			@Override
			public void run() {
				ImageButton icon = (ImageButton) mRootView
						.findViewById(R.id.nav_right_icon);
				Socket socket = (Socket) getArgs(0);
				boolean isConnect = (Boolean) getArgs(1);
				if (icon != null) {
					// A connected socket that is not BLE leaves the icon as it is; a null socket
					// or a disconnect restores the default icon.
					if (socket != null && isConnect) {
						if (socket instanceof BleClientSocket) {
							// 蓝牙的图标
							icon.setImageResource(R.drawable.selector_bluetooth);
						}
					} else {
						icon.setImageResource(R.drawable.selector_top_bar_right);
					}
				}
			}
		});

		// On any disconnect the user sees a toast and the screen goes back as if Back were
		// pressed.
		if (!isConnect) {
			ThreadExecutor.post(new Runnable() {
				@Override
				public void run() {
					// 特殊处理 蓝牙 连接 弹出一个 Toast 提醒接断开
					ThreadExecutor.showToast("蓝牙连接已断开!");
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gesture_fragment, container, false);
	}

	// 滑动调节音量时已处理的距离
	int temp = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			onBackPressed();
			break;
		case R.id.nav_right_icon:
			changeFragment(ConnectFragment.class.getName(), new Intent(
					"com.yh.action.show.connect"));
			break;
		case R.id.control_btn:
			// Passes the stored entry action on as the intent action for MouseControlFragment.
			Intent intent = new Intent(currentAction);
			changeFragment(MouseControlFragment.class.getName(), intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			currentAction = action;
		}
	}

	private int voiceLevel = 0; // 音量大小
	private int voiceMode = 0;

	@Override
	public void onResume() {
		super.onResume();
		// 请求获取音量
		if (ClientSocket.getInstance().isConnected()) {
			DataPacketEventUtil.sendGetVoice();
			DataPacketEventUtil.sendGetVoiceMode();
		} else {
			voiceLevel = 50;
		}
	}

	@Override
	public void handlerReceiveData(byte[] socketByte, int socketDataSize) {
		// Replies arrive as packets whose action data is text encoded as UTF-16LE.
		DataPacket dataPacket = new DataPacket(socketByte, socketDataSize);
		String voiceString;
		int actionId = dataPacket.getActionId();
		try {
			switch (actionId) {
			case ProtocolParam.MAP_ZOOM_IN:
				Log.e("MAP_ZOOM_IN "
						+ new String(dataPacket.getActionData(),
								"UTF-16LE"));
				break;
			case ProtocolParam.MAP_ZOOM_OUT:
				Log.e("MAP_ZOOM_OUT "
						+ new String(dataPacket.getActionData(),
								"UTF-16LE"));
				break;
			case ProtocolParam.DROP_NAVI_VIOCE:
				Log.e("DROP_NAVI_VIOCE "
						+ new String(dataPacket.getActionData(),
								"UTF-16LE"));
				break;
			case ProtocolParam.IMPROVE_NAVI_VIOCE:
				break;
			case ProtocolParam.GET_NAVIVOICE:
				voiceString = new String(dataPacket.getActionData(),
						"UTF-16LE");
				// An empty reply leaves voiceSize unchanged, and non-numeric text throws
				// NumberFormatException, which is caught below; a reply of "70" sets voiceSize to
				// 70.
				if (!voiceString.equals("")) {
					voiceLevel = Integer.parseInt(voiceString);
					voiceSize = voiceLevel;
				}
				break;
			case ProtocolParam.GET_NAVIVOICEMODE:
				voiceString = new String(dataPacket.getActionData(),
						"UTF-16LE");
				// Mode 1 forces the shown volume to 0; empty text here throws
				// NumberFormatException and is caught.
				voiceMode = Integer.parseInt(voiceString);
				if (voiceMode == 1) {
					voiceSize = 0;
				}
				break;
			default:
				break;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	@Override
	public boolean onBackPressed() {
		// Always returns true; only the map and sliding entry actions navigate, and the sliding
		// case also reopens the menu.
		if(currentAction.equals(COME_IN_FROM_MAP)){
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			changeFragment(IWantToGoFragment.class.getName(), intent);
		}else if(currentAction.equals(COME_IN_FROM_SLIDDING)){
			Intent intent = new Intent();
			intent.setAction("com.yh.showloaction");
			changeFragment(IWantToGoFragment.class.getName(), intent);
			mActivity.showMenu();
		}
		return true;
	}

	/**
	 * 
	 * 倒计时
	 * 
	 */

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The dialog stays visible with the switching message until ACTION_UP or
			// dismissSwitchView hides it.
			dialogImage.setImageResource(R.drawable.exchange);
			dialogTextView.setText("正在切换车机界面");
			timeText.setVisibility(View.GONE);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the time, so 1500 ms left shows "1S".
			timeText.setText(millisUntilFinished / 1000 + "S");
		}
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The scale detector runs first, so isOnScale is already set before onScroll checks it
			// for the same event.
			mScaleDetector.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
			// ACTION_UP comes only when the last finger lifts; it hides the dialog and re-arms
			// scrolling and step tracking.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dialogLayout.setVisibility(View.GONE);
				isOnScale = false;
				temp = 0;
			}
			return true;
		}
	};

	/**
	 * 
	 * 监听声音的大小滑动
	 * 
	 */

	private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			int abs, persent;
			// Measured from the gesture's down point, not per event, and positive when the finger
			// moves up.
			float distance = e1.getY() - e2.getY();
			abs = (int) Math.abs(distance);
			if (abs > SCROLL_MIN_DISTANCE && !isOnScale) {
				// Rounds down to a whole hundred, and temp holds the last hundred already used:
				// dragging up 150 gives 100 (one step, temp 100), then 250 gives 200 (a second
				// step). Reaching 100 exactly does nothing, because abs must exceed
				// SCROLL_MIN_DISTANCE.
				persent = 100 * (abs / 100);
				if (distance > 0) {
					if (persent - temp >= 100 && voiceSize < 100) {
						voiceSize = voiceSize + 10;
						temp = persent;
						DataPacketEventUtil.sendImproveVoice();
					}
				} else if (persent - temp >= 100 && voiceSize > 0) {
					voiceSize = voiceSize - 10;
					temp = persent;
					DataPacketEventUtil.sendDropVoice();
				}
				dialogLayout.setVisibility(View.VISIBLE);
				// Clamps only the text; voiceSize itself is left as it is.
				if (voiceSize > 100) {
					dialogTextView.setText("音量 100%");
				} else if (voiceSize < 0) {
					dialogTextView.setText("音量 0%");
				} else {
					dialogTextView.setText("音量 " + voiceSize + "%");
				}
				if (voiceSize <= 0) {
					dialogImage.setImageResource(R.drawable.mute_gesture);
				} else {
					dialogImage.setImageResource(R.drawable.voice);
				}
			}
			return true;
		}

	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		boolean zoomIn  = true; // true ：放大  false ： 缩小

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			isOnScale = true;
			// The running product is kept positive, so it compares directly with zoomSize.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.abs(mScaleFactor);
			float scalesize = mScaleFactor;
			scalesize = scalesize - zoomSize;
			// A shrinking factor means zoom out, and so does the very first call if the factor is
			// unchanged while zoomSize is still 0; an unchanged factor later keeps the previous
			// direction.
			if (scalesize < 0 || (scalesize == 0 && zoomSize == 0)) {
				zoomIn = false;
				dialogTextView.setText("缩小地图");
				dialogImage.setImageResource(R.drawable.zoom_out_gesture);
			} else if (scalesize > 0) {
				zoomIn = true;
				dialogTextView.setText("放大地图");
				dialogImage.setImageResource(R.drawable.zoom_in_gesture);
			}

			zoomSize = mScaleFactor;
			dialogLayout.setVisibility(View.VISIBLE);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Sends one packet per pinch, in whichever direction the last onScale call chose.
			super.onScaleEnd(detector);
			if(zoomIn) { // 放大
				DataPacketEventUtil.sendMapZoomIn();
			}else { // 缩小
				DataPacketEventUtil.sendMapZoomOut();
			}
		}
	}

	@Override
	public void dismissSwitchView() {
		ThreadExecutor.post(new Runnable() {
			@Override
			public void run() {
				// Hides the dialog from outside, for example to end the countdown display early.
				dialogLayout.setVisibility(View.GONE);
			}
		});
	}
}
