package com.yh.multimedia.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiMediaProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private String value(Uri uri) {
		Cursor cursor = resolver.query(uri, new String[] { "value" }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void settingsAreQueriedAndUpdatedByUri() {
		assertEquals("1", value(SystemSettings.URI_TOUCHENABLE));
		MultiMediaStatePreference.getInstance().saveTouchEnable(RuntimeEnvironment.getApplication(), false);
		assertEquals("0", value(Uri.parse("content://com.yh.provider.settings/handleinfo/2")));

		ContentValues style = new ContentValues();
		style.put("value", 2);
		assertEquals(1, resolver.update(SystemSettings.URI_UISTYLE, style, null, null));
		assertEquals("2", value(SystemSettings.URI_UISTYLE));
		try {
			resolver.update(Uri.parse("content://com.yh.provider.settings/other"), style, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void recordsKeepTypedValuesPerGroup() {
		DBPreference.getInstance().clear();
		DBRecorder navi = new DBRecorder(RuntimeEnvironment.getApplication(), "navi");
		navi.saveInt("mode", 3);
		navi.saveString("name", "a=@=b");
		DBPreference.getInstance().clear();
		assertEquals(3, navi.getInt("mode", -1));
		assertEquals(-1, new DBRecorder(RuntimeEnvironment.getApplication()).getInt("mode", -1));
		assertEquals("fallback", navi.getString("missing", "fallback"));
	}
}
