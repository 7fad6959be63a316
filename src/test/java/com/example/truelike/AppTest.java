package com.example.truelike;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.CameraStandIn;

/** What the tests share: waiting on the app's threads, and the phone's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		ShadowLog.stream = System.out;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	public CameraStandIn camera;

	/** Starts the stand-in camera on a card folder holding the given paths, each file its own path as bytes. */
	public CameraStandIn startCamera(String... paths) throws Exception {
		File card = folder.newFolder("card");
		for (String path : paths) {
			File file = new File(card, path);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), path.getBytes("UTF-8"));
		}
		camera = new CameraStandIn(card, System.getProperty("camera.address"));
		return camera;
	}

	@After
	public void stopCamera() throws Exception {
		if (camera != null)
			camera.close();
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

	/** The intent of the next activity that the activity starts, once it has. */
	public static Intent started(final Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Puts the phone on the Wi-Fi network ssid (unquoted), as network id. */
	public static WifiManager joinWifi(String ssid, int networkId) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setNetworkId(networkId);
		shadowOf(wifi).setConnectionInfo(info);
		return wifi;
	}
}
