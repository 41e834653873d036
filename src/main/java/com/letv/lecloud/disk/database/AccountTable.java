/*
 * Stores and lists saved login accounts in the SQLite table table_account, reached through
 * DBHelper's writable database. insertAccount adds a row, searchAccount returns every stored value
 * of a chosen column ordered by loginTime newest first, noDouAccount scans for a matching
 * accountNum, and delAccount removes rows by accountNum. The static synchronized methods share the
 * class lock, which is reentrant, so searchAccount can call delAccount on the same thread without
 * blocking.
 */
package com.letv.lecloud.disk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AccountTable {
	/**
	 * Returns the new row id, or 0 when a SQLException escapes; insert itself reports a rejected
	 * row as -1, so callers can see either value on failure.
	 */
	public static synchronized long insertAccount(Context context,ContentValues contentValues) {
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(context);
		long mRowID = 0;
		try {
			mRowID = db.insert("table_account", null, contentValues);
		} catch (SQLException ex) {
			ex.printStackTrace();
			mRowID = 0;
		}
		return mRowID;
	}
	public static synchronized ArrayList<String> searchAccount(Context conext, String acc) {
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(conext);
		Cursor cursor = null;
		ArrayList<String>aList = new ArrayList<String>();
		String account;
		Boolean notStored;
		try {
			cursor = db.rawQuery("select * from table_account order by loginTime desc", null);
			while (cursor.moveToNext()) {
				// acc names the column to read, not an account value.
				account=cursor.getString(cursor.getColumnIndex(acc)) ;
				notStored=AccountTable.noDouAccount(conext,account);
				// Both branches add the account; a true result first deletes every row with that
				// accountNum.
				if(notStored){
					AccountTable.delAccount(conext,account);
					aList.add(account);
				}else{
					aList.add(account);
				}
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBHelper.getInstance(conext).closeCursor(cursor);
		}
		// The prompt entry goes to index 0 only when at least one account was read, so an empty
		// table gives an empty list.
		if(aList.size()>0){
			aList.add(0,"输入新账号");
		}
		
		return aList;
	}
	
	/**
	 * Returns false as soon as a row's accountNum equals acc, and true after a full scan with no
	 * match or after a SQLException; the finally block closes the cursor on the early return too.
	 */
	public static boolean  noDouAccount(Context context,String acc) {
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(context);
		Cursor cursor = null;
		try {		
			cursor = db.rawQuery("select * from table_account", null);
			while (cursor.moveToNext()) {
				if(cursor.getString(cursor.getColumnIndex("accountNum")).equals(acc)){
					return false;
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBHelper.getInstance(context).closeCursor(cursor);
		}
		
		return true;
	}
	public static synchronized void delAccount(Context conext, String acc) {
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(conext);
		try {
			// String.valueOf turns a null acc into "null"; every row with that accountNum is
			// removed.
			db.execSQL("delete from table_account where accountNum=?", new Object[] { String.valueOf(acc) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	

}
