package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering a phone with the SMS code the cloud server sends. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneJobTest {
	private final AppDriver app = new AppDriver();
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final PrintStream out = System.out;

	@After
	public void tearDown() throws Exception {
		System.setOut(out);
		app.close();
	}

	/** The stand-in prints the code it would send by SMS on its console. */
	private String printedCode(String phone) {
		Pattern pattern = Pattern.compile("SMS code for " + phone + ": (\\d+)");
		app.until("the server sends a code", () -> pattern.matcher(console.toString()).find());
		Matcher m = pattern.matcher(console.toString());
		m.find();
		return m.group(1);
	}

	private void type(int id, String text) {
		((EditText) app.view(id)).setText(text);
	}

	@Test
	public void aPhoneRegistersWithThePrintedCodeAndIsOfferedTheCarThenTheMap() throws Exception {
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				out.write(b);
			}
		}, true));
		app.withServer().launch();
		app.click(R.id.id_start);
		app.onScreen(VertifyPhoneNumFragment.class);
		app.until("the app reaches the server", () -> ClientServerConnect.getInstance().isServiceConnected());

		type(R.id.edittext_phonenum, "1381234567");
		assertFalse(app.view(R.id.imagebtn_send_massage).isClickable());
		assertEquals(View.INVISIBLE, app.view(R.id.image_phone_tick).getVisibility());
		type(R.id.edittext_phonenum, "13812345678");
		assertEquals(View.VISIBLE, app.view(R.id.image_phone_tick).getVisibility());
		app.click(R.id.imagebtn_send_massage);
		String code = printedCode("13812345678");

		type(R.id.edittext_identify, code.equals("0000") ? "1111" : "0000");
		app.click(R.id.imagebtn_commit);
		app.until("a wrong code is told", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(R.id.edittext_identify, code);
		app.click(R.id.imagebtn_commit);
		app.onScreen(ConnectFragment.class);
		assertEquals("13812345678", Utils.getUtilsInstance().getPhoneNum(app.app));
		assertEquals(1, RecordDataBaseHelper.getInstance().getUid());
		app.activity.onBackPressed(); // the connect page, opened after registration, leaves for the map
		app.onScreen(IWantToGoFragment.class);
	}

	@Test
	public void onlyMainlandAndHongKongMobileNumbersPass() {
		Utils utils = Utils.getUtilsInstance();
		for (String phone : new String[] { "13812345678", "14712345678", "15912345678", "17712345678", "18812345678", "85212345678" }) {
			assertTrue(phone, utils.isMobileNum(phone));
		}
		// the registration field holds 11 digits, and the server knows phones by them: no prefix
		for (String phone : new String[] { "12812345678", "16612345678", "1381234567", "138123456789", "138 1234 5678",
				"+086-13812345678", "8521234567" }) {
			assertFalse(phone, utils.isMobileNum(phone));
		}
	}
}
