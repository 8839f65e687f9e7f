/*
 * Drives the order search, settings and main screens under Robolectric while a server on this
 * machine answers both the XML-RPC calls and the dispatch link. Each test builds a fresh Host and
 * closes it afterwards. The call helper sets up or reads server state directly through the
 * endpoint named by the rpc.url system property. Dialog answers go through the latest alert dialog
 * and then idle the main looper, so the listeners' posted work has run before the next assertion.
 */
package com.velbeto.driver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlrpc.android.XMLRPCClient;

/** Order search, settings and push registration against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Host host;
	private XMLRPCClient client;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		client = new XMLRPCClient(URI.create(System.getProperty("rpc.url")));
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private Object call(String method, Object... params) {
		try {
			return client.callEx(method, params);
		} catch (Exception e) {
			// Rethrowing as AssertionError lets the helper sit inside waitFor lambdas without a
			// throws clause, and a failed call fails the test.
			throw new AssertionError(e);
		}
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs whatever the button's listener posted to the main thread before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void cancel() {
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void orderSearchListsADaysAndAMonthsOrdersWithTheirCounts() throws Exception {
		KeepAliveService.actionStart(host.app);
		host.waitFor("the link", () -> KeepAliveService.isConnection);
		// Both offers are accepted and 302 is then cancelled, which leaves one done and one
		// cancelled order: the 1 and 1 the result line must show.
		host.server.offer("seq=301\tdistance=400\trange=1\tcallplace=시청/정문\ttelephone=0101");
		host.server.offer("seq=302\tdistance=800\trange=2\tcallplace=서울역\ttelephone=0102");
		KeepAliveService.actionPing_Accept(host.app, "301", "400", "0101", "시청/정문", "");
		KeepAliveService.actionPing_Accept(host.app, "302", "800", "0102", "서울역", "");
		KeepAliveService.actionPing_cancel(host.app, "302");
		// Waiting until the server has seen the cancel makes sure the order is marked before any
		// search runs.
		host.waitFor("the cancel", () -> host.received("action=cancel"));

		OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
		EditText date = (EditText) search.findViewById(R.id.order_search_text);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(today, date.getText().toString());
		final TextView result = (TextView) search.findViewById(R.id.textSearchResult);
		ListView list = (ListView) search.findViewById(R.id.order_serach_list);

		search.findViewById(R.id.order_search_btn).performClick();
		host.waitFor("the day's orders", () -> result.getText().toString().equals("검색결과 : 완료 :1건 취소 : 1건"));
		// Both rows are listed, cancelled ones included; the first row is the earlier accepted
		// order, 301.
		assertEquals(2, list.getAdapter().getCount());
		TextView place = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_callplace);
		assertEquals("시청/정문", place.getText().toString());

		// Day 00 of this month matches no order, so the day search must give 0 and 0, while the
		// month button is expected to find both orders again.
		date.setText(today.substring(0, 6) + "00");
		search.findViewById(R.id.order_search_btn).performClick();
		host.waitFor("no orders that day", () -> result.getText().toString().equals("검색결과 : 완료 :0건 취소 : 0건"));
		search.findViewById(R.id.buttonMonth).performClick();
		host.waitFor("the month's orders", () -> result.getText().toString().equals("검색결과 : 완료 :1건 취소 : 1건"));

		// Clearing the result text first makes the wait see a fresh answer rather than the one
		// left from the month search.
		date.setText("");
		result.setText("");
		search.findViewById(R.id.buttonMonth).performClick();
		host.waitFor("every order", () -> result.getText().toString().equals("검색결과 : 완료 :1건 취소 : 1건"));

		// With the server stopped the request fails: the test waits for the latest dialog to
		// close, then expects the failure toast.
		host.server.stop();
		search.findViewById(R.id.order_search_btn).performClick();
		host.waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("서버 요청이 실패했습니다. ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShowAndChangeThePushStateAtTheServer() {
		// Push is switched on at the server first, so the box should turn checked once the screen
		// has read the state.
		call("push", Host.DEVICE);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		final CheckBox box = (CheckBox) set.findViewById(R.id.check_push);
		host.waitFor("the push state", () -> box.isChecked());

		// Unticking asks for confirmation; declining or cancelling must leave the box ticked and
		// the server's push flag at 1.
		box.performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(box.isChecked());
		box.performClick();
		cancel();
		assertTrue(box.isChecked());
		assertEquals("1", ((Map<?, ?>) call("usercheck", Host.DEVICE)).get("push"));

		// Confirming turns push off at the server; a later tick that is cancelled in its dialog
		// must leave the box unticked.
		box.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		host.waitFor("push off", () -> "0".equals(((Map<?, ?>) call("usercheck", Host.DEVICE)).get("push")));
		box.performClick();
		cancel();
		assertFalse(box.isChecked());

		box.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		host.waitFor("push on", () -> "1".equals(((Map<?, ?>) call("usercheck", Host.DEVICE)).get("push")));
		// Turning push back on must start a C2DM registration aimed at the Google services
		// package, which appears as the first intent in otherServices.
		host.runServices();
		Intent register = host.otherServices.get(0);
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
	}

	@Test
	public void deletingLogsTheDeviceOutAndOpensTheLoginScreen() {
		// The device is logged in at the server first; confirming deletion must finish the screen,
		// open login and make devicecheck false.
		assertEquals("success", call("login", Host.DEVICE, "lee", "5678", "77", "1.0"));
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.set_delete_btn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(set.isFinishing());
		host.started(set, LoginActivity.class);
		host.waitFor("the logout", () -> !(Boolean) call("devicecheck", Host.DEVICE));
	}

	@Test
	public void aPushRegistrationIsStoredAtTheServer() {
		// The REGISTRATION broadcast carries the id that the app must store at the server for this
		// device.
		host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-7"));
		host.waitFor("the registration", () -> "reg-7".equals(host.server.registrationOf(Host.DEVICE)));
	}

	@Test
	public void theLocationButtonShowsTheNoCallTextWithoutAnOrder() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView status = (TextView) main.findViewById(R.id.text_status);
		main.findViewById(R.id.top_location_btn).performClick();
		// With no order caught, the location button must put the no-call text in the status line.
		host.waitFor("the no-call text", () -> status.getText().toString().equals("배차받은 콜이 없습니다."));
	}
}
