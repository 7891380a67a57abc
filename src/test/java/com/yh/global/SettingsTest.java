package com.yh.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TempGlobalDatabase.use(app);
	}

	@Test
	public void settingsAreSavedReadBackAndReportedOncePerChange() {
		final List<String> changes = new ArrayList<String>();
		Settings.OnVauleChangeListener listener = new Settings.OnVauleChangeListener() {
			@Override
			public void onVauleChange(int key, Object old, Object now) {
				changes.add(key + ":" + old + ">" + now);
			}
		};
		Settings.addOnVauleChangeListener(listener);
		try {
			assertEquals(80, Settings.readNaviVoice(app));
			assertTrue(Settings.savaNaviVoice(app, 150));
			assertTrue(Settings.savaNaviVoice(app, 100));
			assertEquals(100, Settings.readNaviVoice(app));
			assertTrue(Settings.savaNaviDes(app, "{\"name\":\"home\"}"));
			assertEquals("{\"name\":\"home\"}", Settings.readNaviDes(app));
			assertTrue(Settings.deleteNaviDes(app));
			assertNull(Settings.readNaviDes(app));
			assertEquals(List.of("1:null>100", "7:null>{\"name\":\"home\"}", "7:{\"name\":\"home\"}>null"), changes);
		} finally {
			Settings.removeOnVauleChangeListener(listener);
		}
	}

	@Test
	public void theOwnerIsOneElevenDigitNumberAndFamilyMembersAreCounted() {
		assertFalse(User.setOwner(app, "1380013800"));
		assertTrue(User.setOwner(app, "13800138000"));
		assertTrue(User.setOwner(app, "13900139000"));
		assertEquals("13900139000", User.getOwner(app).getPhone());
		assertEquals(1, User.getAllUsers(app).size());

		assertTrue(User.addManageInfo(app, "妈妈", "13700137000"));
		assertEquals(1, User.getFamilyCount(app));
		assertEquals(User.TYPE_FAMILIES, User.getUser(app, "13700137000").getType());
	}

	@Test
	public void aWipeReportsSuccessAndAFailedOneLeavesNoTransactionOpen() {
		SQLiteDatabase db = GlobalDataBaseHelper.newInstance(app).getWritableDatabase();
		assertTrue(User.addManageInfo(app, "妈妈", "13700137000"));
		assertTrue(User.deleteAllData(app, User.TABLE_MANAGE_NAME));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, User.TABLE_MANAGE_NAME));
		assertThrows(SQLiteException.class, () -> User.deleteAllData(app, "nosuchtable"));
		assertFalse(db.inTransaction());
	}

	@Test
	public void locationHistoryIsReadOldestFirstAndTrimmedUpToAnId() {
		for (int i = 0; i < 3; i++) {
			assertTrue(LocationHistroy.addLocationHistroy(app, 22.5 + i, 114.0, "t" + i));
		}
		List<LocationHistroy> first = LocationHistroy.getHistroys(app, 2);
		assertEquals("t1", first.get(1).getTime());
		LocationHistroy.deleteUnVaildHistroy(app, first.get(1).getId());
		assertEquals(1, LocationHistroy.getHistroyCount(app));
		assertEquals(24.5, LocationHistroy.getAllHistroy(app).get(0).getLat(), 0);
	}
}
