package com.velbeto.driver2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velbeto.driver2.domain.BlockDAO;
import com.velbeto.driver2.domain.CallCompleteDAO;
import com.velbeto.driver2.domain.CallDAO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the link to the dispatch server and turns what it sends into the "AA" broadcast that
 * MainActivity reads. Each message is one UTF-8 line of key=value fields separated by tabs; the
 * driver's lines carry action=hello|gps|ready|accept|ride|cancel|sms and the device's number.
 * The server's address is a setting: the system properties dispatch.host and dispatch.port.
 */
public class KeepAliveService extends Service {

	/** true exactly while the link to the dispatch server is up. */
	public static volatile boolean isConnection = false;

	/**
	 * Commands travel as intent actions with this prefix. onStartCommand strips it, and anything
	 * other than start or stop becomes a line's action.
	 */
	private static final String ACTION = "com.velbeto.driver2.keepalive.";
	private static final String START = "start";
	private static final String STOP = "stop";
	private static final long RETRY_MS = 5000;
	/** distances that are answers or states, not call offers. */
	private static final List<String> CODES = Arrays.asList("99999", "88888", "9999999", "99999999", "999999999", "7777777", "777777777");

	/**
	 * Received lines and broadcasts are posted here, so they run on the main thread in arrival
	 * order.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single sender thread keeps lines in the order they were asked for and keeps socket writes
	 * off the main thread.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * Names the one thread allowed to keep reconnecting. stopLink sets it to null, and keepLink
	 * leaves once it no longer matches.
	 */
	private volatile Thread link;
	private volatile Socket socket;
	private volatile Writer out;
	private String devicenum;

	public static void actionStart(Context ctx) {
		start(ctx, START);
	}

	public static void actionStop(Context ctx) {
		start(ctx, STOP);
	}

	public static void actionPing(Context ctx, String latitudes) {
		start(ctx, "gps", "latlng", latitudes);
	}

	public static void actionPing_Ready(Context ctx) {
		start(ctx, "ready");
	}

	public static void actionPing_Accept(Context ctx, String seq, String distance, String telephone, String callplace, String date) {
		start(ctx, "accept", "seq", seq, "distance", distance, "telephone", telephone, "callplace", callplace, "date", date);
	}

	public static void actionPing_Ride(Context ctx, String seq) {
		start(ctx, "ride", "seq", seq);
	}

	public static void actionPing_cancel(Context ctx, String seq) {
		start(ctx, "cancel", "seq", seq);
	}

	public static void actionPing_Sms(Context ctx, String seq, String telephone) {
		start(ctx, "sms", "seq", seq, "telephone", telephone);
	}

	/**
	 * extras are key, value pairs, and an odd count throws. For example, start(ctx, "sms", "seq",
	 * "7", "telephone", "0101") sets two extras.
	 */
	private static void start(Context ctx, String action, String... extras) {
		Intent intent = new Intent(ctx, KeepAliveService.class).setAction(ACTION + action);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		ctx.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		devicenum = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is a restart of the sticky service and counts as a start.
		String action = (intent == null) ? START : intent.getAction().substring(ACTION.length());
		if (action.equals(START)) {
			// A start while a link thread exists does nothing, so there is never more than one
			// reconnect loop.
			if (link == null) {
				link = new Thread(new Runnable() {
					@Override
					public void run() {
						keepLink();
					}
				});
				link.start();
			}
		} else if (action.equals(STOP)) {
			stopLink();
			stopSelf();
		} else {
			// actionPing_Ride(ctx, "7") gives "action=ride\tseq=7"; with several extras the field
			// order follows the bundle, not the call.
			StringBuilder line = new StringBuilder("action=" + action);
			Bundle extras = intent.getExtras();
			if (extras != null)
				for (String key : extras.keySet())
					line.append('\t').append(key).append('=').append(extras.get(key));
			send(line.toString());
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopLink();
		sender.shutdown();
		super.onDestroy();
	}

	/**
	 * link is cleared before the socket is closed. The thread woken by the close or the interrupt
	 * then sees it is no longer the link and leaves without announcing a lost link.
	 */
	private void stopLink() {
		Thread t = link;
		link = null;
		close();
		if (t != null)
			t.interrupt();
	}

	/** Runs on the link's own thread: connects, reads, and connects again after a pause until stopped. */
	private void keepLink() {
		while (link == Thread.currentThread()) {
			try {
				Socket s = new Socket();
				socket = s;
				// The address is read on each connect, so a changed dispatch.port takes effect at
				// the next retry. The connect timeout is 10 s.
				s.connect(new InetSocketAddress(System.getProperty("dispatch.host", "driver-server.example"),
						Integer.getInteger("dispatch.port", 7000)), 10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
				isConnection = true;
				// Each connect tells the screen 777777777 with lost_network false; each loss below
				// sends 7777777 with lost_network true.
				broadcast(new Intent("AA").putExtra("isvalid", true).putExtra("distance", "777777777"));
				broadcast(new Intent("AA").putExtra("isvalid", false).putExtra("lost_network", false));
				// hello is queued only after out is set; a line sent while out is null is dropped.
				send("action=hello");

				String line;
				while ((line = in.readLine()) != null) {
					final String received = line;
					// Lines are handed to the main thread because receive reads the DAOs and
					// broadcasts.
					handler.post(new Runnable() {
						@Override
						public void run() {
							receive(received);
						}
					});
				}
			} catch (IOException e) {
			}
			isConnection = false;
			out = null;
			close();
			// A stop during connect or read ends the loop here, without the lost-link broadcasts.
			if (link != Thread.currentThread())
				break;
			broadcast(new Intent("AA").putExtra("isvalid", true).putExtra("distance", "7777777"));
			broadcast(new Intent("AA").putExtra("isvalid", false).putExtra("lost_network", true));
			try {
				// Waits 5 s between tries; the interrupt from stopLink ends the loop.
				Thread.sleep(RETRY_MS);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	/** Sends one line with the device's number; a line sent while the link is down is lost. */
	private void send(final String line) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				// out is read once, so a reset between the check and the write cannot null it. A
				// sent line looks like "action=ready\tdevice=350000000000001\n".
				Writer w = out;
				if (w == null)
					return;
				try {
					w.write(line + "\tdevice=" + devicenum + "\n");
					// Write errors are dropped; the reader then sees the link end and reconnects.
					w.flush();
				} catch (IOException e) {
				}
			}
		});
	}

	private void broadcast(final Intent intent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * Turns a server line into the "AA" broadcast. A call offer goes out only while no block lasts
	 * and within its five minutes; a dispatch complete is counted.
	 */
	private void receive(String line) {
		// "seq=1\tdistance=740" becomes the extras seq "1" and distance "740". A field without '='
		// or with an empty key is dropped, and a value may itself hold '=' because only the first
		// one splits.
		Intent intent = new Intent("AA").putExtra("isvalid", true);
		for (String field : line.split("\t")) {
			int eq = field.indexOf('=');
			if (eq > 0)
				intent.putExtra(field.substring(0, eq), field.substring(eq + 1));
		}
		String distance = intent.getStringExtra("distance");
		// 88888 is counted and still broadcast, and the other codes pass unchecked. Any other
		// distance, null included, is an offer, sent on only if BlockDAO.isAble and
		// CallDAO.ableCall both hold.
		if ("88888".equals(distance))
			CallCompleteDAO.getInstance().insert();
		else if (!CODES.contains(distance) && !(BlockDAO.getInstance().isAble()
				&& CallDAO.getInstance().ableCall(intent.getStringExtra("date"), intent.getStringExtra("seq"))))
			return;
		sendBroadcast(intent);
	}
}
