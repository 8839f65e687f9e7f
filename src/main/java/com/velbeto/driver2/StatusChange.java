/*
 * Holds the driver app's shared state as one lazily created instance: a main status string,
 * separate sound, GPS and TCP flags, a latitude string, a device number and two Message slots.
 * Setters overwrite a field and do nothing else. Checkers compare with equals and answer false for
 * null. toggleSound also mutes or unmutes the device's music stream.
 */
package com.velbeto.driver2;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.velbeto.driver2.model.Message;

public final class StatusChange {
	/**
	 * Created on the first getInstance call; being static, it then lasts as long as the class
	 * stays loaded.
	 */
	private static StatusChange instance = null;
	private String _TAG = "StatusChange";
	AudioManager mAudioManager = null;
	
	/**
	 * Values are matched with equals, so their text matters, not their identity. The GPS and TCP
	 * values carry a STATUS_ prefix that the main ones do not.
	 */
	static String STATUS_NOSERVICE 	   = "NOSERVICE";
	static String STATUS_READY 	 	   = "READY";
	static String STATUS_RECEIVE 	 	 	 = "RECEIVE";
	static String STATUS_ACCEPT 	 	   = "ACCEPT";
	static String STATUS_ACCEPT_OK     = "ACCEPT_OK";
	static String STATUS_ACCEPT_ERR    = "ACCEPT_ERR";
	static String STATUS_CANCEL 	 	    = "CANCEL";
	static String STATUS_CANCEL_OK     = "CANCEL_OK";
	static String STATUS_CANCEL_ERR    = "CANCEL_ERR";
	static String STATUS_RIDE 	 	   = "RIDE";
	static String STATUS_PAUSE  	   = "PAUSE";
	static String STATUS_COMPLATE 	 	 = "COMPLATE";
	static String STATUS_PROCESS     = "PROCESS";
	static String STATUS_SOUNDON 	  = "SOUNDON";
	static String STATUS_SOUNDOFF 	 	 = "SOUNDOFF";
	static String STATUS_GPS_OK     = "STATUS_GPS_OK";
	static String STATUS_GPS_ERR    = "STATUS_GPS_ERR";
	static String STATUS_GPS_NONE    = "STATUS_GPS_NONE";
	static String STATUS_TCP_OK     = "STATUS_TCP_OK";
	static String STATUS_TCP_ERR    = "STATUS_TCP_ERR";
	
	/**
	 * Sound, GPS and TCP start as on and OK. The main status starts null, so every main isStatus
	 * check returns false until a setter runs.
	 */
	private String status_sound = STATUS_SOUNDON;
	private String status_gps = STATUS_GPS_OK;
	private String status_tcp = STATUS_TCP_OK;
	private String status;
	private String latitudes;
	private String devicenum;
	private Message message;
	private Message accept_message;

	public static StatusChange getInstance()
	{
		if (instance == null) {
			instance = new StatusChange();
		}
		return instance;
	}
	
	/**
	 * setReady and setStatusReady both store READY; only setStatusReady logs.
	 */
	public void setReady() {
		status = STATUS_READY;
	}
	
