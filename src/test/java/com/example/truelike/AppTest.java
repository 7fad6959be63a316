package com.example.truelike;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.Callable;

/** What the tests share: waiting on the app's threads, and the phone's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		ShadowLog.stream = System.out;
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Puts the phone on the Wi-Fi network ssid, as network id. */
	public static WifiManager joinWifi(String ssid, int networkId) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setNetworkId(networkId);
		shadowOf(wifi).setConnectionInfo(info);
		return wifi;
	}
}
