/*
 * SQLite helper for the device history database, version 2, which holds one table of device names
 * and connection times, both stored as text.
 */
package com.lorrilor.bletoy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class HistoryDbHelper extends SQLiteOpenHelper
{
	private final static String DATABASE_NAME ="bttoy.db";
	private final static int DATABASE_VERSION=2;

	HistoryDbHelper(Context context)
	{
		super(context, DATABASE_NAME,null,DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// _id INTEGER PRIMARY KEY aliases the SQLite rowid, so inserts that omit it get the next
		// id.
		db.execSQL("CREATE TABLE device ("
						+"_id"+" INTEGER PRIMARY KEY,"
		                    +"device_name"+" TEXT,"
							+"device_conn_time"+" TEXT"+");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.w("LoaderThrottle","Upgrading database from version "+oldVersion+" to "
		                            +newVersion+", which will destroy all old data");
		// Any upgrade drops and recreates the table, losing all stored history.
		db.execSQL("DROP TABLE IF EXISTS device");
		onCreate(db);
	}
};
