package com.yh.utils;

public class FileUtil {

	/** The extension with its dot, "a.b.jpg" gives ".jpg"; "" for a name without one. */
	public static String getFileExternWithDot(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot);
	}
}
