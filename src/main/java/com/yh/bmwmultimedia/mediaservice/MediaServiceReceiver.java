/*
 * Routes two broadcast actions. The multimedia message action dispatches on a string type to the
 * serial port, either a full-screen flag or text to show on the car. The remote-control action
 * forwards an MP_ code as a simulated media key or as a CmdServiceProxy command, chosen by the
 * static music-mode flag. Serial work only happens once SerialPortManager reports it is
 * initialized; otherwise the message is dropped.
 */
package com.yh.bmwmultimedia.mediaservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.yh.library.utils.SimulateActions;
import com.yh.library.utils.Tools;
import com.yh.log.Log;
import com.yh.multimedia.cmdservice.CmdServiceProxy;
import com.yh.multimedia.communication.serial.SerialPortManager;

/**
 * 注册各个消息的 广播接收器
 */
public class MediaServiceReceiver extends BroadcastReceiver {

	/**
	 * Static, so one value is shared by every receiver instance and by the static handlers; false
	 * selects simulated key clicks, true selects direct commands.
	 */
	public static boolean mIsMusicMode = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// An exception thrown while reading extras or calling the serial layer is printed here
		// instead of propagating out of onReceive.
		try {
			String actionType = intent.getAction();
			if (TextUtils.isEmpty(actionType))
				return;
			if (actionType.equals(MediaServiceMsg.action)) {
				String msgType = intent.getStringExtra(MediaServiceMsg.msgName);
				if (TextUtils.isEmpty(msgType))
					return;

				// Types are compared case-insensitively, so "fullscreen" and "FullScreen" both
				// match.
				if (msgType.equalsIgnoreCase(MediaServiceMsg.MsgType.showStringToCar)) {
					// A missing extra yields null, which is passed on unchanged to the serial
					// layer.
					String strings = intent.getStringExtra(MediaServiceMsg.MsgType.showStringToCar);
					MediaServiceReceiver.handleShowCharToCarMsg(strings);
				}
				/* 是否全屏播放 */
				else if (msgType.equalsIgnoreCase(MediaServiceMsg.MsgType.fullScreen)) {
					// A broadcast without the boolean extra is treated as not full screen.
					boolean isFullScreenPlay = intent.getBooleanExtra(MediaServiceMsg.MsgType.fullScreen,
							false);
					handleFullScreentMsg(isFullScreenPlay);
					Log.d("isFullScreenPlay=%s", isFullScreenPlay);
				}
			} else if (actionType.equals(MediaControl.MP_MSG_ACTION)) {
				// 音乐控制广播消息 处理
				handleRemoteMsg(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置当前音乐模式
	 *
	 * @param pIsMusicMode
	 */
	public static void setIsMusicMode(boolean pIsMusicMode) {
		mIsMusicMode = pIsMusicMode;
	}

	public static void handleFullScreentMsg(boolean isFullScreenPlay) {
		// Before the serial port is initialized the request is discarded, not queued.
		if (SerialPortManager.getInstance().isInit()) {
			SerialPortManager.getInstance().setFullScreen(isFullScreenPlay);
		}
	}

	public static void handleShowCharToCarMsg(String strings) {
		if (SerialPortManager.getInstance().isInit()) {
			Log.d("showSongNametoCar:%s",strings);
			SerialPortManager.getInstance().showSongNametoCar(strings);
		}
	}

	public static void handleRemoteMsg(Intent intent) {
		// A missing extra gives -1, which matches no case in either switch, so nothing is sent.
		int type = intent.getIntExtra(MediaControl.MP_MSG_KEY, -1);
		Log.d("MediaControl.MP_MSG_ACTION:%s",type);
		// Outside music mode the request is replayed as a simulated media key click.
		if (!mIsMusicMode) {
			SimulateActions Actions = SimulateActions
					.getInstance();
			switch (type) {
				case MediaControl.MP_NEXT:
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_NEXT);
					break;
				case MediaControl.MP_PREV:
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
					break;
				case MediaControl.MP_PLAY:
					// KEYCODE_MEDIA_PLAY and KEYCODE_MEDIA_PAUSE exist from API 11; older systems
					// get the play/pause toggle for both play and pause.
					if (Tools.getSDKVersionNumber() >= 11) {
						Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PLAY);
					} else {
						Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
					}
					break;
				case MediaControl.MP_STOP:
					Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_STOP);
					break;
				case MediaControl.MP_PAUSE:
					if (Tools.getSDKVersionNumber() >= 11) {
						Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PAUSE);
					} else {
						Actions.SendKeyEventSyncClick(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
					}
					break;
				default:
					break;
			}
		} else {
			// In music mode the same codes as MediaButtonReceiver are sent: next 3, previous 4,
			// play 1, pause 2, stop 5.
			switch (type) {
				case MediaControl.MP_NEXT:
					CmdServiceProxy.getInstance().sendCmd(
							3, null, 0);
					break;
				case MediaControl.MP_PREV:
					CmdServiceProxy.getInstance().sendCmd(
							4, null, 0);
					break;
				case MediaControl.MP_PLAY:
					CmdServiceProxy.getInstance().sendCmd(
							1, null, 0);
					break;
				case MediaControl.MP_STOP:
					CmdServiceProxy.getInstance().sendCmd(
							5, null, 0);
					break;
				case MediaControl.MP_PAUSE:
					CmdServiceProxy.getInstance().sendCmd(
							2, null, 0);
					break;
				default:
					break;
			}
		}

	}

}
