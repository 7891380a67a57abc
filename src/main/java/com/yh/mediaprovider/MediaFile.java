/*
 * Contract constants shared by the provider and its clients: the authority, a content URI and MIME
 * types per table, and column names. Audio and Video are parallel holders that differ only in
 * table name and URI and type suffix, and DatabaseHelper builds its tables from these names.
 * Neither the outer class nor the nested ones can be instantiated.
 */
package com.yh.mediaprovider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class MediaFile {

    public static final String AUTHORITY = "com.yh.providers.media";

    private MediaFile() {
    }

    public static final class Audio implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/Audio");
        /**
         * The dir type describes a cursor over many Audio rows, and CONTENT_ITEM_TYPE describes a
         * single row.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.yh.providers.media.Audio";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.yh.providers.media.Audio";
        public static final String VALUE_NAME = "name";//名称
        public static final String VALUE_PARENT = "parent";//父目录
        public static final String VALUE_PATH = "path";//路径
        /**
         * Column values are expected to be FILETYPE_DIR or FILETYPE_FILE below.
         */
        public static final String VALUE_FILETYPE = "filetype";//文件类型：dir/file
        public static final String VALUE_INDEX = "fileindex";//文件的索引
        public static final String TABLE_NAME = "Audio";
        public static final String FILETYPE_DIR = "dir";
        public static final String FILETYPE_FILE = "file";

        private Audio() {
        }

    }

    public static final class Video implements BaseColumns {

        /**
         * Same shape as Audio.CONTENT_URI, ending in "/Video".
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/Video");
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.yh.providers.media.Video";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.yh.providers.media.Video";
        public static final String VALUE_NAME = "name";//名称
        public static final String VALUE_PARENT = "parent";//父目录
        public static final String VALUE_PATH = "path";//路径
        /**
         * Holds FILETYPE_DIR or FILETYPE_FILE, as in Audio.
         */
        public static final String VALUE_FILETYPE = "filetype";//文件类型：dir/file
        public static final String VALUE_INDEX = "fileindex";//文件的索引
        public static final String TABLE_NAME = "Video";
        public static final String FILETYPE_DIR = "dir";
        public static final String FILETYPE_FILE = "file";

        private Video() {
        }

    }
}
