/*
 * Keeps account records in a SQLite database that is opened for writing once, at construction,
 * through DatabaseHelper. The PLAYER table holds the per-account columns, and the LAST table holds
 * an egls_account value. Each write is a single statement inside its own transaction; any
 * exception is logged and swallowed rather than propagated. Query methods return open Cursors that
 * the caller must close, except hasLastData, which closes its own. All methods share one handle,
 * so close must be the last call.
 */
package com.norlavex.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlavex.platform.account.AGPFreeAccountPlayer;
import com.norlavex.platform.components.AGPLogger;

public final class PlayerDatabase
{
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	
	public PlayerDatabase(Context context) 
	{
		dbHelper = new DatabaseHelper(context);
		// The handle is opened once here and reused by every method until close.
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * A null whereClause deletes every row of the table. If the delete throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls the delete back.
	 */
	private void deleteRows(final String table,String whereClause,String[] whereArgs) 
    {
		if(database != null)
		{
	        database.beginTransaction();
	        try 
	        {
	        	database.delete(table, whereClause, whereArgs);
	    		database.setTransactionSuccessful() ;
	        }
	        catch (Exception e) 
	        {
				e.printStackTrace();
				AGPLogger.logError("[AGPDBManager][tableDelete():"+table+" delete failed]");
			}
	        finally
	        {
				database.endTransaction() ;
				AGPLogger.logVerbose("[AGPDBManager][tableDelete():"+table+" delete ok]");
	        }
		}
    }
	
	private void replaceRow(final String table,ContentValues values) 
    {
		if(database != null)
		{
	        database.beginTransaction();
	        try 
	        {
	        	// SQLiteDatabase.replace inserts the row or, on a constraint conflict, replaces
	        	// the existing one; on other SQL errors it returns -1 rather than throwing.
	        	database.replace(table, null, values);
	    		database.setTransactionSuccessful() ;
	        }
	        catch (Exception e) 
	        {
				e.printStackTrace();
				AGPLogger.logError("[AGPDBManager][tableReplace():"+table+" replace failed]");
			}
	        finally
	        {
				database.endTransaction() ;
				AGPLogger.logVerbose("[AGPDBManager][tableReplace():"+table+" replace ok]");
	        }
		}
    }
	
	public final Cursor queryTable(final String tableName,String selection,String[] selectionArgs) 
	{
		// A null column list returns all columns, and a null selection returns all rows.
		return database.query(tableName, null, selection, selectionArgs, null, null, null, null);
	}
	
	public final void clearLast()
	{
		AGPLogger.logDebug("[AGPDBManager][lastClear():START]");
		// With a null where clause, every row of LAST is removed.
		deleteRows("LAST", null, null);
		AGPLogger.logDebug("[AGPDBManager][lastClear():END]");
	}
	
	public final void updatePlayerRows(ContentValues values,String columnName,String[] whereArgs)
	{
		// columnName is placed into the SQL text as is, while the value is bound through
		// whereArgs. For example, "egls_uid" with {"42"} updates every PLAYER row whose egls_uid
		// is 42.
		String whereClause = columnName+"=?";
		final String tableName = "PLAYER";
		if(database != null)
		{
	        database.beginTransaction();
	        try 
	        {
	        	database.update(tableName, values, whereClause, whereArgs);
	    		database.setTransactionSuccessful() ;
	        }
	        catch (Exception e) 
	        {
				e.printStackTrace();
				AGPLogger.logError("[AGPDBManager][tableUpdate():"+tableName+" replace failed]");
			}
	        finally
	        {
				database.endTransaction() ;
				AGPLogger.logVerbose("[AGPDBManager][tableUpdate():"+tableName+" replace ok]");
	        }
		}
	}
	
	public final void replacePlayer(AGPFreeAccountPlayer player)
	{
		AGPLogger.logDebug("[AGPDBManager][playerReplace():START]");
		
		// Twelve columns are copied from the player's getters; a null player fails at the first
		// getter.
		ContentValues values = new ContentValues();
		values.put("account_type", player.getAccountType());
		values.put("login_type", player.getLoginType());
		values.put("user_account", player.getUserAccount());
		values.put("egls_account", player.getEglsAccount());
		values.put("user_password", player.getUserPassword());
		values.put("egls_uid", player.getEglsUid());
		values.put("channel_uid", player.getChannelUid());
		values.put("egls_token", player.getEglsToken());
		values.put("channel_token", player.getChannelToken());
		values.put("extra_1", player.getExtra1());
		values.put("extra_2", player.getExtra2());
		values.put("extra_3", player.getExtra3());
		
		replaceRow("PLAYER",values);
		
		AGPLogger.logDebug("[AGPDBManager][playerReplace():END]");
	}
	
	public final void replaceLast(String eglsAccount)
	{
		AGPLogger.logDebug("[AGPDBManager][lastReplace():START]");
		
		ContentValues values = new ContentValues();
		values.put("egls_account", eglsAccount);
		
		replaceRow("LAST",values);
		
		AGPLogger.logDebug("[AGPDBManager][lastReplace():END]");
	}
	
	public final void deletePlayer(String columnName,String columnValue)
	{
		AGPLogger.logDebug("[AGPDBManager][playerDelete():START]");
		
        String whereClause = columnName+"=?";
        String[] whereArgs = {columnValue};
		// Example: ("egls_account", "abc") deletes every PLAYER row whose egls_account is "abc".
		deleteRows("PLAYER",whereClause,whereArgs);
		
		AGPLogger.logDebug("[AGPDBManager][playerDelete():END]");
	}
	
	public final Cursor queryPlayer(String columnName, String columnValue) 
    {
    	String selection = columnName+"=?";
    	String[] selectionArgs = {columnValue}; 
    	return queryTable("PLAYER",selection,selectionArgs);	
    }
	
	public final boolean hasLastData() 
    {
    	Cursor lastCursor = queryTable("LAST",null,null);
    	boolean isLastHaveData = false;
    	// Returns true when LAST holds at least one row.
    	if(lastCursor != null && lastCursor.getCount() > 0)
    	{
    		isLastHaveData = true;
    		AGPLogger.logVerbose("[AGPDBManager][isLastHaveData():true]");
    		lastCursor.close();
    	}
    	else
    	{
    		isLastHaveData = false;
    		AGPLogger.logVerbose("[AGPDBManager][isLastHaveData():false]");
    		lastCursor.close();
    	}
    	
    	return isLastHaveData;
    }
	
	// Player rows belonging to the account stored in LAST
	public final Cursor queryPlayerWithLast() 
    {
		// Each row carries all PLAYER columns plus LAST.egls_account, so egls_account appears
		// twice. An empty LAST yields no rows.
		return database.rawQuery("SELECT PLAYER.*,LAST.egls_account FROM PLAYER INNER JOIN LAST ON " +
    									  "PLAYER.egls_account=LAST.egls_account", null);
    }

	public final void close() 
	{
		// Any later query or write on this object uses the closed handle.
		database.close();
	}
}
