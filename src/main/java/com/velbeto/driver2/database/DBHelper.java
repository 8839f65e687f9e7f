/*
 * Defines the driver_db schema of four tables, each with a millisecond time column that defaults
 * to 0, and lets SQLiteOpenHelper create or upgrade it by version number.
 */
package com.velbeto.driver2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "driver_db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open;
	 * a version-1 database lacks call_complete, which onUpgrade adds.
	 */
	private static final int DATABASE_VERSION = 2;

	//CALL DB
	private final String create_table_call =
			"CREATE TABLE call" +
					" (" +
					"call_date\t\tTEXT," +
					"call_seq \t\tTEXT," +
					"time\t\t\t\tINTEGER DEFAULT 0" +
					");";

	//CATCHCALL DB
	private final String create_table_catch_call =
			"CREATE TABLE catch_call" +
					" (" +
					"id \t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
					"time\t\t\t\tINTEGER DEFAULT 0" +
					");";

	private final String create_table_block =
			"CREATE TABLE block" +
					" (" +
					"id \t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
					"time\t\t\t\tINTEGER DEFAULT 0" +
					");";

	private final String create_table_call_complete =
			"CREATE TABLE call_complete" +
					" (" +
					"calldate\t\t\tTEXT," +
					"time\t\t\t\tINTEGER DEFAULT 0" +
					");";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only for a fresh database, so it must create every table the current version expects,
	 * including call_complete.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("DBHelper.onCreate()");
		db.execSQL(create_table_call);
		db.execSQL(create_table_catch_call);
		db.execSQL(create_table_block);
		db.execSQL(create_table_call_complete);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("------------------- db onUpgrade -------------------");
		System.out.println("oldVersion : " + oldVersion);
		System.out.println("newVersion : " + newVersion);

		// Only a database at version 1 gets a change, the missing call_complete table; for any
		// other old version no statement runs.
		switch (oldVersion) {
		case 1:
			db.execSQL(create_table_call_complete);
		}
		System.out.println("------------------- db onUpgrade -------------------");
	}
}
