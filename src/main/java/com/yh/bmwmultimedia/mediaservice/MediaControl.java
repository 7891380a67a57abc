/*
 * Defines the broadcast action, the extra key and the integer message types for remote media
 * control, plus a helper that sends one message. MediaServiceReceiver.handleRemoteMsg reads it
 * back.
 */
package com.yh.bmwmultimedia.mediaservice;

import android.content.Context;
import android.content.Intent;

public class MediaControl {
	public static final String MP_MSG_ACTION = "yh.media.remote_control";
	public static final String MP_MSG_KEY = "msg_type";
	public static final int	MP_NEXT = 0;
	public static final int MP_PREV = 1;
	public static final int MP_PLAY = 2;
	public static final int MP_STOP = 3;
	public static final int MP_PAUSE = 4;

	/**
	 * 发送音频控制广播
	 * @param pContext
	 * @param pMsgType
	 */
	public static void mediaRemoteControlMsg(Context pContext , int pMsgType){
		// An implicit intent carrying only the action reaches every receiver registered for it; a
		// type outside the MP_ constants is sent as is but matches no case in handleRemoteMsg.
		Intent _intent = new Intent(MP_MSG_ACTION);
		_intent.putExtra(MP_MSG_KEY, pMsgType);
		pContext.sendBroadcast(_intent);
	}



}
