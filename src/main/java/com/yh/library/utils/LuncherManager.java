package com.yh.library.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.yh.log.Log;

import java.util.List;

/**
 * Makes this package's home activity, when it has one, the preferred home, so the head unit
 * starts it after boot. Setting the preference needs the system's SET_PREFERRED_APPLICATIONS.
 */
public class LuncherManager {

	public static void setAutoLuncher(Context context) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> homes = pm.queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
		ComponentName[] set = new ComponentName[homes.size()];
		ComponentName own = null;
		for (int i = 0; i < set.length; i++) {
			ActivityInfo info = homes.get(i).activityInfo;
			set[i] = new ComponentName(info.packageName, info.name);
			if (info.packageName.equals(context.getPackageName())) {
				own = set[i];
			}
		}
		if (own == null) {
			return;
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, set, own);
		} catch (SecurityException e) {
			Log.e("setAutoLuncher: %s", e.getMessage());
		}
	}
}
