package com.yh.telecontrol;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.yh.Await;
import com.yh.library.utils.InjectedKeys;
import com.yh.multimedia.MultiMedia_State;
import com.yh.multimedia.communication.serial.CarPort;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InjectedKeys.class)
public class OperateProtocolDecodeTest {
	private CarPort car;

	@Before
	public void setUp() throws Exception {
		car = CarPort.connect(RuntimeEnvironment.getApplication());
		InjectedKeys.clear();
	}

	@After
	public void tearDown() {
		car.close();
		MultiMedia_State.getInstance().getHandleInfo().setNaviRunning(false);
	}

	private List<Integer> awaitPressed(int count) throws InterruptedException {
		Await.until("key presses", () -> InjectedKeys.pressed().size() >= count);
		return InjectedKeys.pressed();
	}

	@Test
	public void theSteeringWheelsBackKeyIsPressed() throws Exception {
		car.send(48, 32, 12, 0, (byte) 4);
		assertEquals(List.of(KeyEvent.KEYCODE_BACK), awaitPressed(1));
	}

	@Test
	public void upAndDownMoveTheMapWhileNavigationRunsElsePageTheList() throws Exception {
		OperateProtocolDecode.ProtocolParse(64);
		MultiMedia_State.getInstance().getHandleInfo().setNaviRunning(true);
		OperateProtocolDecode.ProtocolParse(65);
		assertEquals(List.of(KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_DPAD_DOWN), awaitPressed(2));
	}
}
