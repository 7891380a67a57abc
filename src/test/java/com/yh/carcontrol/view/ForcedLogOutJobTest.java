package com.yh.carcontrol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.view.fragment.IWantToGoFragment;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The server logs the phone off when it ticks from another connection. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogOutJobTest {
	private static final String PHONE = "13812345678";
	private final AppDriver app = new AppDriver();
	private Socket other;

	@After
	public void tearDown() throws Exception {
		if (other != null) {
			other.close();
		}
		app.close();
	}

	/** The same phone on another connection: it sends a command and reads the reply. */
	private Pkg otherSends(int cmd, Object... fields) throws Exception {
		Pkg pkg = Pkg.rawPkg();
		pkg.cmd = cmd;
		for (Object field : fields) {
			if (field instanceof Integer) {
				pkg.putInt((Integer) field);
			} else {
				pkg.put((String) field);
			}
		}
		other.getOutputStream().write(PkgParser.parsers(pkg));
		return otherReads();
	}

	private Pkg otherReads() throws Exception {
		DataInputStream in = new DataInputStream(other.getInputStream());
		in.readShort();
		byte[] frame = new byte[in.readInt() + 8];
		in.readFully(frame, 6, frame.length - 6);
		ByteBuffer.wrap(frame).putShort((short) 0xfafb).putInt(frame.length - 8);
		return PkgParser.parsers(frame);
	}

	private void otherLogsIn() throws Exception {
		app.until("the app's phone is online", () -> {
			try {
				return otherSends(ServiceProtocalParam.CMD_UC_CHECK_PHONE_ONLINE, "[\"" + PHONE + "\"]").getStr(1).contains("true");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		otherSends(ServiceProtocalParam.CMD_SEND_TICK, PHONE, 40000, "", "");
	}

	private Dialog forcedOffDialog() {
		app.until("the forced log-out dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.btn_right)).getText().toString());
		return dialog;
	}

	@Test
	public void anotherLoginShowsTheDialogWhoseButtonsLogBackInOrQuit() throws Exception {
		app.withServer().registered(PHONE).launch();
		app.onScreen(IWantToGoFragment.class);
		other = new Socket("127.0.0.1", app.server.port);
		otherLogsIn();

		Dialog dialog = forcedOffDialog();
		assertFalse(ClientServerConnect.getInstance().isServiceConnected());
		dialog.findViewById(R.id.btn_left).performClick();
		app.idle(100);
		assertEquals(ServiceProtocalParam.CMD_UC_FORCESOFF, otherReads().cmd);

		otherLogsIn();
		forcedOffDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(app.activity.isFinishing());
	}
}
