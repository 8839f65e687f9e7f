/*
 * Checks MainActivity's call flow against a StandInServer reached through KeepAliveService: offers
 * shown, caught, lapsed and refused, the menu's sms and cancel, blocks, gps answers, a dropped
 * link and wifi. setUp waits for the link and the hello line, and steps that cross threads go
 * through host.waitFor.
 */
package com.velbeto.driver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velbeto.driver2.database.DBAdapter;
import com.velbeto.driver2.domain.BlockDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen's call flow, fed by KeepAliveService's link to the stand-in dispatch server. */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {

	/**
	 * One call offer as the server sends it: tab-separated key=value fields that KeepAliveService
	 * copies into the AA broadcast's extras.
	 */
	private static final String OFFER = "seq=101\tdistance=1234\trange=2\tcallplace=강남역/1번출구\ttelephone=01012345678";

	private Host host;
	private MainActivity main;
	private TextView status;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		status = (TextView) main.findViewById(R.id.text_status);
		host.waitFor("the link", () -> KeepAliveService.isConnection && host.received("action=hello"));
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private String status() {
		return status.getText().toString();
	}

	private long count(String table) {
		// The table name is joined into the SQL, so callers pass only fixed names; count(*) always
		// yields one row, so moveToNext needs no check.
		Cursor c = DBAdapter.getInstance().getDb().rawQuery("select count(*) from " + table, null);
		c.moveToNext();
		long n = c.getLong(0);
		c.close();
		return n;
	}

	private void showOffer() {
		host.server.offer(OFFER);
		host.waitFor("the offer", () -> status().equals("1,300M (A12)"));
	}

	private void catchOffer() {
		showOffer();
		main.findViewById(R.id.btnCallCatch).performClick();
		host.waitFor("dispatch complete", () -> status().equals("강남역/1번출구\nA12"));
	}

	/**
	 * Clicks a button that asks for confirmation, presses the latest dialog's positive button and
	 * idles the main looper so what the click posted has run before the caller checks.
	 */
	private void confirm(int button) {
		main.findViewById(button).performClick();

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anOfferShowsItsDistanceAndCatchingItCompletesTheCall() {
		showOffer();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnCallCatch).getVisibility());

		main.findViewById(R.id.btnCallCatch).performClick();
		// Checked right after the click, before any server answer, so it shows the in-progress
		// status the screen sets itself.
		assertEquals("배차 처리중입니다.", status());
		host.waitFor("dispatch complete", () -> status().equals("강남역/1번출구\nA12"));
		assertTrue(host.received("action=accept"));
		assertTrue(host.received("seq=101"));
		// One call_complete row because KeepAliveService.receive inserts one whenever a line
		// carries distance 88888.
		assertEquals(1, count("call_complete"));

		main.findViewById(R.id.top_location_btn).performClick();
		host.waitFor("the recent order", () -> status().matches("\\d\\d:\\d\\d\n강남역/1번출구\nA12"));
	}

	@Test
	public void aCaughtCallLeftWithoutAnAnswerAsksToCheckTheHistory() throws Exception {
		showOffer();
		main.findViewById(R.id.btnCallCatch).performClick();
		// Stopping the server after the catch drops the link before any dispatch answer comes,
		// which must leave the check message.
		host.server.stop();
		host.waitFor("the check message", () -> status().equals("호출장소 콜내역 확인 바람"));
	}

	@Test
	public void aLaterAcceptOfTheSameCallGetsTheCancelStatus() {
		catchOffer();
		// A second accept for seq 101 is expected to be refused by the server, reaching the screen
		// as the cancel status plus a toast.
		KeepAliveService.actionPing_Accept(main, "101", "1234", "01012345678", "강남역/1번출구", "");
		host.waitFor("the refusal", () -> status().equals("콜이 취소되었습니다."));
		assertEquals("다른 기사님이 먼저 배차받았습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMenusSmsAndCancelRequestReachTheServer() {
		catchOffer();
		main.findViewById(R.id.top_manu_btn).performClick();
		confirm(R.id.menu_guest_message_btn);
		host.waitFor("the sms ping", () -> host.received("action=sms"));
		assertTrue(host.received("telephone=01012345678"));

		confirm(R.id.menu_center_cancel_btn);
		assertEquals("콜 취소 요청 되었습니다.", status());
		host.waitFor("the cancel", () -> status().equals("콜이 취소되었습니다."));
		assertTrue(host.received("action=cancel"));
	}

	@Test
	public void anOfferNotCaughtLapsesAfterTenSecondsAndIsCounted() {
		showOffer();
		// The lapse must land within host.waitFor's 15 second limit; the uncaught offer is then
		// expected as one catch_call row.
		host.waitFor("the lapse", () -> main.findViewById(R.id.menu_area).getVisibility() == View.INVISIBLE);
		assertEquals("콜 대기중", status());
		assertEquals(1, count("catch_call"));
	}

	@Test
	public void noOfferReachesTheScreenWhileABlockLastsOrAfterTenTaps() {
		final List<String> distances = new ArrayList<>();
		// Collects the distance of every AA broadcast, so the test sees what KeepAliveService let
		// through, not just what the screen showed.
		main.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				distances.add(intent.getStringExtra("distance"));
			}
		}, new IntentFilter("AA"));
		for (int i = 0; i < 10; i++)
			status.performClick();

		BlockDAO.getInstance().insertBlock();
		host.server.offer("seq=201\tdistance=500\trange=2\tcallplace=서울역\ttelephone=0101");
		// The gps ping's answer is a code in CODES that passes a block; lines are handled in
		// arrival order, so once it is seen, the earlier offer of 500 has been dropped, not
		// delayed.
		KeepAliveService.actionPing(main, "37.5|127.0");
		host.waitFor("the answer after the offer", () -> distances.contains("999999999"));
		assertFalse(distances.contains("500"));

		DBAdapter.getInstance().getDb().delete("block", null, null);
		host.server.offer("seq=202\tdistance=900\trange=2\tcallplace=서울역\ttelephone=0102");
		host.waitFor("the offer after the block", () -> distances.contains("900"));
		// After the ten taps, testView is expected to read 2 and the menu to stay hidden even
		// though the offer of 900 was broadcast.
		assertEquals("2", ((TextView) main.findViewById(R.id.testView)).getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.menu_area).getVisibility());
	}

	@Test
	public void gpsAnswersChangeTheStatusLine() {
		KeepAliveService.actionPing(main, "none");
		KeepAliveService.actionPing(main, "none");
		host.waitFor("no gps", () -> status().equals("GPS 신호가 없습니다."));
		assertFalse(StatusChange.getInstance().isStatusGPS());

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(37.5);
		location.setLongitude(127.0);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		host.waitFor("gps ok", () -> StatusChange.getInstance().isStatusGPS());
		assertEquals("37.5 : 127.0", ((TextView) main.findViewById(R.id.tvGPS)).getText().toString());
		assertTrue(host.received("latlng=37.5|127.0"));
		assertEquals("콜 대기중", status());
	}

	@Test
	public void aLostLinkShowsTheBlockAreaUntilItIsBack() throws Exception {
		// On the drop, KeepAliveService broadcasts lost_network and retries every RETRY_MS, 5
		// seconds, reading dispatch.port afresh on each try.
		host.server.stop();
		host.waitFor("the lost link", () -> main.findViewById(R.id.block_area).getVisibility() == View.VISIBLE);
		assertFalse(KeepAliveService.isConnection);
		assertEquals(Color.RED, status.getCurrentTextColor());

		StandInServer again = new StandInServer(0, 0);
		// Moving dispatch.port before the next retry lets the same service reconnect to the second
		// server within the 15 second wait; finally stops that server even if the wait fails.
		System.setProperty("dispatch.port", String.valueOf(again.dispatchPort()));
		try {
			host.waitFor("the link again", () -> main.findViewById(R.id.block_area).getVisibility() == View.GONE);
			assertTrue(KeepAliveService.isConnection);
			assertEquals(Color.WHITE, status.getCurrentTextColor());
		} finally {
			again.stop();
		}
	}

	@Test
	public void aWifiConnectionClosesTheMainScreen() {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected wifi network makes ConnectionChangeReceiver call connextcionWifi, which the
		// screen is expected to answer by closing with a toast.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.waitFor("the main screen to close", () -> main.isFinishing());
		assertTrue(ShadowToast.showedToast("와이 파이 연결을 해제 해주세요."));
	}
}
