/*
 * Turns Android media-button broadcasts into numeric commands sent through the CmdServiceProxy
 * singleton. Only events whose action is not ACTION_DOWN send anything, so a normal press and
 * release sends one command, on release. For next, previous, play, pause and stop the codes match
 * those MediaServiceReceiver.handleRemoteMsg sends in music mode.
 */
package com.yh.bmwmultimedia.mediaservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.yh.log.Log;
import com.yh.multimedia.cmdservice.CmdServiceProxy;

public class MediaButtonReceiver  extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		// Any other broadcast routed to this receiver is ignored before the key-event extra is
		// read.
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			return;
		}
		KeyEvent event = (KeyEvent) intent
				.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		Log.i("MediaButtonReceiver Action：%s KeyEvent：%s", intentAction,event.toString());
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();

		/**
		 * <code>KEYCODE_MEDIA_STOP = 86;</code> int MP_STOP=3;
		 * <code>KEYCODE_MEDIA_NEXT = 87;</code> int MP_NEXT=0;
		 * <code>KEYCODE_MEDIA_PREVIOUS = 88;</code> int MP_PREV=1;
		 * <code>KEYCODE_MEDIA_PLAY_PAUSE = 85;</code>
		 * int MP_PLAY=2;MP_PAUSE=4;
		 */

		if (KeyEvent.ACTION_DOWN != keyAction) {
			// For example, a NEXT press delivers ACTION_DOWN then ACTION_UP; only the ACTION_UP
			// pass reaches this chain and sends code 3.
			if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
				CmdServiceProxy.getInstance().sendCmd(
						3, null, 0);
			} else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
				CmdServiceProxy.getInstance().sendCmd(
						4, null, 0);
			} else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
				// The play/pause toggle has its own code, 9, which the MediaControl path never
				// sends.
				CmdServiceProxy.getInstance().sendCmd(
						9, null, 0);
			} else if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode) {
				CmdServiceProxy.getInstance().sendCmd(
						1, null, 0);
			} else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode) {
				CmdServiceProxy.getInstance().sendCmd(
						2, null, 0);
			} else if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
				// headset hook key is ignored
			}else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
				CmdServiceProxy.getInstance().sendCmd(
						5, null, 0);
			} else if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
				// Fast forward and rewind have no MediaControl counterpart, so only hardware
				// buttons produce codes 7 and 8.
				CmdServiceProxy.getInstance().sendCmd(
						7, null, 0);
			} else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
				CmdServiceProxy.getInstance().sendCmd(
						8, null, 0);
			}
		}
	}
}
