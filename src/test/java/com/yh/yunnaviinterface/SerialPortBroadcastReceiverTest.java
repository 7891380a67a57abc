package com.yh.yunnaviinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.yh.global.Settings;
import com.yh.global.TempGlobalDatabase;
import com.yh.multimedia.MultiMedia_State;
import com.yh.multimedia.communication.protocol.FRAME_APP;
import com.yh.multimedia.communication.serial.CarPort;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SerialPortBroadcastReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SerialPortBroadcastReceiver receiver = new SerialPortBroadcastReceiver();
	private CarPort car;

	@Before
	public void setUp() throws Exception {
		TempGlobalDatabase.use(app);
		car = CarPort.connect(app);
		receiver.registerReceiver(app);
	}

	@After
	public void tearDown() {
		receiver.unregisterReceiver(app);
		car.close();
	}

	private static byte[] body(FRAME_APP frame) {
		return Arrays.copyOf(frame.getUserBuf(), frame.getLen());
	}

	@Test
	public void theNavigationAppsBroadcastsReachTheCar() throws Exception {
		app.sendBroadcast(new Intent(SerialPortBroadcastReceiver.ACTION_NAVI_ONSHOWN));
		app.sendBroadcast(new Intent(SerialPortBroadcastReceiver.ACTION_NAVI_ONSOUNDSSTART));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new byte[] { 1 }, body(car.receive(48, 0x29)));
		assertArrayEquals(new byte[] { 1 }, body(car.receive(48, 0x27)));
		assertTrue(MultiMedia_State.getInstance().getHandleInfo().getNaviRunning());
	}

	@Test
	public void theNaviVoiceIsStoredAndSetOnTheMusicStreamUnlessMuted() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		ReflectionHelpers.setStaticField(NaviVocieManager.class, "instance", null);
		NaviVocieManager voice = NaviVocieManager.getInstance(app);
		voice.savaNaviVoice(150);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		voice.savaNaviVoiceMode(Settings.NAVIVOICEMODE_OFF);
		voice.savaNaviVoice(50);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(50, Settings.readNaviVoice(app));
	}
}
