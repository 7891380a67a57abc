/*
 * Collects details of installed navigation apps from a fixed package list, writes them as a
 * hand-built JSON string, parses that same shape back, and keeps the chosen default's package name
 * in SharedPreferences. getNaviInfo combines getDefaultNaviApp, which looks up the stored package
 * via getDefaultNaviPackagename, with getNaviApps, and renders each entry with NaviApp.toString.
 * getDefultAppFromJson and getNaviAppListFromJson read the "defaultnavi" and "navilist" keys that
 * getNaviInfo writes, and NaviApp.formatJSonObject turns each object back into a NaviApp.
 * savaDefaultNavi stores the value that getDefaultNaviPackagename later reads.
 */
package com.yh.carcontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.yh.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 导航应用信息获取 */
public class NaviInfo {
	/**
	 * Name of the SharedPreferences file shared by savaDefaultNavi and getDefaultNaviPackagename.
	 */
	public static final String KEY_PREFERENCES = "navisettings";
	public static final String KEY_NAVILIST = "navilist";
	/**
	 * Serves as both the preferences key holding the default package name and the JSON key holding
	 * the default app object.
	 */
	public static final String KEY_DEFAULTNAVI = "defaultnavi";

	/**
	 * Holder for one app's label, package name and version; its four KEY_ constants are the JSON
	 * field names used by both toString and formatJSonObject, so the two must stay in step.
	 */
	public static class NaviApp {
		public static final String KEY_NAME = "name";
		public static final String KEY_PACKAGENAME = "packagename";
		public static final String KEY_VERSIONCODE = "versioncode";
		public static final String KEY_VERSIONNAME = "versionname";
		public String name;
		public String packagename;
		public int versioncode;
		public String versionname;

		public NaviApp(String name, String packagename, int versioncode,
				String versionname) {
			super();
			this.name = name;
			this.packagename = packagename;
			this.versioncode = versioncode;
			this.versionname = versionname;
		}

