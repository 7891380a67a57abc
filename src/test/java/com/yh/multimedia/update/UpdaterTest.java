package com.yh.multimedia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.yh.Await;
import com.yh.library.utils.FileOperator;
import com.yh.mediaprovider.MediaFileManagerTest;
import com.yh.mediaprovider.manager.DeviceManager;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> results = new CopyOnWriteArrayList<String>();
	private final File sd = MediaFileManagerTest.device("extsd");

	private final Updater.UpdaterUICallBack callBack = new Updater.UpdaterUICallBack() {
		public void devicesChanged(String deviceName, boolean on) {
			results.add("device " + deviceName + " " + on);
		}

		public void serchAppSuccess(Map<String, String> oldVersion, Map<String, String> newVersion) {
			results.add("apps " + oldVersion + " -> " + newVersion);
		}

		public void serchAppFailed() {
			results.add("no apps");
		}

		public void updateAppDone(String packageName, boolean result) {
			results.add("installed " + packageName + " " + result);
		}

		public void serchFirmwareSuccess(String updateDirectory, boolean success) {
			results.add("firmware " + updateDirectory + " " + success);
		}
	};

	@After
	public void tearDown() {
		DeviceManager.getInstance(app).onDestroy();
		for (File dir : new File[] { new File(sd, "固件升级/主单元"), new File(sd, "固件升级"), new File(sd, "软件升级") }) {
			for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
		sd.delete();
	}

	@Test
	public void firmwareAndNewerAppsAreFoundOnAnSdCard() throws Exception {
		new File(sd, "固件升级/主单元").mkdirs();
		new File(sd, "固件升级/主单元/main.Bin").createNewFile();
		new File(sd, "软件升级").mkdirs();
		// the build's own resource package: com.yh.carcontrol, version 统一快航 Android V1.0.0, here not yet installed
		FileOperator.copyFile(System.getProperty("user.dir") + "/target/resources.ap_", sd + "/软件升级/carcontrol.apk");
		shadowOf(app.getPackageManager()).deletePackage("com.yh.carcontrol");
		DeviceManager.getInstance(app);
		MediaFileManagerTest.broadcast(Intent.ACTION_MEDIA_MOUNTED, sd);
		Await.until("the card", () -> DeviceManager.getInstance(app).getTotalDevicesList().size() == 1);

		Updater updater = new Updater(app);
		updater.setUICallBack(callBack);
		updater.searchUpdateFirmware(new UpdateBiosUi(app).getUpdateDir());
		updater.serchUpdateApp(List.of("com.yh.carcontrol"));
		Await.until("both searches", () -> results.size() == 2);
		assertEquals(List.of("firmware 固件升级/主单元 true", "apps {com.yh.carcontrol=未安装} -> {com.yh.carcontrol=统一快航 Android V1.0.0}"), results);

		// installing goes through the package manager's shell command, which this host lacks
		assertTrue(!updater.updateApp("com.yh.carcontrol"));
		assertEquals("installed com.yh.carcontrol false", results.get(2));
	}

	@Test
	public void aDriveMountedOrEjectedReachesTheUpdateScreen() throws Exception {
		Updater updater = new Updater(app);
		updater.setUICallBack(callBack);
		MediaFileManagerTest.broadcast(Intent.ACTION_MEDIA_MOUNTED, sd);
		Await.until("the mount", () -> results.size() == 1);
		MediaFileManagerTest.broadcast(Intent.ACTION_MEDIA_EJECT, sd);
		Await.until("the eject", () -> results.size() == 2);
		assertEquals(List.of("device " + sd + "/ true", "device " + sd + "/ false"), results);

		updater.onDestroy();
		MediaFileManagerTest.broadcast(Intent.ACTION_MEDIA_MOUNTED, sd);
		Await.until("the card", () -> DeviceManager.getInstance(app).getTotalDevicesList().size() == 1);
		assertEquals(2, results.size());
	}

	@Test
	public void anInstalledPackageRestartsTheWatch() throws Exception {
		final List<String> calls = new CopyOnWriteArrayList<String>();
		WatchUpdateInfo watch = new WatchUpdateInfo(app, new WatchUpdateInfo.IWatchWrokCallBack() {
			public void TimerTaskWork() {
				calls.add("timer");
			}

			public void FinishTestUpdata() {
				calls.add("installed");
			}
		});
		watch.registerWatchReceiver();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.yh.navi")));
		Await.until("the watch", () -> calls.size() == 2);
		watch.timerStop();
		watch.unregisterWatchReceiver();
		assertTrue(calls.containsAll(List.of("timer", "installed")));
	}
}
