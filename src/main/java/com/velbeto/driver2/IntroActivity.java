package com.velbeto.driver2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: shows the intro screen and leads on to the main screen, which sends a device the
 * server does not know to the login screen. Started with EXIT_CASE, it closes the app instead.
 */
public class IntroActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With EXIT_CASE it finishes this task's activities and never shows the intro layout or
		// starts the main screen.
		if (getIntent().getBooleanExtra("EXIT_CASE", false)) {
			finishAffinity();
			return;
		}

		setContentView(R.layout.intro);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing keeps the intro off the back stack, so back from the main screen does not
		// return here.
		finish();
	}
}
