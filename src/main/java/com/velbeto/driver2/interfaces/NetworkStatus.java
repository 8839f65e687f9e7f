/*
 * Callback contract for reporting Wi-Fi connecting and disconnecting, each with an int value.
 */
package com.velbeto.driver2.interfaces;

public interface NetworkStatus {
	void connextcionWifi(int wifi);
	void disconnextcionWifi(int wifi);
}
