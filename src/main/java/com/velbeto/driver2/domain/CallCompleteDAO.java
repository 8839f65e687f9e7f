/*
 * Logs each completed call with its local date and time, and reports whether the count over the
 * last month falls outside an expected band.
 */
package com.velbeto.driver2.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbeto.driver2.database.DBAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class CallCompleteDAO extends GeneralDAO {
	
	private static CallCompleteDAO instance = new CallCompleteDAO();
	public static CallCompleteDAO getInstance() {
		if (instance == null){
			instance = new CallCompleteDAO();
		}
		return instance;
	}
	private CallCompleteDAO() {
		db = DBAdapter.getInstance().getDb();		
	}
	
	public void insert(){
		runTransaction(new OnTransaction(){
			public void run() throws Exception {
				ContentValues values = new ContentValues();
				// Dates are written as yyyy-MM-dd so that plain text comparison in the BETWEEN of
				// isDelay orders them like dates.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				values.put(CallComplete.FILD.calldate, formatter.format(new Date()));
				values.put(CallComplete.FILD.time, new Date().getTime());
				db.insert(CallComplete.TABLE, null, values);
			}
			public void onSuccess(){}
			public void onError(){}
		});
	}
	
	public boolean isDelay(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String endtValue = formatter.format(new Date());
		// The window runs from the same calendar day one month back up to today, both ends
		// inclusive, using the device's default time zone.
		String frtValue = formatter.format(DateUtils.addMonths(new Date(), -1));
		
		String sql = "select count(1) from call_complete where calldate between ? and ?";
		
		System.out.println(sql);
		Cursor cursor = db.rawQuery(sql, new String[]{frtValue, endtValue});
		
		Long count = 0L;
		while (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		// Only a count from 40 to 150 inclusive means no delay: 39 or 151 completed calls return
		// true, 40 or 150 return false, and an empty table counts 0 and returns true.
		boolean isDelay = (40 <= count && count <= 150) ? false : true;
		cursor.close();
		return isDelay;
	}
	
	private class CallComplete {
		static final String TABLE = "call_complete";
		class FILD {
			static final String calldate = "calldate";
			static final String time = "time";
		}
	}

}