	public void setPause() {
		status = STATUS_PAUSE;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatusReady() {
		Log.d(_TAG, "call : setStatusReady()");
		status = STATUS_READY;
	}

	/**
	 * Each main check tests for exactly one value. For example, after setPause the status is
	 * PAUSE, and this check, like the others, returns false.
	 */
	public boolean isStatusReady() {
		boolean isReady = false;
		
		if (status == null) {
			isReady = false;
		} else if (status.equals(STATUS_READY)) {
			isReady = true;
		}
		
		return isReady;
	}

	public void setStatusReceive() {
		Log.d(_TAG, "call : setStatusReceive()");
		status = STATUS_RECEIVE;
	}

	public boolean isStatusReceive() {
		boolean isReceive = false;
		
		if (status == null) {
			isReceive = false;
		} else if (status.equals(STATUS_RECEIVE)) {
			isReceive = true;
		}
		
		return isReceive;
	}

	public void setStatusAccept() {
		Log.d(_TAG, "call : setStatusAccept()");
		status = STATUS_ACCEPT;
	}

	public boolean isStatusAccept() {
		boolean isAccept = false;
		
		if (status == null) {
			isAccept = false;
		} else if (status.equals(STATUS_ACCEPT)) {
			isAccept = true;
		}
		
		return isAccept;
	}

	public void setStatusComplate() {
		status = STATUS_COMPLATE;
	}

	public boolean isStatusComplate() {
		boolean isComplate = false;
		try { 
			// Unlike the other checks, this one has no explicit null test: a null status throws
			// NullPointerException, which is caught, leaving false.
			isComplate = status.equals(STATUS_COMPLATE);
		} catch (Exception e) { }

		return isComplate;
	}

	public void setStatusCancel() {
		status = STATUS_CANCEL;
	}

	public boolean isStatusCancel() {
		boolean isCancel = false;

		if (status == null) {
			isCancel = false;
		} else if (status.equals(STATUS_CANCEL)) {
			isCancel = true;
		}

		return isCancel;
	}

	public boolean isStatusProcess() {
		boolean isProcess = false;

		if (status == null) {
			isProcess = false;
		} else if (status.equals(STATUS_PROCESS)) {
			isProcess = true;
		}

		return isProcess;
	}

	public void setStatusProcess() {
		status = STATUS_PROCESS;
	}

	/**
	 * Only NONE counts as no GPS. After setStatusGpsERR this still returns true.
	 */
	public boolean isStatusGPS() {
		boolean isGPS = false;

		if (status_gps == null) {
			isGPS = false;
		} else if (status_gps.equals(STATUS_GPS_NONE)) {
			isGPS = false;
		} else {
			isGPS = true;
		}
		
		return isGPS;
	}
	
	public void setStatusGpsOK() {
		status_gps = STATUS_GPS_OK;
	}

	public void setStatusGpsERR() {
		status_gps = STATUS_GPS_ERR;
	}

	public void setStatusGpsNONE() {
		status_gps = STATUS_GPS_NONE;
	}
	/* ---------------------------------------------- TCP ---------------------------------------------- */
	public boolean isStatusTCP() {
		// Only OK gives true; ERR and null both give false, which is stricter than the GPS check.
		boolean isTCP = false;

		if (status_tcp == null) {
			isTCP = false;
		} else if (status_tcp.equals(STATUS_TCP_OK)) {
			isTCP = true;
		} else {
			isTCP = false;
		}
		
		return isTCP;
	}
	
	public void setStatusTcpOK() {
		status_tcp = STATUS_TCP_OK;
	}

	public void setStatusTcpERR() {
		status_tcp = STATUS_TCP_ERR;
	}

	/* ---------------------------------------------- TCP ---------------------------------------------- */
	public void get_callplace() {
		
	}
	
	
	
	/* ---------------------------------------------- 사운드 ---------------------------------------------- */
	public String toggleSound(Context context) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.window_title, null);
		Button top_sound_btn = (Button)layout.findViewById(R.id.top_sound_btn);

		// The AudioManager is fetched again from the given context on each call.
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String sound_type = "";

		// Starting from SOUNDON, the first call mutes STREAM_MUSIC and returns "소리X". The second
		// call unmutes it and returns "소리O". The state flips on every call.
		if (status_sound.equals(STATUS_SOUNDON)) {
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			top_sound_btn.setText("소리x/거리");
			sound_type = "소리X";
			status_sound = STATUS_SOUNDOFF;
		} else {
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			sound_type = "소리O";
			status_sound = STATUS_SOUNDON;
		}

		return sound_type;
	}

	/* ---------------------------------------------- 사운드 ---------------------------------------------- */
	
	/* ---------------------------------------------- GPS ---------------------------------------------- */
	public String getLatitudes() {
		return latitudes;
	}
	
	/**
	 * Stored as the raw string, with no parsing or checking.
	 */
	public void setLatitudes(String latitudes) {
		this.latitudes = latitudes;
	}

	public String getDevicenum() {
		return devicenum;
	}
	
	public void setDevicenum(String devicenum) {
		this.devicenum = devicenum;
	}

	/* ---------------------------------------------- GPS ---------------------------------------------- */

	/* ---------------------------------------------- MESSAGE ---------------------------------------------- */
	
	
	public Message getMessage() {
		return message;
	}
	
	
	/**
	 * message and accept_message are separate slots; setting one leaves the other unchanged.
	 */
	public void setMessage(Message message) {
		this.message = message;
	}

	public Message getAccept_message() {
		return accept_message;
	}

	
	public void setAccept_message(Message accept_message) {
		this.accept_message = accept_message;
	}
	
	/* ---------------------------------------------- MESSAGE ---------------------------------------------- */
}
