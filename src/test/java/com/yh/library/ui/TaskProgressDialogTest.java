package com.yh.library.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.yh.Await;
import com.yh.library.utils.TimeTask;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskProgressDialogTest {

	@Test
	public void aTaskThatTimesOutIsToldAndClosed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TaskProgressDialog dialog = TaskProgressDialog.create(activity, 7);
		assertSame(dialog, TaskProgressDialog.create(activity, "7"));
		final AtomicBoolean timedOut = new AtomicBoolean();
		dialog.setTimeOut(50);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				timedOut.set(true);
			}
		});
		dialog.show();
		Await.until("the timeout", () -> timedOut.get() && !dialog.isShowing());
		assertNull(TaskProgressDialog.getTask("7"));
		assertFalse(TimeTask.isTaskRunning("7"));
	}

	@Test
	public void aTimerStartedAgainFromItsOwnTimeoutFiresAgain() throws Exception {
		final AtomicInteger fired = new AtomicInteger();
		TimeTask.start("again", 20, new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				if (fired.incrementAndGet() == 1) {
					TimeTask.start("again", 20, this);
				}
			}
		});
		Await.until("the second timeout", () -> fired.get() == 2);
	}
}
