/*
 * SQLite helper for a single notification_info table, which is created on first open. An upgrade
 * drops the table and creates it again, so any stored rows are lost whenever DB_VERSION is raised.
 */
package com.ralleno.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：保存推送消息
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ralleno_template.db";
	/**
	 * Raising this makes the next open run onUpgrade.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is filled in by SQLite; the other columns are plain text and an integer status.
		db.execSQL("CREATE TABLE IF NOT EXISTS notification_info ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "notification_id VARCHAR(64), title VARCHAR(256), "
				+ "time VARCHAR(32), status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS notification_info");
		onCreate(db);
	}
}
