package com.velbeto.driver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velbeto.driver2.helper.RPCHelper;

/**
 * Receives the push service's answer to SetActivity's REGISTER request and hands the
 * registration id on to the server.
 */
public class C2DMReceiver extends BroadcastReceiver {

	/**
	 * Builds a new RPCHelper for each answer and passes on the registration_id extra as it came.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		new RPCHelper(context).registration(intent.getStringExtra("registration_id"));
	}
}
