/*
 * Tracks call offers keyed by a date string and a sequence string, storing the time a pair was
 * first seen so callers can tell how long ago it appeared. ableCall records an unseen pair before
 * reading it back, while haveCall and isPassedOneMin read the same row without writing.
 */
package com.velbeto.driver2.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbeto.driver2.database.DBAdapter;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class CallDAO extends GeneralDAO {
	
	private static CallDAO instance = new CallDAO();
	public static CallDAO getInstance() {
		if (instance == null){
			instance = new CallDAO();
		}
		return instance;
	}
	private CallDAO() {
		db = DBAdapter.getInstance().getDb();
	}

	/**
	 * Stores the current time for the pair without checking for an existing row; ableCall checks
	 * haveCall first so that a pair gets one row.
	 */
	public void insertCall(final String callDate, final String callSeq){
		runTransaction(new OnTransaction(){
			public void run() throws Exception {
				ContentValues values = new ContentValues();
				values.put(CALL.FILD.callDate, callDate);
				values.put(CALL.FILD.callSeq, callSeq);
				values.put(CALL.FILD.time, new Date().getTime());
				db.insert(CALL.TABLE, null, values);
			}
			public void onSuccess(){}
			public void onError(){}
		});
	}
	
	public boolean haveCall(final String callDate, final String callSeq) {
		boolean haveCall = false;
		String[] columns = new String[] { CALL.FILD.time };
		String where = String.format("%s=? and %s=?", CALL.FILD.callDate, CALL.FILD.callSeq);
		String[] whereArgs = new String[] { callDate, callSeq };
		Cursor c = db.query(CALL.TABLE, columns, where, whereArgs, null, null, null);
		if (c.moveToNext()) {
			haveCall = true;
		}
		c.close();
		return haveCall;
	}
	
	/**
	 * True only when a row exists and its time is more than one minute before now; an unknown pair
	 * returns false.
	 */
	public boolean isPassedOneMin(final String callDate, final String callSeq){
		boolean isPass = false;
		String[] columns = new String[] { CALL.FILD.time };
		String where = String.format("%s=? and %s=?", CALL.FILD.callDate, CALL.FILD.callSeq);
		String[] whereArgs = new String[] { callDate, callSeq };
		Cursor c = db.query(CALL.TABLE, columns, where, whereArgs, null, null, null);
		if (c.moveToNext()) {
			Long callTime = c.getLong(0);         
			Long targetTIme = DateUtils.addMinutes(new Date(), -1).getTime();  
			if (targetTIme > callTime){
				isPass = true;
			}
		}
		c.close();
		return isPass;
	}
	
	/**
	 * The first call for a pair inserts it with the current time and so returns true; later calls
	 * return false once more than five minutes have passed, so a pair first seen at 10:00 gives
	 * true at 10:04 and false at 10:06.
	 */
	public boolean ableCall(final String callDate, final String callSeq) {
		boolean isAble = true;

		if (!haveCall(callDate, callSeq)){
			insertCall(callDate, callSeq);
		}

		String[] columns = new String[] { CALL.FILD.time };
		String where = String.format("%s=? and %s=?", CALL.FILD.callDate, CALL.FILD.callSeq);
		String[] whereArgs = new String[] { callDate, callSeq };
		Cursor c = db.query(CALL.TABLE, columns, where, whereArgs, null, null, null);
		if (c.moveToNext()) {
			Long callTime = c.getLong(0);         
			Long targetTIme = DateUtils.addMinutes(new Date(), -5).getTime();  
			if (targetTIme > callTime){
				isAble = false;
			}
		}
		c.close();
		return isAble;
	}

	class CALL {
		static final String TABLE = "call";
		class FILD {
			static final String callDate = "call_date";
			static final String callSeq = "call_seq";
			static final String time = "time";
		}
	}

}
