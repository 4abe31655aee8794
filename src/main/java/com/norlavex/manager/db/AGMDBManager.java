/*
 * Keeps one shared, reference-counted SQLiteDatabase for the localnotifylist table, through an
 * AGMDBHelper created with the name local_notify_db.db and version 1. openDatabase opens the
 * writable database on the first outstanding open, and closeDatabase closes it when the last one
 * is released. Every data method calls openDatabase once, and the returned cursors read from that
 * shared database, so each open is balanced by a closeDatabase once the caller is done, cursors
 * included.
 */
package com.norlavex.manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class AGMDBManager {
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private static AGMDBHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;
	private static AGMDBManager instance;

	/**
	 * The context is used only on the first call, to build the helper; later calls ignore it.
	 */
	public static synchronized AGMDBManager getInstance(Context context){
		if (instance == null) {
			instance = new AGMDBManager();
			mDatabaseHelper = new AGMDBHelper(context,
					"local_notify_db.db", null, 1);
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// Only the call that brings the count to 0 closes the database; the next openDatabase then
		// reopens it.
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			mDatabase.close();

		}
	}

	/**
	 * Not synchronized, unlike the other methods. REPLACE overwrites any row that clashes on a
	 * unique key. openDatabase is called here and the caller calls closeDatabase afterwards, as
	 * after delete and clear.
	 */
	public void add(String tag, String time, String title, String content) {
		 SQLiteDatabase db = openDatabase();

 		 db.beginTransaction();// 开始事务

		 try {
			 db.execSQL("REPLACE INTO localnotifylist('notify_tag'," +
					 "'notify_time','notify_title','notify_content') VALUES(?, ?, ?, ?)",
					 new Object[] {tag, time, title, content});
			 db.setTransactionSuccessful();// 设置事务执行成功
		 } finally {
			 db.endTransaction();// 结束事务
		 }

	}

	public synchronized void delete(String tag) {
		SQLiteDatabase db = openDatabase();
		db.delete("localnotifylist", "notify_tag = ?", new String[] { tag });
	}

	public synchronized void clear() {
		SQLiteDatabase db = openDatabase();
		db.delete("localnotifylist", null, null);
	}

	/**
	 * The cursor stays tied to the shared database and must be read before the count returns to 0
	 * and closes it.
	 */
	public synchronized Cursor queryOrderByTag(String tag) {
		Cursor cursor;
		SQLiteDatabase db = openDatabase();
		cursor = db.rawQuery("SELECT * FROM localnotifylist WHERE notify_tag = ?",
				new String[] { tag });

		return cursor;
	}

	public synchronized Cursor queryOrderList() {
		Cursor cursor;
		SQLiteDatabase db = openDatabase();
		cursor = db.rawQuery("SELECT * FROM localnotifylist", null);
		return cursor;
	}
}
