package com.yh.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.yh.global.TempGlobalDatabase;
import com.yh.library.R;
import com.yh.library.ui.InfoPopView;
import com.yh.multimedia.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Config.APSSID = "YHWI";
		Config.WIFI_AP_SUPPORTED = true;
		Config.WIFI_CLIENT_ENABLED = true;
	}

	@Test
	public void withoutHotspotSupportTheUnitJoinsWifiAsAClient() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		Config.WIFI_AP_SUPPORTED = false;
		YhWifiManager.startWlan(app);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void theHotspotNameChosenIsShownByTheInfoPopup() {
		TempGlobalDatabase.use(app);
		// this host's WifiManager has no setWifiApEnabled, so the hotspot itself stays off
		assertFalse(WifiUtil.openWifiAp(app));
		assertTrue(Config.APSSID.matches("YHWI[0-9a-f]{1,3}"));
		assertEquals(Config.APSSID, WifiUtil.getWifiAPName(app));
		InfoPopView info = new InfoPopView(app);
		info.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Config.APSSID, ((TextView) info.findViewById(R.id.tv_wifi)).getText().toString());
		info.dismiss();
	}
}
