package com.yh.bmwmultimedia.mediaservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.yh.Await;
import com.yh.library.utils.InjectedKeys;
import com.yh.multimedia.cmdservice.CmdServiceProxy;
import com.yh.multimedia.cmdservice.ICmdHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InjectedKeys.class)
public class MediaButtonReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> commands = new ArrayList<Integer>();
	private final ICmdHandler player = new ICmdHandler() {
		@Override
		public boolean onCmdHandle(int cmd, byte[] data, int len) {
			commands.add(cmd);
			return true;
		}
	};

	@After
	public void tearDown() {
		CmdServiceProxy.getInstance().unRegister(player);
		MediaServiceReceiver.setIsMusicMode(false);
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent button(int action, int code) {
		return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
	}

	@Test
	public void releasedMediaButtonsAndRemoteMessagesReachThePlayer() {
		CmdServiceProxy.getInstance().register(player);
		broadcast(button(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
		broadcast(button(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
		MediaServiceReceiver.setIsMusicMode(true);
		broadcast(new Intent(MediaControl.MP_MSG_ACTION).putExtra(MediaControl.MP_MSG_KEY, MediaControl.MP_PAUSE));
		assertEquals(List.of(com.yh.multimedia.cmdservice.CmdId.CMD_MEDIA_PLAYER_NEXT, com.yh.multimedia.cmdservice.CmdId.CMD_MEDIA_PLAYER_PAUSE), commands);
	}

	@Test
	public void outsideMusicModeRemoteMessagesPressMediaKeys() throws Exception {
		InjectedKeys.clear();
		MediaControl.mediaRemoteControlMsg(app, MediaControl.MP_NEXT);
		Await.until("the key", () -> !InjectedKeys.pressed().isEmpty());
		assertEquals(List.of(KeyEvent.KEYCODE_MEDIA_NEXT), InjectedKeys.pressed());
	}

	@Test
	public void otherIntentsAreIgnored() {
		new MediaButtonReceiver().onReceive(app, new Intent("yh.media.other"));
	}
}
