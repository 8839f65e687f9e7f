/*
 * Records and checks a time-limited block: a row stamped six hours ahead marks a block, and calls
 * are allowed again only once the latest such stamp has passed.
 */
package com.velbeto.driver2.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbeto.driver2.database.DBAdapter;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class BlockDAO extends GeneralDAO {

	private static BlockDAO instance = new BlockDAO();
	public static BlockDAO getInstance() {
		if (instance == null){
			instance = new BlockDAO();
		}
		return instance;
	}
	private BlockDAO() {
		db = DBAdapter.getInstance().getDb();
	}

	public void insertBlock(){
		runTransaction(new OnTransaction(){
			public void run() throws Exception {
				ContentValues values = new ContentValues();
				// The stored value is an expiry, not the insert time: inserting at 12:00 stores
				// the millisecond time of 18:00.
				values.put(BLOCK.FILD.time, DateUtils.addHours(new Date(), 6 ).getTime());
				db.insert(BLOCK.TABLE, null, values);
			}
			public void onSuccess(){}
			public void onError(){}
		});
	}

	public boolean isAble() {
		boolean isAble = true;
		String[] columns = new String[] { BLOCK.FILD.time };
		String order = BLOCK.FILD.time + " " + SORT.DESC;
		// Sorting by time descending with limit 1 reads only the latest expiry; an empty table
		// leaves isAble true.
		Cursor c = db.query(BLOCK.TABLE, columns, null, null, null, null, order, "1");
		while (c.moveToNext()) {
			Date blockTime = new Date(c.getLong(0));
			if (new Date().getTime() < blockTime.getTime()) {
				isAble = false;
			}
		}
		c.close();
		return isAble;
	}

	private class BLOCK {
		static final String TABLE = "block";
		class FILD {
			static final String id = "id";
			static final String time = "time";
		}
	}

}
