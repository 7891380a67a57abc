package com.yh;

import android.app.Application;
import android.database.Cursor;

import com.yh.multimedia.BaseInterface;
import com.yh.multimedia.MessageCenter;
import com.yh.multimedia.common.R;
import com.yh.multimedia.communication.protocol.FRAME_APP;
import com.yh.multimedia.communication.serial.CarPort;
import com.yh.multimedia.communication.serial.SerialPortManager;
import com.yh.multimedia.config.Config;
import com.yh.multimedia.config.ConfigFile;
import com.yh.multimedia.config.ConfigManager;
import com.yh.multimedia.preference.SystemSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: a head unit's app starting the bundled libraries under Robolectric, with
 * a pseudo-terminal as the car's serial line. Run it with `mvn -q test -Dtest=LibrariesExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class LibrariesExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConfigManager.initConfig(app, ConfigFile.loadConfigFile(app.getResources().openRawResource(R.raw.config)));
		System.out.println("start-up configuration: navigation app " + Config.NAVI_PACKAGENAME + ", Wi-Fi hotspot "
				+ Config.WIFI_AP_SUPPORTED);
		try (Cursor touch = app.getContentResolver().query(SystemSettings.URI_TOUCHENABLE, null, null, null, null)) {
			touch.moveToFirst();
			System.out.println("settings provider: touch enabled = " + touch.getString(1));
		}

		CarPort car = CarPort.connect(app);
		BaseInterface screen = new BaseInterface() {
			@Override
			public void recvMsg(int code, Object value) {
				System.out.println("from the car: message " + code + " " + value);
			}
		};
		MessageCenter.addPassage(screen);
		car.send(0, 2, 12, 1, (byte) 0x12, (byte) 0x34);
		car.send(1, 0x12, 12, 3, "MOST 2.1".getBytes());
		SerialPortManager.getInstance().naviShown();
		FRAME_APP frame = car.receive(48, 0x29);
		System.out.println("to the car: navigation shown, frame " + frame.getFunctionID() + "/" + frame.getPropertyID()
				+ " value " + frame.getUserBuf()[0]);
		Thread.sleep(200);
		MessageCenter.removePassage(screen);
		car.close();
	}
}
