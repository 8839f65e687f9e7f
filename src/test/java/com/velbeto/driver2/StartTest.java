/*
 * Checks the start and login flow under Robolectric: intro handing over to the main screen, the
 * main screen sending an unknown device to login, both login outcomes, and quitting. Server state
 * is read through devicecheck calls to the XML-RPC endpoint named by rpc.url. The login helper
 * fills the three fields, presses login and returns the screen for the caller to check.
 */
package com.velbeto.driver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlrpc.android.XMLRPCClient;

/** Start, login and quit: the intro screen, the device check, the login screen and EXIT_CASE. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private Object call(String method, Object... params) throws Exception {
		return new XMLRPCClient(URI.create(System.getProperty("rpc.url"))).callEx(method, params);
	}

	private LoginActivity login(String id, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText(id);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		((EditText) login.findViewById(R.id.editText3)).setText("1234");
		login.findViewById(R.id.button_login_login).performClick();
		return login;
	}

	@Test
	public void introLeadsAnUnknownDeviceToTheLoginScreen() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Intro opens the main screen and finishes itself; the main screen, given that same
		// intent, is the one that sends the device to login.
		Intent main = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		host.started(activity, LoginActivity.class);
	}

	@Test
	public void loginWithAWrongPasswordShowsTheServersMessageAndTheLoginScreenAgain() throws Exception {
		LoginActivity login = login("kim", "0000");
		// A refused login must show the server's message, finish this screen and open a fresh
		// login screen, with the device still logged out.
		host.started(login, LoginActivity.class);
		assertEquals("비밀번호가 틀렸습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(false, call("devicecheck", Host.DEVICE));
	}

	@Test
	public void loginWithTheRightPasswordOpensTheMainScreen() throws Exception {
		LoginActivity login = login("kim", "1234");
		assertEquals("V.1.0", ((TextView) login.findViewById(R.id.textVersion)).getText().toString());
		host.started(login, MainActivity.class);
		assertEquals(true, call("devicecheck", Host.DEVICE));
	}

	@Test
	public void quittingLogsOutAndClosesTheApp() throws Exception {
		// Logging in at the server directly keeps the main screen open, and the wait makes sure
		// the dispatch link is up before quitting.
		call("login", Host.DEVICE, "kim", "1234", "1004", "1.0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.waitFor("the link", () -> KeepAliveService.isConnection);

		main.findViewById(R.id.top_quit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming quit must restart intro with EXIT_CASE set, log the device out at the server
		// and drop the dispatch link.
		Intent exit = host.started(main, IntroActivity.class);
		assertTrue(exit.getBooleanExtra("EXIT_CASE", false));
		assertEquals(false, call("devicecheck", Host.DEVICE));
		host.waitFor("the link to close", () -> !KeepAliveService.isConnection);

		// Draining the queued starts means the final check sees only what the EXIT_CASE intro
		// starts itself, which must be nothing because it just finishes.
		while (shadowOf(host.app).getNextStartedActivity() != null)
			;
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, exit).setup().get();
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
