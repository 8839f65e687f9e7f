/*
 * Shows the login form with the app's version and hands id, password and call number to RPCHelper
 * on the login button; the other button just closes the screen.
 */
package com.velbeto.driver2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeto.driver2.helper.RPCHelper;

/**
 * Logs the driver in with id, password and call number; RPCHelper opens the main screen on
 * success and shows the server's message with this screen again otherwise.
 */
public class LoginActivity extends Activity {

	private String version = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// If the package lookup fails, version stays empty, the label reads just V. and the login
		// sends an empty version.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.textVersion)).setText("V." + version);

		findViewById(R.id.button_login_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so edits made after the screen opens count;
				// nothing here checks them for emptiness.
				String id = ((EditText) findViewById(R.id.editText1)).getText().toString();
				String password = ((EditText) findViewById(R.id.editText2)).getText().toString();
				String callnum = ((EditText) findViewById(R.id.editText3)).getText().toString();
				new RPCHelper(LoginActivity.this).login(id, password, callnum, version);
			}
		});

		findViewById(R.id.button_login_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
