/*
 * Checks, under Robolectric, the rules the DAOs read from the app's SQLite tables: when a call may
 * be offered, when a block is in force, and when missed catches raise a block. Each test builds a
 * fresh Host and closes it afterwards. The insert helper writes back-dated rows straight into the
 * database, so a test can place events in the past without waiting.
 */
package com.velbeto.driver2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velbeto.driver2.database.DBAdapter;
import com.velbeto.driver2.domain.BlockDAO;
import com.velbeto.driver2.domain.CallDAO;
import com.velbeto.driver2.domain.CatchCallDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local rules in SQLite that the call flow rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static final long MINUTE = 60 * 1000;

	private Host host;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		db = DBAdapter.getInstance().getDb();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/**
	 * Columns come as name/value pairs after the time, so an odd count reads past the end of the
	 * array; time is stored as epoch milliseconds.
	 */
	private void insert(String table, long time, String... columns) {
		ContentValues values = new ContentValues();
		values.put("time", time);
		for (int i = 0; i < columns.length; i += 2)
			values.put(columns[i], columns[i + 1]);
		db.insert(table, null, values);
	}

	@Test
	public void aCallIsOfferedForFiveMinutesAfterFirstSight() {
		assertTrue(CallDAO.getInstance().ableCall("20261212", "1"));
		assertTrue(CallDAO.getInstance().ableCall("20261212", "1"));

		// Six minutes old is past the five-minute window, so the same date and seq must now be
		// refused, while another date with that seq stays open.
		insert("call", System.currentTimeMillis() - 6 * MINUTE, "call_date", "20261212", "call_seq", "2");
		assertFalse(CallDAO.getInstance().ableCall("20261212", "2"));
		assertTrue(CallDAO.getInstance().ableCall("20261213", "2"));
	}

	@Test
	public void onlyTheLatestBlockCountsWhileItLasts() {
		assertTrue(BlockDAO.getInstance().isAble());
		// A block row one minute old still leaves the gate open, while one inserted now through
		// the DAO closes it.
		insert("block", System.currentTimeMillis() - MINUTE);
		assertTrue(BlockDAO.getInstance().isAble());
		BlockDAO.getInstance().insertBlock();
		assertFalse(BlockDAO.getInstance().isAble());
	}

	@Test
	public void the120thMissWithinThirtyMinutesRaisesABlock() {
		// Ten misses 31 minutes back fall outside the thirty-minute window, so only the fresh ones
		// count and the block waits for the 120th.
		for (int i = 0; i < 10; i++)
			insert("catch_call", System.currentTimeMillis() - 31 * MINUTE);
		for (int i = 0; i < 119; i++)
			CatchCallDAO.getInstance().insertCatchCall();
		assertTrue(BlockDAO.getInstance().isAble());

		CatchCallDAO.getInstance().insertCatchCall();
		assertFalse(BlockDAO.getInstance().isAble());
	}
}
