package com.velbeto.driver2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velbeto.driver2.database.DBAdapter;
import com.velbeto.driver2.domain.BlockDAO;
import com.velbeto.driver2.domain.CallCompleteDAO;
import com.velbeto.driver2.domain.CallDAO;
import com.velbeto.driver2.domain.CatchCallDAO;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/**
 * Does the host's part in Robolectric: the device's id and permissions, running the service that
 * the app starts, idling the main looper. It starts the stand-in server and points the app's
 * settings at it.
 */
public class Host {

	public static final String DEVICE = "350000000000001";

	public final StandInServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	/** the service intents that the app started for other packages */
	public final List<Intent> otherServices = new ArrayList<>();
	private ServiceController<KeepAliveService> service;

	public Host() throws IOException {
		// the app's singletons outlive one test in Robolectric's sandbox: give each test fresh ones
		DBAdapter.getInstance().getDb().close();
		// Each class must have a static field named "instance"; otherwise the constructor throws
		// IllegalStateException.
		for (Class<?> c : new Class<?>[] { StatusChange.class, DBAdapter.class, BlockDAO.class, CallDAO.class,
				CallCompleteDAO.class, CatchCallDAO.class }) {
			try {
				Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		KeepAliveService.isConnection = false;

		// The settings below are built from the ports the server reports, and they must be set
		// before the app first reads them.
		server = new StandInServer(0, 0);
		System.setProperty("rpc.url", "http://127.0.0.1:" + server.rpcPort() + "/xmlrpc/");
		System.setProperty("dispatch.host", "127.0.0.1");
		System.setProperty("dispatch.port", String.valueOf(server.dispatchPort()));
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
	}

	/** Runs each service intent that the app started, as Android would. */
	public void runServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Intents with no component are kept in otherServices, not run.
			if (intent.getComponent() == null) {
				otherServices.add(intent);
				continue;
			}
			// One service instance is created on the first intent and reused for the rest, as
			// Android keeps one running service.
			if (service == null)
				service = Robolectric.buildService(KeepAliveService.class, intent).create();
			service.get().onStartCommand(intent, 0, 1);
		}
	}

	/** Runs started services and the main looper until the condition holds; fails after 15 s. */
	public void waitFor(String what, BooleanSupplier condition) {
		// Checks the condition after each idle. The 20 ms sleep lets the link and sender threads
		// get their work onto the main looper.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the activity starts the screen, passing over other starts. */
	public Intent started(Activity activity, Class<?> screen) {
		Intent[] intent = new Intent[1];
		waitFor(screen.getSimpleName(), () -> {
			// Consumes started activities: starts of other screens seen while waiting are dropped.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(screen.getName()))
				intent[0] = next;
			return intent[0] != null;
		});
		return intent[0];
	}

	public boolean received(String part) {
		// Reads the server's received lines while holding the server's lock.
		synchronized (server) {
			for (String line : server.received)
				if (line.contains(part))
					return true;
		}
		return false;
	}

	public void close() throws IOException {
		// The service is destroyed before the server stops, so the link ends through stopLink
		// instead of starting to reconnect.
		if (service != null)
			service.destroy();
		server.stop();
	}
}
