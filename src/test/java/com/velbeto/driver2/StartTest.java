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

	private String next(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private boolean deviceKnown() throws Exception {
		XMLRPCClient client = new XMLRPCClient(URI.create(System.getProperty("rpc.url")));
		return (Boolean) client.callEx("devicecheck", new Object[] { Host.DEVICE });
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
		Intent main = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		final String[] started = new String[1];
		host.waitFor("the login screen", () -> (started[0] = next(activity)) != null);
		assertEquals(LoginActivity.class.getName(), started[0]);
	}

	@Test
	public void loginWithAWrongPasswordShowsTheServersMessageAndTheLoginScreenAgain() throws Exception {
		final LoginActivity login = login("kim", "0000");
		final String[] started = new String[1];
		host.waitFor("the login screen again", () -> (started[0] = next(login)) != null);
		assertEquals(LoginActivity.class.getName(), started[0]);
		assertEquals("비밀번호가 틀렸습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(false, deviceKnown());
	}

	@Test
	public void loginWithTheRightPasswordOpensTheMainScreen() throws Exception {
		final LoginActivity login = login("kim", "1234");
		assertEquals("V.1.0", ((TextView) login.findViewById(R.id.textVersion)).getText().toString());
		final String[] started = new String[1];
		host.waitFor("the main screen", () -> (started[0] = next(login)) != null);
		assertEquals(MainActivity.class.getName(), started[0]);
		assertTrue(deviceKnown());
	}

	@Test
	public void quittingLogsOutAndClosesTheApp() throws Exception {
		login("kim", "1234");
		host.waitFor("login", () -> {
			try {
				return deviceKnown();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.waitFor("the link", () -> KeepAliveService.isConnection);

		main.findViewById(R.id.top_quit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] exit = new Intent[1];
		host.waitFor("EXIT_CASE", () -> (exit[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertTrue(exit[0].getBooleanExtra("EXIT_CASE", false));
		assertEquals(false, deviceKnown());
		host.waitFor("the link to close", () -> !KeepAliveService.isConnection);

		while (shadowOf(host.app).getNextStartedActivity() != null)
			;
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, exit[0]).setup().get();
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
