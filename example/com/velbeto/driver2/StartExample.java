/*
 * Drives the app end to end in Robolectric and prints each screen's text: intro, main, login, a
 * call offer caught through to dispatch complete, the order search, and quitting. Each screen
 * after the first is built from the intent its predecessor started, which Host.started waits for,
 * so the run follows the app's own navigation.
 */
package com.velbeto.driver2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: opens the app from IntroActivity in Robolectric against the stand-in server, goes
 * through login, a call offer, the order search and quitting, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private Host host;

	/**
	 * Appends the text of every visible TextView, buttons and edit fields included, in tree order;
	 * an invisible or gone view hides its whole subtree, and line breaks become spaces so each
	 * screen prints on one line.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	private void show(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ":");
		texts(activity.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	@Test
	public void start() throws Exception {
		// Host must come first: it resets the app's singletons and points the rpc.url and dispatch
		// settings at its server before any activity reads them.
		host = new Host();
		System.out.println("stand-in: XML-RPC on port " + host.server.rpcPort() + ", dispatch on port " + host.server.dispatchPort());

		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		show(intro);
		Activity main = Robolectric.buildActivity(MainActivity.class, host.started(intro, MainActivity.class)).setup().get();
		show(main);

		Activity login = Robolectric.buildActivity(LoginActivity.class, host.started(main, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText("kim");
		((EditText) login.findViewById(R.id.editText2)).setText("1234");
		((EditText) login.findViewById(R.id.editText3)).setText("1004");
		show(login);
		login.findViewById(R.id.button_login_login).performClick();

		// The login click only starts the request; the main screen is built once LoginActivity has
		// started it, then the wait lasts until KeepAliveService's link is up.
		main = Robolectric.buildActivity(MainActivity.class, host.started(login, MainActivity.class)).setup().get();
		final TextView status = (TextView) main.findViewById(R.id.text_status);
		host.waitFor("the link", () -> KeepAliveService.isConnection);
		show(main);

		// Distance 740 is expected on screen as a status starting with 800M; after the catch, the
		// status is expected to switch to the call place.
		host.server.offer("seq=1\tdistance=740\trange=2\tcallplace=강남역/1번출구\ttelephone=01012345678");
		host.waitFor("the offer", () -> status.getText().toString().startsWith("800M"));
		show(main);
		main.findViewById(R.id.btnCallCatch).performClick();
		host.waitFor("dispatch complete", () -> status.getText().toString().startsWith("강남역"));
		show(main);

		Activity search = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
		final TextView result = (TextView) search.findViewById(R.id.textSearchResult);
		search.findViewById(R.id.order_search_btn).performClick();
		host.waitFor("the orders", () -> result.getText().length() > 0);
		show(search);

		// Confirming quit and idling the looper lets the app start IntroActivity with EXIT_CASE;
		// building that intent shows whether the app finishes.
		main.findViewById(R.id.top_quit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity exit = Robolectric.buildActivity(IntroActivity.class, host.started(main, IntroActivity.class)).setup().get();
		System.out.println("== IntroActivity with EXIT_CASE: " + (exit.isFinishing() ? "the app closes" : "still open"));
		host.close();
	}
}
