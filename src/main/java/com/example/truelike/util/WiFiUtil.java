/*
 * Static shortcuts to the WifiManager, taken from the application context on each call.
 */
package com.example.truelike.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WiFiUtil {

	private static WifiManager manager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static void OpenWifi(Context context) {
		WifiManager wifi = manager(context);
		// Only turns Wi-Fi on; it never turns it off.
		if (!wifi.isWifiEnabled())
			wifi.setWifiEnabled(true);
	}

	/** The SSID of the network the phone is on, in quotes, or "" when it is on none. */
	public static String getConnectedSSID(Context context) {
		WifiInfo info = manager(context).getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		// A name that is not in quotes, such as the <unknown ssid> that Android reports when there
		// is no connection, gives "".
		return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") ? ssid : "";
	}

	public static void disconnect(Context context) {
		manager(context).disconnect();
	}

	public static void enadbleNetWork(Context context, int networkId) {
		// Passing true asks Android to connect to this network now.
		manager(context).enableNetwork(networkId, true);
	}
}
