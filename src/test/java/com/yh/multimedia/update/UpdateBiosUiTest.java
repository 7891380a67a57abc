package com.yh.multimedia.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.yh.Await;
import com.yh.mediaprovider.MediaFileManagerTest;
import com.yh.mediaprovider.manager.DeviceManager;
import com.yh.multimedia.communication.protocol.FRAME_APP;
import com.yh.multimedia.communication.serial.CarPort;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateBiosUiTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File usb = MediaFileManagerTest.device("usb");
	private final File firmware = new File(usb, "固件升级/主单元/main.Bin");
	private CarPort car;

	@Before
	public void setUp() throws Exception {
		car = CarPort.connect(app);
	}

	@After
	public void tearDown() {
		car.close();
		DeviceManager.getInstance(app).onDestroy();
		firmware.delete();
		firmware.getParentFile().delete();
		firmware.getParentFile().getParentFile().delete();
		usb.delete();
	}

	private static byte[] body(FRAME_APP frame) {
		return Arrays.copyOf(frame.getUserBuf(), frame.getLen());
	}

	@Test
	public void aChosenFirmwareFileIsSentInTheBlocksTheCarAsksFor() throws Exception {
		firmware.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(firmware)) {
			out.write("123456789".getBytes());
		}
		DeviceManager.getInstance(app);
		MediaFileManagerTest.broadcast(Intent.ACTION_MEDIA_MOUNTED, usb);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateBiosUi ui = new UpdateBiosUi(activity);
		final List<String> events = new CopyOnWriteArrayList<String>();
		ui.setUpdateUICallBack(new UpdateUi.UpdateUICallBackAdapter() {
			public void setStartUpdateFlag() {
				events.add("start");
			}

			public void setProgress(int cur, int total) {
				events.add(cur + "/" + total);
			}

			public void setUpdateAppResult(boolean done, int error) {
				events.add(done + " " + error);
			}
		});
		Await.until("the drive", () -> DeviceManager.getInstance(app).getTotalDevicesList().size() == 1);
		ui.show();
		Await.until("the file list", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(new byte[] { 1 }, body(car.receive(1, 2)));
		car.send(1, 2, 12, 0, (byte) 1);
		car.receive(1, 0xff);
		car.send(1, 0xff, 12, 0, (byte) 1, (byte) 10, (byte) 10, (byte) 3, (byte) 0);
		car.send(1, 3, 12, 0, (byte) 0, (byte) 0);
		// link 0, file 0, 9 bytes, CRC-16 0x31c3, blocks of 112, no name
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 9, 0x31, (byte) 0xc3, 0, 112, 0 }, body(car.receive(1, 3)));
		car.send(1, 3, 12, 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 2, (byte) 0, (byte) 4);
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 2, '3', '4', '5', '6' }, body(car.receive(1, 3)));
		car.send(1, 3, 12, 0, (byte) 18, (byte) 0, (byte) 1, (byte) 1);
		car.receive(1, 3);
		Await.until("the result", () -> events.size() == 3);
		assertEquals(List.of("start", "6/9", "true 0"), events);
	}
}
