package com.yh.global;

import android.content.Context;

import java.io.File;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The global database as newInstance makes it, but in a folder of the test's instead of the
 * head unit's /mnt/sdcard/lanmerel/config.
 */
public final class TempGlobalDatabase {
	public static void use(Context context) {
		File dir = new File(context.getFilesDir(), "lanmerel/config");
		Context path = new GlobalDataBaseHelper.CustomPathDatabaseContext(context, dir.getPath());
		ReflectionHelpers.setStaticField(GlobalDataBaseHelper.class, "helper", ReflectionHelpers.callConstructor(
				GlobalDataBaseHelper.class, ClassParameter.from(Context.class, path)));
	}
}
