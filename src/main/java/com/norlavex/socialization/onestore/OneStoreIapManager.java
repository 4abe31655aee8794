/*
 * Opens the receipt database once in the constructor and keeps that writable handle for thin
 * wrappers that replace, delete and list rows, until closeDB closes it.
 */
package com.norlavex.socialization.onestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of OneStore receipts not yet accepted by the notify server (table OneStore, one row
 * per txid).
 */
public class OneStoreIapManager extends SQLiteOpenHelper
{
    private static final String DB_NAME = "egls_onestore.db";
    
    private SQLiteDatabase db;
    
    public OneStoreIapManager(Context context)
    {
        super(context, DB_NAME, null, 1);
        // Opening here runs onCreate on first use, so the table exists before any wrapper runs;
        // the same handle serves every later call.
        db = getWritableDatabase();
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // With txid as primary key, a second receipt with the same txid replaces the row through
        // tableReplace instead of adding one.
        db.execSQL("CREATE TABLE IF NOT EXISTS OneStore (txid TEXT PRIMARY KEY, receipt TEXT, time TEXT, orderId TEXT, appId TEXT, sandbox TEXT)");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
    
    public long tableReplace(String table, String nullColumnHack, ContentValues values)
    {
        return db.replace(table, nullColumnHack, values);
    }
    
    public int tableDelete(String table, String whereClause, String[] whereArgs)
    {
        return db.delete(table, whereClause, whereArgs);
    }
    
    public Cursor tableSelect(String table)
    {
        // Returns every row and column of the table; the caller owns and must close the cursor.
        return db.query(table, null, null, null, null, null, null);
    }
    
    public void closeDB()
    {
        db.close();
    }
}
