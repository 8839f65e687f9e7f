/*
 * Logs each missed call with its time and, after every insert, counts the misses of the last 30
 * minutes so that a six-hour block is set through BlockDAO once they reach the threshold.
 */
package com.velbeto.driver2.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbeto.driver2.database.DBAdapter;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class CatchCallDAO extends GeneralDAO {

	private static CatchCallDAO instance = new CatchCallDAO();
	public static CatchCallDAO getInstance() {
		if (instance == null){
			instance = new CatchCallDAO();
		}
		return instance;
	}
	private CatchCallDAO() {
		db = DBAdapter.getInstance().getDb();
	}

	public boolean isDelay(){
		return false;
	}

	// 누락 등록
	public void insertCatchCall(){
		// The insert and the count share one transaction, so the new row is part of the count.
		runTransaction(new OnTransaction(){
			public void run() throws Exception {
				// 누락 등록
				ContentValues values = new ContentValues();
				values.put(CATCHCALL.FILD.time, new Date().getTime());
				db.insert(CATCHCALL.TABLE, null, values);

				// 30분 누락 count 120건 이상
				Long targetTIme = DateUtils.addMinutes(new Date(), -30).getTime();
				String[] columns = new String[] { CATCHCALL.FILD.time };
				String where = String.format("%s > ? ", CATCHCALL.FILD.time);
				String[] whereArgs = new String[] { targetTIme.toString() };
				Cursor c = db.query(CATCHCALL.TABLE, columns, where, whereArgs, null, null, null);
				// Every insert while 120 or more recent misses remain stores another block row,
				// which moves the latest expiry to six hours past that insert.
				if(c.getCount() >= 120){
					BlockDAO.getInstance().insertBlock();
				}
				c.close();
			}
			public void onSuccess(){}
			public void onError(){}
		});
	}

	private class CATCHCALL {
		static final String TABLE = "catch_call";
		class FILD {
			static final String id = "id";
			static final String time = "time";
		}
	}

}
