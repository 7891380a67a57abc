package com.yh.mediaprovider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.yh.Await;
import com.yh.mediaprovider.base.MediaProvider;
import com.yh.mediaprovider.manager.DeviceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaFileManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final MediaFileManager manager = new MediaFileManager(app);
	private final List<File> devices = new ArrayList<File>();

	/** A storage device as the head unit mounts it, two folders deep (here under /tmp). */
	public static File device(String kind) {
		File device = new File("/tmp", kind + System.nanoTime() + "x");
		device.mkdirs();
		return device;
	}

	public static void broadcast(String action, File device) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromFile(device)));
	}

	private List<String> rootNames() {
		List<String> names = new ArrayList<String>();
		for (YHMediaFile f : manager.getRootList()) {
			names.add(f.getName());
		}
		return names;
	}

	@After
	public void tearDown() {
		manager.onDestroy();
		for (File device : devices) {
			for (File f : device.listFiles()) {
				f.delete();
			}
			device.delete();
		}
	}

	@Test
	public void aMountedDeviceIsListedThroughTheMusicFilter() throws Exception {
		File usb = device("usb");
		devices.add(usb);
		new File(usb, "歌曲").mkdir();
		new File(usb, ".thumbnails").mkdir();
		new File(usb, "LOST.DIR").mkdir();
		new File(usb, "a.MP3").createNewFile();
		new File(usb, "b.txt").createNewFile();
		final List<String> listed = new CopyOnWriteArrayList<String>();
		manager.addOnListChangeListener(new MediaFileManager.onFileListChangeListener() {
			@Override
			public void onFileListChange(String path, List<YHMediaFile> list) {
				for (YHMediaFile f : list) {
					listed.add(f.getName());
				}
			}
		});
		broadcast(Intent.ACTION_MEDIA_MOUNTED, usb);
		Await.until("the device", () -> rootNames().contains(usb.getName()));

		manager.setCurrentDir(manager.getRootList().get(0), MediaProvider.MUSIC_FILTER);
		Await.until("the listing", () -> listed.contains("../"));
		Set<String> names = new TreeSet<String>(listed);
		assertEquals(new TreeSet<String>(List.of("../", "a.MP3", "歌曲")), names);
	}

	@Test
	public void sdCardsAndUsbDrivesAreDevicesUntilEjected() throws Exception {
		File sd = device("extsd");
		File usb = device("usbhost");
		devices.add(sd);
		devices.add(usb);
		broadcast(Intent.ACTION_MEDIA_MOUNTED, sd);
		broadcast(Intent.ACTION_MEDIA_MOUNTED, usb);
		Await.until("both devices", () -> rootNames().size() == 2);
		assertEquals(List.of(sd.getName(), usb.getName()), rootNames());

		broadcast(Intent.ACTION_MEDIA_EJECT, usb);
		Await.until("the ejected drive gone", () -> rootNames().size() == 1);
		assertEquals(true, DeviceManager.getInstance(app).isDevicesRootPath(sd.getPath() + "/"));
	}
}
