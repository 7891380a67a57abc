/*
 * Holds the contract shared by MultiMediaProvider and its clients: the authority, table names,
 * value column, MIME types, content URIs and the ids of the fixed rows. Each per-key URI appends
 * the numeric form of a KeyId to its table's content URI; for example, STM32ID "8" becomes
 * settingsinfo/8. Ids overlap between the tables (1 and 2 exist in both), so a key is identified
 * by its table together with its id.
 */
package com.yh.multimedia.preference;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class SystemSettings {
	public static final String AUTHORITY = "com.yh.provider.settings";

	private SystemSettings() {
		
	}

	/**
	 * The _ID inherited from BaseColumns is "_id", which the provider uses as the primary key.
	 */
	public static final class HandleInfo implements BaseColumns {
		
		private HandleInfo(){
			
		}
		
		public static final String TABLE_NAME = "handleinfo";
		
		public static final String VALUE= "value";
		
		/**
		 * These ids must stay numeric strings: the URI fields below parse them with
		 * Integer.valueOf, and the provider's "#" pattern matches only digits.
		 */
		public static final class KeyId{
			public final static String USEMODE="1";
			public final static String TouchEnabled="2";
		}

		/**
		 * Returned by the provider's getType: the dir type for the whole table and the item type
		 * for one row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yh.provider.settings.handleinfo";

		/**
		 * The authority is written out again here rather than built from AUTHORITY, so both must
		 * change together to keep the UriMatcher matching.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://com.yh.provider.settings/handleinfo");

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yh.provider.settings.handleinfo";

	}

	public static final class SettingsInfo implements BaseColumns {

		private SettingsInfo(){

		}

		public static final String TABLE_NAME = "settingsinfo";

		public static final String VALUE= "value";
		
		public static final class KeyId{
			public final static String DEBUG="1";
			public final static String NAVI_TEST="2";
			public static final String VITAMIO_TRACKLAGGING_CHECK = "3";
			public static final String LOGLEVEL= "4";
			public static final String UISTYLE= "5";
			public static final String FULLSCREENSUPPORT= "6";
			public static final String BRIGHTNESSMODEL= "7";
			public static final String STM32ID= "8";
		}

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.yh.provider.settings.settingsinfo";

		public static final Uri CONTENT_URI = Uri.parse("content://com.yh.provider.settings/settingsinfo");

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.yh.provider.settings.settingsinfo";

	}

	/**
	 * Built once at class initialisation: Integer.valueOf("1").intValue() is 1, which gives
	 * handleinfo/1, the row the provider seeds for USEMODE.
	 */
	public static Uri URI_USEMODE = ContentUris.withAppendedId(HandleInfo.CONTENT_URI, Integer.valueOf(HandleInfo.KeyId.USEMODE).intValue());
	public static Uri URI_TOUCHENABLE = ContentUris.withAppendedId(HandleInfo.CONTENT_URI, Integer.valueOf(HandleInfo.KeyId.TouchEnabled).intValue());
	public static Uri URI_DEBUG = ContentUris.withAppendedId(SettingsInfo.CONTENT_URI, Integer.valueOf(SettingsInfo.KeyId.DEBUG).intValue());
	public static Uri URI_NAVI = ContentUris.withAppendedId(SettingsInfo.CONTENT_URI, Integer.valueOf(SettingsInfo.KeyId.NAVI_TEST).intValue());
	public static Uri URI_VITAMIO_TRACKLAGGING_CHECK = ContentUris.withAppendedId(SettingsInfo.CONTENT_URI, Integer.valueOf(SettingsInfo.KeyId.VITAMIO_TRACKLAGGING_CHECK).intValue());
	public static Uri URI_LOGLEVEL = ContentUris.withAppendedId(SettingsInfo.CONTENT_URI, Integer.valueOf(SettingsInfo.KeyId.LOGLEVEL).intValue());
	public static Uri URI_UISTYLE = ContentUris.withAppendedId(SettingsInfo.CONTENT_URI, Integer.valueOf(SettingsInfo.KeyId.UISTYLE).intValue());
	public static Uri URI_FULLSCREENSUPPROT = ContentUris.withAppendedId(SettingsInfo.CONTENT_URI, Integer.valueOf(SettingsInfo.KeyId.FULLSCREENSUPPORT).intValue());
	public static Uri URI_BRIGHTNESSMODEL = ContentUris.withAppendedId(SettingsInfo.CONTENT_URI, Integer.valueOf(SettingsInfo.KeyId.BRIGHTNESSMODEL).intValue());
	public static Uri URI_STM32ID = ContentUris.withAppendedId(SettingsInfo.CONTENT_URI, Integer.valueOf(SettingsInfo.KeyId.STM32ID).intValue());

}
