package com.letv.lecloud.disk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database: disk_video (play history, read and written by VideoTable through FileItem)
 * and table_account (login names remembered by LoginActivity, through AccountTable).
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ledisk.db";
	private static final int DB_VERSION = 1;

	private static DBHelper mInstance;

	/**
	 * 播放记录表，列名与FileItem.getConentValues()一致。id不唯一，同一文件可以有多行。
	 */
	private static final String CREATE_TABLE_VIDEO = "create table if not exists disk_video ("
			+ "id text, name text, fileSize text, fileType text, mediaType text, remoteUrl text,"
			+ " preview text, userId text, addTime integer, updateTime integer, isDir integer,"
			+ " playUrl text, isHide text, videoCurrentTime integer, videoDurationTime integer)";

	/**
	 * 登录账号表，loginTime为登录时的毫秒数。
	 */
	private static final String CREATE_TABLE_ACCOUNT = "create table if not exists table_account ("
			+ "accountNum text, passWord text, loginTime integer)";

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The first call fixes the context (its application context) for the life of the process.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	public static SQLiteDatabase getWriteSQLiteDatabase(Context context) {
		return getInstance(context).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_VIDEO);
		db.execSQL(CREATE_TABLE_ACCOUNT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists disk_video");
		db.execSQL("drop table if exists table_account");
		onCreate(db);
	}

	/**
	 * A null cursor (the query threw before returning) is ignored.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
