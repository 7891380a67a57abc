package com.yh.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Log.unInit(app);
		Log.setLoglevel(Log.LOG_E);
	}

	@Test
	public void aLevelBroadcastSelectsTheLevelsPrintedAndIsKept() throws InterruptedException {
		Log.init(app);
		app.sendBroadcast(new Intent(Log.ACTION).putExtra(Log.KEY_LEVEL, String.valueOf(Log.LOG_D | Log.LOG_E)));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowLog.clear();
		Log.d("debug %s", 1);
		Log.i("info");
		Thread thread = new Thread() {
			@Override
			public void run() {
				Log.e("from a thread");
			}
		};
		thread.start();
		thread.join();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			lines.add(item.tag.replaceAll("\\(L:\\d+\\)", "") + " " + item.msg);
		}
		assertEquals(List.of("LogTest.aLevelBroadcastSelectsTheLevelsPrintedAndIsKept debug 1", "LogTest$1.run from a thread"), lines);
		assertEquals(Log.LOG_D | Log.LOG_E, app.getSharedPreferences("SP_LOG", 0).getInt(Log.KEY_LEVEL, 0));
	}
}
