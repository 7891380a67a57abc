package com.yh.multimedia.update;

import android.content.Context;

import com.yh.library.utils.CmdExecute;
import com.yh.log.Log;

/**
 * Installs an APK without asking, through the package manager's shell command, as a system app
 * on the head unit may. Returns whether the package manager reported success.
 */
public class Installer {

	public static boolean install(Context context, String apkFilePath) {
		String result = CmdExecute.executeCmd(new String[] { "pm", "install", "-r", apkFilePath }, true);
		Log.w("install %s: %s", apkFilePath, result);
		return result.contains("Success");
	}
}
