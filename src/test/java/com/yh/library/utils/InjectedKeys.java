package com.yh.library.utils;

import android.hardware.input.InputManagerGlobal;
import android.view.InputEvent;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

/** The system's input queue in tests: keeps the key events the program injects. */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class InjectedKeys extends ShadowInputManagerGlobal {
	private static final List<KeyEvent> keys = new CopyOnWriteArrayList<KeyEvent>();

	@Implementation
	protected boolean injectInputEvent(InputEvent event, int mode) {
		keys.add((KeyEvent) event);
		return true;
	}

	/** The key codes pressed (down then up) since clear(). */
	public static List<Integer> pressed() {
		List<Integer> codes = new ArrayList<Integer>();
		for (KeyEvent key : keys) {
			if (key.getAction() == KeyEvent.ACTION_UP) {
				codes.add(key.getKeyCode());
			}
		}
		return codes;
	}

	public static void clear() {
		keys.clear();
	}
}
