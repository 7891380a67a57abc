package com.yh.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThreadExecutorTest
{
    @After
    public void tearDown()
    {
        ThreadExecutor.release();
    }

    @Test
    public void toastIsShownOnTheMainLooperWithTheManifestsApplication()
    {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.yh.carcontrol", app.getPackageName());
        ThreadExecutor.init(app);
        ThreadExecutor.showToast("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingIsPostedAfterRelease()
    {
        ThreadExecutor.init(RuntimeEnvironment.getApplication());
        ThreadExecutor.release();
        ThreadExecutor.showToast("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ThreadExecutor.submit(() -> { }));
    }
}
