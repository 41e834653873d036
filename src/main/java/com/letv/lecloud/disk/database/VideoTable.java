/*
 * Keeps per-user video records in the SQLite table disk_video, one row per FileItem as written by
 * FileItem.getConentValues and read back by FileItem.getFileItem(Cursor). The methods share the
 * VideoTable class lock, so calls among them run one at a time. Each SQLException is caught,
 * printed and turned into an empty, zero or false result.
 */
package com.letv.lecloud.disk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class VideoTable {

	

	/**
	 * Returns at most the 30 most recently added rows for uid, newest first; limit 0,30 means
	 * offset 0 and count 30. A null uid is bound as the string "null", and a SQLException keeps
	 * the rows read so far.
	 */
	public static synchronized ArrayList<FileItem> getAllFileItem(
			Context context, String uid) {
		ArrayList<FileItem> list = new ArrayList<FileItem>();
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(context);

		StringBuffer sb = new StringBuffer("select * from disk_video ");
		sb.append(" where userId=?");
		
		sb.append(" order by addTime desc limit 0,30");
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sb.toString(), new String[] { String.valueOf(uid) });
			while (cursor.moveToNext()) {
				FileItem fileItem=new FileItem();
				list.add(fileItem.getFileItem(cursor));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBHelper.getInstance(context).closeCursor(cursor);
		}
		return list;
	}



	/**
	 * Returns the row id, 0 if a SQLException escapes, or -1 from insert itself when the row is
	 * rejected.
	 */
	public static synchronized long insertVideo(Context context,
			FileItem mFileItem) {
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(context);
		long mRowID = 0;
		try {
			mRowID = db.insert("disk_video", null,
					mFileItem.getConentValues());
		} catch (SQLException ex) {
			ex.printStackTrace();
			mRowID = 0;
		}
		return mRowID;
	}
	/**
	 * Returns true whenever the statement runs, including when no row matched; false only on
	 * SQLException.
	 */
	public static synchronized boolean deleteVideo(Context context, String fid , String mUserId) {
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(context);
		StringBuffer sb = new StringBuffer("delete from disk_video");
		sb.append(" where id=?");
		sb.append(" and userId=?");
		try {
			db.execSQL(sb.toString(), new Object[] { String.valueOf(fid), String.valueOf(mUserId) });
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Returns the stored playback position of the first matching row, or 0 when there is none or
	 * the query fails.
	 */
	public static synchronized int searchVideo(Context context,String fid, String uid) {
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(context);
		StringBuffer sb = new StringBuffer("select * from disk_video ");
		sb.append(" where id=?");
		sb.append(" and userId=?");
	
		Cursor cursor = null;
		int mediaCurrentTime=0;
		try {
			cursor = db.rawQuery(sb.toString(), new String[] { String.valueOf(fid), String.valueOf(uid) });
			if (cursor.moveToNext()) {
				 mediaCurrentTime=cursor.getInt(cursor.getColumnIndex("videoCurrentTime"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBHelper.getInstance(context).closeCursor(cursor);
		}
		return mediaCurrentTime;
	}
	
	/**
	 * The null where clause deletes rows for every user, and the number of removed rows is
	 * returned.
	 */
	public static synchronized int clearVideo(Context context) {
		SQLiteDatabase db = DBHelper.getWriteSQLiteDatabase(context);
		int deletedRows = 0;
		try {
			deletedRows = db.delete("disk_video", null, null);
		} catch (SQLException ex) {
			ex.printStackTrace();
			deletedRows = 0;
		}
		return deletedRows;
	}

	private static String emptyIfNull(String mInfo) {
		return TextUtils.isEmpty(mInfo) ? "" : mInfo;
	}

	

	

}
