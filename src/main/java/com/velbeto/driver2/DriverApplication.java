package com.velbeto.driver2;

import android.app.Application;
import android.content.Context;

/**
 * The application, named in the manifest; hands its context to code that has none, such as DBAdapter.
 */
public class DriverApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Null until onCreate has run, so callers must not read it earlier.
	 */
	public static Context getAppContext() {
		return context;
	}
}
