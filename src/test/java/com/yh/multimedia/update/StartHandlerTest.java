package com.yh.multimedia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.yh.Await;
import com.yh.multimedia.common.R;
import com.yh.multimedia.config.Config;
import com.yh.multimedia.config.ConfigFile;
import com.yh.multimedia.config.ConfigManager;
import com.yh.multimedia.preference.DBPreference;
import com.yh.multimedia.preference.DBRecorder;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartHandlerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** where the head unit keeps its copy of the configuration (written only where /mnt allows) */
	private final File copy = new File(Config.getAppFilePath() + "config/config.xml");
	private final File created = firstMissing(copy);

	private static File firstMissing(File file) {
		while (file.getParentFile() != null && !file.getParentFile().exists()) {
			file = file.getParentFile();
		}
		return file.exists() ? null : file;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	@After
	public void tearDown() {
		if (created != null) {
			delete(created);
		}
		Config.NAVI_PACKAGENAME = "cld.navi.c3105.mainframe";
		Config.NETWORK_ENABLED = true;
		Config.WIFI_AP_SUPPORTED = true;
	}

	@Test
	public void theFirstStartRecordsTheVersionSoLaterStartsKeepTheCopy() throws Exception {
		DBPreference.getInstance().clear();
		StartHandler.checkAndStart(app);
		final DBRecorder recorder = new DBRecorder(app);
		// VersionCode is written last
		Await.until("the first start", () -> recorder.getInt("VersionCode", -1) == 1);
		assertEquals(1, recorder.getInt("VersionInited", -1));
	}

	@Test
	public void theBundledConfigurationIsApplied() {
		Config.NAVI_PACKAGENAME = "other.navi";
		ConfigManager.initConfig(app, ConfigFile.loadConfigFile(app.getResources().openRawResource(R.raw.config)));
		assertEquals("cld.navi.c3105.mainframe", Config.NAVI_PACKAGENAME);
		assertFalse(Config.WIFI_CLIENT_ENABLED);
	}

	@Test
	public void withoutNetworkEveryWifiFeatureIsOff() {
		String xml = "<config><network_enabled> false </network_enabled><wifi_ap_enabled>true</wifi_ap_enabled>"
				+ "<network_enabled>true</network_enabled></config>";
		ConfigManager.initConfig(app, ConfigFile.loadConfigFile(new ByteArrayInputStream(xml.getBytes())));
		assertFalse(Config.NETWORK_ENABLED);
		assertFalse(Config.WIFI_AP_SUPPORTED);
		assertFalse(Config.WIFI_CLIENT_ENABLED);
	}
}
