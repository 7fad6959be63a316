/*
 * Checks how the screens react to notifications that the camera pushes over its link, how the app
 * exits, and when it gives the phone's Wi-Fi back. Before each test a CAR-CAM row is saved, the
 * phone joins CAR-CAM and Utils.connectId is set to 3. link creates SocketService and waits for
 * the camera's link, and notify sends a 3020 reply whose Status is the code. The service is
 * destroyed after each test.
 */
package com.example.truelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.truelike.activity.AboutActivity;
import com.example.truelike.activity.Main2Activity;
import com.example.truelike.activity.localFileActivity;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.Commend;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.vo.DeviceListViewEntity;
import com.tpopration.lejia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.Collections;
import java.util.List;

/** The camera's notifications, the exit, and the phone's own Wi-Fi back. */
public class NotificationsTest extends AppTest {

	private SocketService service;
	private WifiManager wifi;

	@Before
	public void saveCamera() {
		DeviceListViewEntity device = new DeviceListViewEntity();
		device.setSSID("CAR-CAM");
		new TableDeviceInfoUtil(RuntimeEnvironment.getApplication()).insert(device);
		wifi = joinWifi("CAR-CAM", 7);
		// The last two tests expect network 3 to be enabled again on exit or in the background.
		Utils.connectId = 3;
	}

	@After
	public void stopService() {
		if (service != null)
			service.onDestroy();
	}

	private void link() throws Exception {
		// create runs only onCreate; the wait then makes sure the camera holds the link before
		// anything is sent.
		service = Robolectric.buildService(SocketService.class).create().get();
		waitFor(() -> camera.linked() == 1);
	}

	private String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
	}

	/** The receivers of the camera's notifications take no other app's broadcasts. */
	private static void assertOwnReceivers() {
		// At least one receiver must be registered, so an empty list cannot pass, and each must
		// carry RECEIVER_NOT_EXPORTED.
		List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
		assertFalse(receivers.isEmpty());
		for (ShadowApplication.Wrapper receiver : receivers)
			assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags);
	}

	private void notify(int code) {
		camera.send("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Function><Cmd>3020</Cmd><Status>" + code + "</Status></Function>");
	}

	@Test
	public void homeActsOnTheCodes() throws Exception {
		// Recording starts false, so the first notify(1) turns it on visibly.
		startCamera("EMR/E1.MOV").recording = false;
		final Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
		assertOwnReceivers();
		link();
		notify(1);
		waitFor(() -> camera.recording);
		notify(2);
		waitFor(() -> !camera.recording);
		// Each code is paired with the effect awaited after it: 1 and -33 start recording, 2 stops
		// it, -34 brings E1.MOV into the locked folder and 6 marks home online.
		notify(-33);
		waitFor(() -> camera.recording);
		notify(-34);
		waitFor(() -> new File(Commend.localDir(Commend.LOCKED), "E1.MOV").exists());
		notify(6);
		waitFor(() -> home.isOnline);
	}

	@Test
	public void fileScreensActOnTheCodes() throws Exception {
		startCamera("EMR/E1.MOV").recording = false;
		Robolectric.setupActivity(localFileActivity.class);
		assertOwnReceivers();
		link();
		notify(1);
		waitFor(() -> camera.recording);
		// On the file screens it is -32, not -34, that brings the EMR file down.
		notify(-32);
		waitFor(() -> new File(Commend.localDir(Commend.LOCKED), "E1.MOV").exists());
		notify(2);
		waitFor(() -> !camera.recording);
	}

	@Test
	public void aDroppedLinkClosesTheScreenWithATellingToast() throws Exception {
		startCamera();
		final AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertOwnReceivers();
		link();
		// Dropping the camera's links must finish the open screen and show the disconnect toast.
		camera.dropLinks();
		waitFor(() -> about.isFinishing());
		assertEquals(about.getString(R.string.disconnect), toast());
	}

	@Test
	public void backTwiceStopsTheServiceAndGivesTheWifiBack() throws Exception {
		Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
		// A null KeyEvent is passed; the first back press only shows the exit toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(home.getString(R.string.exit), toast());
		// The security manager turns System.exit into a SecurityException, so the test survives
		// the second press; checkPermission is empty so that other checks pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		boolean exited = false;
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} catch (SecurityException exit) {
			exited = true;
		} finally {
			// Removed in finally, so later tests run without it even if the press does not exit.
			System.setSecurityManager(null);
		}
		// Before exiting, the second press must have set SocketService.stop, stopped the service
		// and enabled network 3 again.
		assertTrue(exited && SocketService.stop);
		assertEquals(SocketService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
		assertEquals(3, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}

	@Test
	public void leavingTheForegroundGivesTheWifiBack() throws Exception {
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		// Reports the app's process as cached, that is in the background, so the stop that follows
		// sees the app leave the foreground.
		RunningAppProcessInfo background = new RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		background.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) about.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
		about.pause().stop();
		assertEquals(3, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}
}
