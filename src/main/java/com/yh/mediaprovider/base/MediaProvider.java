package com.yh.mediaprovider.base;

import com.yh.mediaprovider.base.filter.MusicFilter;

import java.io.FileFilter;

/**
 * Filters shared by the media lists. MediaFileManager tells the music list from the others by
 * this very instance.
 */
public class MediaProvider {
	public static final FileFilter MUSIC_FILTER = new MusicFilter();
}
