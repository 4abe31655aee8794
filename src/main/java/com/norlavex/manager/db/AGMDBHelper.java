package com.norlavex.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local notification database. One row per notification tag, so REPLACE INTO swaps the
 * stored notification of a tag.
 */
public class AGMDBHelper extends SQLiteOpenHelper {

	public AGMDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// onCreate runs only when the database file does not exist yet.
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The time is stored as text, like every other column.
		db.execSQL("CREATE TABLE IF NOT EXISTS localnotifylist(notify_tag TEXT PRIMARY KEY,"
				+ " notify_time TEXT, notify_title TEXT, notify_content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
