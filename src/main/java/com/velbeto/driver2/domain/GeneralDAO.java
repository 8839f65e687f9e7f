/*
 * Gives DAOs a shared database handle and a helper that runs an OnTransaction callback inside one
 * SQLite transaction.
 */
package com.velbeto.driver2.domain;

import android.database.sqlite.SQLiteDatabase;

public class GeneralDAO {
	
	protected SQLiteDatabase db;
	
	static class SORT {
		static final String ASC = " ASC";
		static final String DESC = " DESC";
	}
	
	private void beginTransaction() {
		db.beginTransaction();
	}
	
	private void endTransaction() {
		db.endTransaction();
	}
	
	private void successTransaction() {
		db.setTransactionSuccessful();
	}
	
	public interface OnTransaction {
		void run() throws Exception;
		void onSuccess();
		void onError();
	}
	
	/**
	 * If run throws, setTransactionSuccessful is skipped so endTransaction rolls back, onError is
	 * called and the exception is not rethrown.
	 */
	protected void runTransaction(OnTransaction onTransaction) {
		try {
			beginTransaction();
			onTransaction.run();
			successTransaction();
	    	onTransaction.onSuccess();
		} catch (Exception e) {
			onTransaction.onError();
	    } finally {
	    	endTransaction();
	    }
	}
}
