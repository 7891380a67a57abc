/*
 * Opens the SQLite database behind the media provider and creates two tables, Audio and Video,
 * with the same column layout, taking every table and column name from the MediaFile constants.
 * Any version change drops both tables and rebuilds them, so existing rows are discarded rather
 * than migrated.
 */
package com.yh.mediaprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising the version makes onUpgrade run on existing installs, which deletes all stored Audio
     * and Video rows.
     */
    private static final String DATABSE_NAME = "yhmediaprovider.db";
    private static final int DATABSE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABSE_NAME, null, DATABSE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping must come first because createTable uses plain "create table", which fails if
        // the table already exists.
        dropTable(db);
        onCreate(db);
    }

    /**
     * 删除表
     *
     * @param db 数据库
     */
    private void dropTable(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("drop table if exists ");
        stringBuilder.append(MediaFile.Audio.TABLE_NAME);
        String sql = stringBuilder.toString();
        // Clears the buffer for reuse; without it the Video statement would be appended to the
        // Audio one.
        stringBuilder.delete(0, stringBuilder.length());

        stringBuilder.append("drop table if exists ");
        stringBuilder.append(MediaFile.Video.TABLE_NAME);
        String sqlvideo = stringBuilder.toString();

        // "if exists" keeps these statements from failing when one of the tables is absent.
        db.execSQL(sql);
        db.execSQL(sqlvideo);
    }

    /**
     * 创建表
     *
     * @param db 数据库
     */
    private void createTable(SQLiteDatabase db) {
        // Builds, for example, "create table Audio (_id integer primary key,name text not
        // null,parent text not null,path text not null,filetype text not null,fileindex integer
        // not null);"; an integer primary key lets SQLite assign _id when an insert omits it.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("create table ");
        stringBuilder.append(MediaFile.Audio.TABLE_NAME);
        stringBuilder.append(" (");
        stringBuilder.append(MediaFile.Audio._ID);
        stringBuilder.append(" integer primary key,");
        stringBuilder.append(MediaFile.Audio.VALUE_NAME);
        stringBuilder.append(" text not null,");
        stringBuilder.append(MediaFile.Audio.VALUE_PARENT);
        stringBuilder.append(" text not null,");
        stringBuilder.append(MediaFile.Audio.VALUE_PATH);
        stringBuilder.append(" text not null,");
        stringBuilder.append(MediaFile.Audio.VALUE_FILETYPE);
        stringBuilder.append(" text not null,");
        stringBuilder.append(MediaFile.Audio.VALUE_INDEX);
        stringBuilder.append(" integer not null");
        stringBuilder.append(");");
        String sql = stringBuilder.toString();
        db.execSQL(sql);

        // Reuses the buffer for the Video statement, which differs from the Audio one only in
        // table name.
        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append("create table ");
        stringBuilder.append(MediaFile.Video.TABLE_NAME);
        stringBuilder.append(" (");
        stringBuilder.append(MediaFile.Video._ID);
        stringBuilder.append(" integer primary key,");
        stringBuilder.append(MediaFile.Video.VALUE_NAME);
        stringBuilder.append(" text not null,");
        stringBuilder.append(MediaFile.Video.VALUE_PARENT);
        stringBuilder.append(" text not null,");
        stringBuilder.append(MediaFile.Video.VALUE_PATH);
        stringBuilder.append(" text not null,");
        stringBuilder.append(MediaFile.Video.VALUE_FILETYPE);
        stringBuilder.append(" text not null,");
        stringBuilder.append(MediaFile.Video.VALUE_INDEX);
        stringBuilder.append(" integer not null");
        stringBuilder.append(");");
        String sqlvideo = stringBuilder.toString();
        db.execSQL(sqlvideo);
    }

}
