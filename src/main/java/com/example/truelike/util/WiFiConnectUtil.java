package com.example.truelike.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WiFiConnectUtil {

	private WifiManager wifiManager;

	public WiFiConnectUtil(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** The saved configuration of the network, or null. */
	public WifiConfiguration IsExsits(String ssid) {
		for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
			if (("\"" + ssid + "\"").equals(config.SSID))
				return config;
		}
		return null;
	}

	/** A new configuration for the network; type 3, WPA, is the one the cameras use. */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return config;
	}

	/** Adds the network and joins it. */
	public boolean addNetwork(WifiConfiguration config) {
		int networkId = wifiManager.addNetwork(config);
		return wifiManager.enableNetwork(networkId, true);
	}
}
