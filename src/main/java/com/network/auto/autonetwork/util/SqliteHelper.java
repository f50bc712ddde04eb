/*
 * Defines the local SQLite database "net" with three tables, wifi, day and son, each holding an
 * autoincrement id plus type, hour, min and sec as text. The service classes read these columns by
 * position, so the column order here fixes their cursor indexes.
 */
package com.network.auto.autonetwork.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "net";
	
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database instead of
	 * onCreate.
	 */
	public static final int DATABASE_VERSION = 1;
	
	public final static String CREATE_TABLE_WIFI = "CREATE TABLE wifi (" + "id INTEGER primary key autoincrement,"
	+ "type TEXT," + "hour TEXT," + "min TEXT," + "sec TEXT" + ")";

	public final static String CREATE_TABLE_DAY = "CREATE TABLE day (" + "id INTEGER primary key autoincrement,"
	+ "type TEXT," + "hour TEXT," + "min TEXT," + "sec TEXT" + ")";

	public final static String CREATE_TABLE_SON = "CREATE TABLE son (" + "id INTEGER primary key autoincrement,"
	+ "type TEXT," + "hour TEXT," + "min TEXT," + "sec TEXT" + ")";
	
	
	public SqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(CREATE_TABLE_WIFI);
		db.execSQL(CREATE_TABLE_DAY);
		db.execSQL(CREATE_TABLE_SON);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE  if exists wifi");
		db.execSQL("DROP TABLE  if exists day");
		db.execSQL("DROP TABLE  if exists son");
	}
}
