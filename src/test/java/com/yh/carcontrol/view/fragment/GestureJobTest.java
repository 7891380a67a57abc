package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.network.ClientSocket;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gesture control from the side menu, and the long press that switches the car's screen. */
@RunWith(RobolectricTestRunner.class)
public class GestureJobTest {
    private static final byte[] NONE = new byte[0];
    private final AppDriver app = new AppDriver();
    private long downTime;

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        app.activity.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, 160, y, 0));
        app.idle(50);
    }

    private String tip() {
        return ((TextView) app.view(R.id.dialog_text)).getText().toString();
    }

    @Test
    public void aSwipeUpRaisesTheCarsVolumeAndALongPressSwitchesItsScreen() {
        app.connectedFromSideMenu(R.id.id_control, GestureFragment.class);
        app.carGets(0x100c, NONE);
        app.carSends(0x100c, "30");

        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 330);
        touch(MotionEvent.ACTION_MOVE, 250);
        assertEquals("音量 40%", tip());
        touch(MotionEvent.ACTION_UP, 250);
        app.carGets(0x700a, NONE);

        touch(MotionEvent.ACTION_DOWN, 300);
        app.idle(600);
        Vibrator vibrator = (Vibrator) app.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertEquals("2秒后切换车机界面", tip());
        touch(MotionEvent.ACTION_UP, 300);
        app.carGets(0x7002, NONE);
        assertEquals(View.GONE, app.view(R.id.tips_dialog_layout).getVisibility());
    }

    @Test
    public void anEmptyVolumeModeFromTheCarKeepsTheLink() {
        app.connectedFromSideMenu(R.id.id_control, GestureFragment.class);
        app.carSends(0x100e, "");
        app.idle(300);
        assertTrue(ClientSocket.getInstance().isConnected());
    }
}
