/*
 * Shows the submain layout with window_title as a custom title bar; requestWindowFeature must come
 * before setContentView.
 */
package com.velbeto.driver2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SubMainActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		this.setContentView(R.layout.submain);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
	}
}
