package com.yh.mediaprovider.base;

import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Base of the media file filters: media types by file extension, in any case, and the names a
 * listing skips.
 */
public abstract class TypeFilter implements FileFilter {

	private static final List<String> MUSIC = Arrays.asList("mp3", "wma", "wav", "aac", "flac", "ape", "ogg", "m4a", "amr", "mid");
	private static final List<String> MOVIE = Arrays.asList("mp4", "avi", "mkv", "rmvb", "rm", "3gp", "mov", "wmv", "flv", "mpg", "mpeg", "ts", "vob");
	private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif");
	/** Folders that storage systems keep for themselves. */
	private static final List<String> SYSTEM_DIRS = Arrays.asList("lost.dir", "system volume information", "$recycle.bin", "recycler");

	/** False for the folders a file system keeps for itself, such as LOST.DIR. */
	public static boolean isNormalFile(String name) {
		return name != null && !SYSTEM_DIRS.contains(name.toLowerCase(Locale.US));
	}

	/** False for hidden names, those starting with a dot. */
	public static boolean isVisibleFile(String name) {
		return name != null && !name.startsWith(".");
	}

	public static boolean isMusicFile(String name) {
		return MUSIC.contains(extension(name));
	}

	public static boolean isMovieFile(String name) {
		return MOVIE.contains(extension(name));
	}

	public static boolean isPictureFile(String name) {
		return PICTURE.contains(extension(name));
	}

	public static boolean isApkFile(String name) {
		return "apk".equals(extension(name));
	}

	private static String extension(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}
}