		@Override
		public String toString() {
			String result = null;

			try {
				// Values are inserted without escaping, and versioncode is written inside quotes,
				// e.g. {"name":"Nav","packagename":"a.b","versioncode":"12","versionname":"1.2"}.
				result = String.format(
						"{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
						KEY_NAME, name, KEY_PACKAGENAME, packagename,
						KEY_VERSIONCODE, versioncode, KEY_VERSIONNAME,
						versionname);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Returns null when any of the four keys is missing or of the wrong type, because the
		 * JSONException is caught; getInt also accepts the quoted version code that toString
		 * writes.
		 */
		public static NaviApp formatJSonObject(JSONObject object) {
			NaviApp navi = null;
			String name = null;
			String packrgename = null;
			int versioncode;
			String versionname = null;
			try {

				name = object.getString(KEY_NAME);
				packrgename = object.getString(KEY_PACKAGENAME);
				versioncode = object.getInt(KEY_VERSIONCODE);
				versionname = object.getString(KEY_VERSIONNAME);
				navi = new NaviApp(name, packrgename, versioncode, versionname);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return navi;
		}
	}

	/**
	 * Only these four package names are probed by getNaviApps, and their order here is the order
	 * of the returned list.
	 */
	private static String[] NAVIPACKAGES = { "com.autonavi.xmgd.navigator",
			"com.baidu.navi", "com.baidu.BaiduMap", "com.baidu.navi.hd" };

	/**
	 * 获取手机已安装并且在前面提供的列表中的导航应用信息
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<NaviApp> getNaviApps(Context context) {
		ArrayList<NaviApp> list = new ArrayList<NaviApp>();
		for (String temp : NAVIPACKAGES) {
			// Only a non-null PackageInfo produces an entry, so a package that yields null is
			// skipped and the list may be empty.
			PackageInfo info = APKInfo.getInstallAPKInfo(context, temp);
			if (info != null) {
				String name = info.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
				String packagename = info.packageName;
				int versioncode = info.versionCode;
				String versionname = info.versionName;
				NaviApp app = new NaviApp(name, packagename, versioncode,
						versionname);
				list.add(app);
			}
		}
		return list;
	}

	/**
	 * 获取手机上已安装的默认导航App和导航Apps的信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getNaviInfo(Context context) {
		String result = null;
		// A non-empty default is a complete JSON object from NaviApp.toString, so it is embedded
		// unquoted; with no default only "navilist" is written, e.g. {"navilist":[]}.
		if (!getDefaultNaviApp(context).equals("")) {
			result = "{\"" + KEY_DEFAULTNAVI + "\":" + getDefaultNaviApp(context)
					+ ",";
			result += "\"" + KEY_NAVILIST + "\":[";
		}else {
			result = "{\"" + KEY_NAVILIST + "\":[";
		}

		

		ArrayList<NaviApp> naviapplist = getNaviApps(context);

		for (int i = 0; i < naviapplist.size(); i++) {
			result += naviapplist.get(i).toString();
			// Commas go only between entries, so two apps give [{...},{...}] with no trailing
			// comma.
			if (i + 1 < naviapplist.size()) {
				result += ",";
			}
		}

		result += "]}";
		Log.e("getNaviInfo:" + result);
		return result;
	}
/**
 *  从接收到的Json字符串中获取默认Nav应用
 * @param info
 * @return
 */
	public static NaviApp getDefultAppFromJson(String info) {
		NaviApp app = null;
		try {
			JSONObject object = new JSONObject(info);
			// Returns null when the key is absent, when its value is not an object, when it lacks
			// "name" (read for the log before parsing), or when the input is not valid JSON.
			if (object.has(KEY_DEFAULTNAVI)) {
				JSONObject appObject = object.getJSONObject(KEY_DEFAULTNAVI);
				if (appObject != null) {
					Log.e("默认导航:%s", appObject.getString("name"));
					app = NaviApp.formatJSonObject(appObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return app;
	}
/**
 *  从接收到的Json字符串中获取获取所有的Nav应用信息
 * @param info
 * @return
 */
	public static ArrayList<NaviApp> getNaviAppListFromJson(String info) {

		ArrayList<NaviApp> list = new ArrayList<NaviInfo.NaviApp>();
		try {
			JSONObject object = new JSONObject(info);
			// A missing "navilist" or bad JSON leaves the list empty; an exception partway through
			// the array keeps the entries already added, and an element that formatJSonObject
			// cannot read is added as null.
			JSONArray array = object.getJSONArray(KEY_NAVILIST);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				NaviApp app = NaviApp.formatJSonObject(jsonObject);
				list.add(app);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public static boolean savaDefaultNavi(Context context, String packagename) {

		SharedPreferences sPreferences = context.getSharedPreferences(
				KEY_PREFERENCES, 0);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString(KEY_DEFAULTNAVI, packagename);

		return editor.commit();
	}
/**
 * 获取默认导航的包名
 * @param context
 * @return
 */
	public static String  getDefaultNaviPackagename(Context context) {

		SharedPreferences sPreferences = context.getSharedPreferences(
				KEY_PREFERENCES, 0);
		// When nothing has been saved, the last package of NAVIPACKAGES is used as the default.
		String packagename = sPreferences.getString(KEY_DEFAULTNAVI,
				"com.baidu.navi.hd");

		return packagename;
	}
/**
 * 获取默认导航的信息
 * @param context
 * @return
 */
	public static String getDefaultNaviApp(Context context) {

		String result = null;

		String defultpackagename = getDefaultNaviPackagename(context);

		PackageInfo info = APKInfo.getInstallAPKInfo(context,
				defultpackagename);
		// An empty string, not null, signals that the stored default package gave no PackageInfo;
		// getNaviInfo relies on that to leave out the "defaultnavi" key.
		if (info != null) {
			String name = info.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			String packagename = info.packageName;
			int versioncode = info.versionCode;
			String versionname = info.versionName;
			NaviApp app = new NaviApp(name, packagename, versioncode,
					versionname);
			result = app.toString();
		} else {
			result = "";
		}

		return result;
	}

}
