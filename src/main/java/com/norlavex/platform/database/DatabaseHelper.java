/*
 * Creates the SQLite file with the PLAYER and LAST tables at schema version 1.
 */
package com.norlavex.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored players (one row per EGLS account) and the account that logged in last.
 */
final class DatabaseHelper extends SQLiteOpenHelper
{
	DatabaseHelper(Context context)
	{
		super(context, "egls_agp_player.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// egls_account is the primary key, so a plain insert of a second row for the same EGLS
		// account fails.
		db.execSQL("CREATE TABLE PLAYER (account_type TEXT, login_type TEXT, user_account TEXT, egls_account TEXT PRIMARY KEY, " +
				"user_password TEXT, egls_uid TEXT, channel_uid TEXT, egls_token TEXT, channel_token TEXT, extra_1 TEXT, extra_2 TEXT, extra_3 TEXT)");
		// LAST has no key, so it can hold any number of rows.
		db.execSQL("CREATE TABLE LAST (egls_account TEXT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
