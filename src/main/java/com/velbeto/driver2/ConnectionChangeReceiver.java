/*
 * Forwards each connectivity change to one NetworkStatus listener as wifi connected or not, until
 * that listener is removed.
 */
package com.velbeto.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velbeto.driver2.interfaces.NetworkStatus;

/**
 * Tells the NetworkStatus it was built with whether a wifi network is connected, on each
 * CONNECTIVITY_ACTION.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	private NetworkStatus networkStatus;

	public ConnectionChangeReceiver(NetworkStatus networkStatus) {
		this.networkStatus = networkStatus;
	}

	/**
	 * Clears the listener only when the caller passes the one now held; after that, onReceive
	 * ignores every broadcast.
	 */
	public void remove(NetworkStatus networkStatus) {
		if (this.networkStatus == networkStatus)
			this.networkStatus = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (networkStatus == null)
			return;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, a connected non-wifi network and a wifi network not yet connected all
		// count as disconnected.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected())
			networkStatus.connextcionWifi(info.getType());
		else
			networkStatus.disconnextcionWifi(ConnectivityManager.TYPE_WIFI);
	}
}
