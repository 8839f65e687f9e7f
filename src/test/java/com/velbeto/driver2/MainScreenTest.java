/*
 * Checks MainActivity's screen without a running link: its first texts, the wait, sound and menu
 * buttons, the screens its menus start, the back key's dialog, and what it unregisters when
 * destroyed; also that SubMainActivity opens with its title bar.
 */
package com.velbeto.driver2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * No test here calls host.waitFor or runServices, so any service intent the screens start stays
 * queued and KeepAliveService never runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		// A Host per test still matters: it resets the app's singletons, grants the location and
		// phone permissions and sets the device id.
		host = new Host();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	@Test
	public void mainScreenOpensUnderTheTitleBarWithItsMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("콜 대기중", ((TextView) main.findViewById(R.id.text_status)).getText().toString());
		assertEquals("메뉴 V.1.0", ((Button) main.findViewById(R.id.top_manu_btn)).getText().toString());

		main.findViewById(R.id.top_wait_btn).performClick();
		assertEquals("정차콜대기", ((Button) main.findViewById(R.id.top_wait_btn)).getText().toString());
		assertEquals("정차콜 대기중", ((TextView) main.findViewById(R.id.text_status)).getText().toString());
		main.findViewById(R.id.top_sound_btn).performClick();
		assertEquals("소리X", main.sound_type);

		main.findViewById(R.id.top_manu_btn).performClick();
		LinearLayout menu = (LinearLayout) main.findViewById(R.id.menu_area);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertNotNull(menu.findViewById(R.id.menu_guest_check_btn));
		menu.findViewById(R.id.menu_guest_check_btn).performClick();
		// Each started activity is taken from the shadow's queue, so the next check sees only the
		// following start.
		assertEquals(OrderSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		shadowOf(main).clickMenuItem(R.id.item1);
		assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Back is sent straight to onKeyDown; it is expected to ask in a dialog rather than leave.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aDestroyedMainScreenLeavesNoReceiverOrLocationListener() {
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		// Destroying must unregister the AA receiver and remove every location listener, so
		// neither outlives the screen.
		assertFalse(shadowOf(host.app).hasReceiverForIntent(new Intent("AA")));
		assertTrue(shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void subMainOpensUnderTheTitleBar() {
		SubMainActivity sub = Robolectric.buildActivity(SubMainActivity.class).setup().get();
		assertNotNull(sub.findViewById(R.id.top_quit_btn));
	}
}
