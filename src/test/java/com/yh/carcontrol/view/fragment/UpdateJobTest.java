package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.yh.apis.jxpkg.parser.PkgParser;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.network.ClientSocket;
import com.yh.carcontrol.network.ClientSocketConnectManager;
import com.yh.carcontrol.protocol.DataPacket;
import com.yh.carcontrol.utils.Utils;
import com.yh.library.utils.RemoteVersion;
import com.yh.library.utils.TimeTask;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update screen, log-out and the server address dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
	private static final String BASE_INFO = "{\"soft\":{\"vername\":\"2.0\",\"vercode\":\"20\"},\"hwid\":\"HW-7\",\"network\":\"1\"}";
	private final AppDriver app = new AppDriver();

	@After
	public void tearDown() throws Exception {
		app.close();
	}

	/** Publishes a release on the stand-in, as its operator would. */
	private void publish(String type, String id, int uuid, String version, byte[] pkg) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + app.server.httpPort + "/version.post?type=" + type
				+ "&id=" + id + "&versionUuid=" + uuid + "&version=" + version + "&updateContent=" + URLEncoder.encode("修复", "UTF-8")).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(pkg);
		assertEquals(200, post.getResponseCode());
	}

	private void carGets(int actionId, byte[] payload) {
		byte[] frame = DataPacket.setSocketSendData(1, actionId, payload);
		app.until("the car gets 0x" + Integer.toHexString(actionId), () -> Arrays.equals(frame, app.car.shadowGatt().getLatestWrittenBytes()));
	}

	/** Presses the right button (立即升级, 退出...) of the dialog on screen, leaving what follows queued. */
	private Dialog confirm(String title) {
		app.until(title + " dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		dialog.findViewById(R.id.btn_right).performClick();
		return dialog;
	}

	@Test
	public void newVersionsAreFoundAndTheCarAndTheAppUpgraded() throws Exception {
		startWithTheCar();
		publish("client", "com.yh.carcontrol", 2, "1.1", "apk".getBytes());
		publish("device", "HW-7", 21, "2.1", new byte[0]);
		app.click(R.id.about_navihelp);
		app.onScreen(UpdateFragment.class);
		carGets(0x1011, new byte[0]);
		app.carSends(0x1011, BASE_INFO);
		app.until("the car's version", () -> app.text(R.id.device_version).equals("2.0"));
		app.until("a new firmware", () -> app.text(R.id.device_version_state).equals("发现新版本"));
		app.until("a new app", () -> app.text(R.id.client_version_state).equals("发现新版本"));
		assertEquals("当前版本：V1.0.0", app.text(R.id.client_version));

		app.click(R.id.id_update_device);
		confirm("版本更新");
		carGets(0x1014, new byte[0]);

		app.click(R.id.id_update_app);
		assertFalse("the version dialog closes", confirm("版本更新").isShowing());
		app.until("the installer opens", () -> shadowOf(app.app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app.app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals("apk".getBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void versionsNoNewerThanTheRunningOnesAreUpToDate() throws Exception {
		startWithTheCar();
		publish("client", "com.yh.carcontrol", 1, "V1.0.0", new byte[0]);
		publish("device", "HW-7", 20, "2.0", new byte[0]);
		app.click(R.id.about_navihelp);
		app.onScreen(UpdateFragment.class);
		app.carSends(0x1011, BASE_INFO);
		app.until("the app is up to date", () -> app.text(R.id.client_version_state).equals("已是最新版本"));
		app.until("the car is up to date", () -> app.text(R.id.device_version_state).equals("已是最新版本"));
		assertFalse(app.view(R.id.id_update_app).isClickable());
		assertFalse(app.view(R.id.id_update_device).isClickable());
	}

	private void startWithTheCar() throws Exception {
		app.withServer().registered("13812345678").launch();
		app.onScreen(IWantToGoFragment.class);
		app.connectCar();
	}

	@Test
	public void logOutAsTheVersionAnswersForgetsThePhoneAndTheCarAndAnotherPhoneRegisters() throws Exception {
		startWithTheCar();
		publish("client", "com.yh.carcontrol", 2, "1.1", new byte[0]);
		Field answer = UpdateFragment.class.getDeclaredField("clientRemoteVersion");
		answer.setAccessible(true);
		UpdateFragment update;
		synchronized (app.server) { // holds the version check's answer back until the log-out is under way
			app.click(R.id.about_navihelp);
			app.onScreen(UpdateFragment.class);
			update = (UpdateFragment) app.fragment();
			app.click(R.id.log_off_btn);
			confirm("退出登录");
		}
		for (int i = 0; i < 500 && ((RemoteVersion) answer.get(update)).getVersionUuid() == 0; i++) {
			Thread.sleep(20); // the answer is posted behind the leaving screen's end
		}
		app.idle(100);
		app.onScreen(VertifyPhoneNumFragment.class);
		assertEquals("", Utils.getUtilsInstance().getPhoneNum(app.app));
		assertEquals("", ClientSocketConnectManager.getInstance().readBleMac(app.app));
		assertEquals("no more pushes to it", "[]", AVInstallation.getCurrentInstallation().getJSONArray("channels").toString());
		app.until("the car is let go", () -> !ClientSocket.getInstance().isConnected());

		app.until("the app is back on the server", () -> ClientServerConnect.getInstance().isServiceConnected());
		((EditText) app.view(R.id.edittext_phonenum)).setText("85212345678");
		app.click(R.id.imagebtn_send_massage);
		assertEquals("5678", ((EditText) app.view(R.id.edittext_identify)).getText().toString());
		app.click(R.id.imagebtn_commit);
		app.onScreen(IWantToGoFragment.class);
		assertEquals("85212345678", Utils.getUtilsInstance().getPhoneNum(app.app));
		assertEquals("[\"85212345678\"]", AVInstallation.getCurrentInstallation().getJSONArray("channels").toString());
	}

	private void touch(int action) {
		View view = app.view(R.id.id_change_service_ip);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		app.activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
	}

	@Test
	public void aLongPressOpensTheServerDialogWhichPointsTheCarAndTheAppElsewhere() throws Exception {
		startWithTheCar();
		app.click(R.id.about_navihelp);
		app.onScreen(UpdateFragment.class);
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertFalse("a short press opens nothing", TimeTask.isTaskRunning("change_service_ip"));
		touch(MotionEvent.ACTION_DOWN);
		app.until("the server dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		app.idle(100);
		assertEquals("地址输入有误!", ShadowToast.getTextOfLatestToast());

		try (ServerSocket elsewhere = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
			((EditText) dialog.findViewById(R.id.et_carserver)).setText("10.0.0.2");
			((EditText) dialog.findViewById(R.id.et_carport)).setText("9000");
			((EditText) dialog.findViewById(R.id.et_phoneserver)).setText("localhost");
			((EditText) dialog.findViewById(R.id.et_phoneport)).setText(String.valueOf(elsewhere.getLocalPort()));
			dialog.findViewById(R.id.btn_ok).performClick();
			assertEquals(elsewhere.getLocalPort(), Utils.getUtilsInstance().getServerPort(app.app));
			assertEquals("localhost", Utils.getUtilsInstance().getServerURL(app.app));

			elsewhere.setSoTimeout(10000);
			try (Socket phone = elsewhere.accept()) {
				DataInputStream in = new DataInputStream(phone.getInputStream());
				while (in.readUnsignedByte() != 0xfa) {
				}
				assertEquals(0xfb, in.readUnsignedByte());
				byte[] frame = new byte[in.readInt() + 8];
				in.readFully(frame, 6, frame.length - 6);
				ByteBuffer.wrap(frame).putShort((short) 0xfafb).putInt(frame.length - 8);
				assertEquals("the phone's first command names it", "13812345678", PkgParser.parsers(frame).getStr(0));
			}
		}
	}
}
