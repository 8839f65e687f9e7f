/*
 * Keeps one process-wide SQLiteDatabase, opened through DBHelper when the single adapter is first
 * requested, and hands that handle to the DAOs.
 */
package com.velbeto.driver2.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.velbeto.driver2.DriverApplication;

public class DBAdapter {
	private Context context = null;
	private SQLiteDatabase db;

	private static DBAdapter instance = null;
	public static DBAdapter getInstance() {
		if (instance == null){
			instance = new DBAdapter();
		}
		return instance;
	}
	private DBAdapter() {
		context = DriverApplication.getAppContext();
		open();
	}
	
	/**
	 * Falls back to a read-only handle when the writable open raises SQLiteException; if the
	 * read-only open also fails, that exception reaches the caller.
	 */
	protected void open() throws SQLException {
    	try {
    		db = new DBHelper(context).getWritableDatabase();
        } catch (SQLiteException ex) {
            db = new DBHelper(context).getReadableDatabase();
        }	
    }
	
	public SQLiteDatabase getDb(){
		return db;
	}
}
