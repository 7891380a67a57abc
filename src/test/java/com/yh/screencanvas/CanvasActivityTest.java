package com.yh.screencanvas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.yh.multimedia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanvasActivityTest {

	/** Drags the knob from its place to x pixels into the slider and lets go. */
	private static CanvasActivity slide(float fraction) {
		CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class).setup().get();
		View slider = canvas.findViewById(R.id.slide_parent_layout);
		View knob = canvas.findViewById(R.id.slide_button);
		int[] at = new int[2];
		slider.getLocationOnScreen(at);
		float x = at[0] + fraction * (slider.getWidth() - knob.getWidth() - 1);
		knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, at[1] + 1, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, at[1] + 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return canvas;
	}

	@Test
	public void slidingTheKnobToTheFarEndUnlocks() {
		assertTrue(slide(1).isFinishing());
	}

	@Test
	public void aShortSlideLeavesTheScreenLocked() {
		assertFalse(slide(0.5f).isFinishing());
	}
}
