/*
 * Exercises the home screen's list of saved cameras. Each test saves rows through
 * TableDeviceInfoUtil and puts the phone on CAR-CAM, and only then builds Main2Activity, so the
 * list reads those rows. Rows are taken by asking the fragment's adapter for a fresh view. Clicks
 * are followed by idling the main looper, so posted work and dialogs can finish. The tests cover
 * deletion after a confirm dialog, the row buttons, the record check and the settings screens.
 */
package com.example.truelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.activity.AboutActivity;
import com.example.truelike.activity.DeviceSettingActivity;
import com.example.truelike.activity.DownLoadFileActivity;
import com.example.truelike.activity.Main2Activity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.activity.SplashScreen;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.vo.DeviceListViewEntity;
import com.tpopration.lejia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The saved cameras on the home screen, and the settings. */
public class HomeTest extends AppTest {

	private Main2Activity home;

	/**
	 * Rows are inserted before the activity is created, so its list sees them; every saved row is
	 * marked online and has an empty password.
	 */
	private void save(String... ssids) {
		for (String ssid : ssids) {
			DeviceListViewEntity device = new DeviceListViewEntity();
			device.setDeviceName(ssid);
			device.setSSID(ssid);
			device.setPassWord("");
			device.setOnline(true);
			new TableDeviceInfoUtil(RuntimeEnvironment.getApplication()).insert(device);
		}
		joinWifi("CAR-CAM", 7);
		home = Robolectric.setupActivity(Main2Activity.class);
	}

	/**
	 * Builds a new view for the position from the adapter instead of reading the child on screen,
	 * so it works without layout, and a click on it acts on that row.
	 */
	private View row(int position) {
		ListView list = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment1).getView();
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void savedCamerasAreListedAndDeletedAfterConfirmation() throws Exception {
		save("CAR-CAM", "OTHER-CAM");
		View other = row(1);
		// Measures the row at an exact width of 320 px, so the name's measured width can be
		// compared with half of it.
		other.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		TextView name = (TextView) other.findViewById(R.id.device_name_text);
		assertEquals("OTHER-CAM", name.getText().toString());
		assertTrue("the name has a line of its own", name.getMeasuredWidth() > 320 / 2);
		row(0).findViewById(R.id.delete_btn_img).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Here the negative button confirms the deletion, as the single remaining row checked
		// below shows.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, new TableDeviceInfoUtil(home).query().size());
		assertEquals("OTHER-CAM", ((TextView) row(0).findViewById(R.id.device_name_text)).getText().toString());
	}

	@Test
	public void playOnTheCamerasWifiOpensThePlayerAfterTheClockSync() throws Exception {
		startCamera();
		save("CAR-CAM");
		// Waits until the camera has been sent a time, meaning the clock sync started by the home
		// screen has reached it, before pressing play.
		waitFor(() -> camera.time != null);
		row(0).findViewById(R.id.play_btn_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerActivity.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void rowButtonsJoinTheCamerasWifiFirst() throws Exception {
		startCamera();
		save("OTHER-CAM", "CAR-CAM");
		// Moves the phone off the camera network, so the first download click on row 0, OTHER-CAM,
		// fails with the wifi_init_fail toast.
		joinWifi("HOME", 3);
		row(0).findViewById(R.id.download_btn_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.wifi_init_fail),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());

		// Index 1 is CAR-CAM, the second row saved. It is deleted by SSID and inserted again with
		// a password, and the activity is rebuilt so the list loads it again.
		DeviceListViewEntity device = new TableDeviceInfoUtil(home).query().get(1);
		device.setPassWord("secret");
		new TableDeviceInfoUtil(home).delete("ssid", "CAR-CAM");
		new TableDeviceInfoUtil(home).insert(device);
		home = Robolectric.setupActivity(Main2Activity.class);
		row(1).findViewById(R.id.download_btn_img).performClick();
		// Joining CAR-CAM after the click acts as the phone reaching that network; the configured
		// network's key is expected in quotes.
		WifiManager wifi = joinWifi("CAR-CAM", 9);
		assertEquals("\"secret\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
		Intent intent = started(home);
		assertEquals(DownLoadFileActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void aScreenLeftDuringTheCameraCheckKeepsNoDialog() throws Exception {
		// camera.address holds host:port. A plain socket bound there accepts links but never
		// replies, so the check dialog stays open.
		String[] address = System.getProperty("camera.address").split(":");
		ServerSocket silentCamera = new ServerSocket(Integer.parseInt(address[1]), 5, InetAddress.getByName(address[0]));
		joinWifi("CAR-CAM", 7);
		ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
		home = controller.get();
		home.findViewById(R.id.toRecord).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ProgressDialog checking = home.connect_Dialog;
		assertTrue(checking.isShowing());
		// The screen is paused and resumed while the check runs, and the socket is then closed;
		// the dialog shown before must still be dismissed.
		controller.pause().resume();
		silentCamera.close();
		waitFor(() -> !checking.isShowing());
	}

	@Test
	public void settingsSwitchTheLanguageAndShowTheVersion() throws Exception {
		// Starts in Chinese; choosing item 1 in the language dialog switches to English, as the
		// last exit string shows.
		RuntimeEnvironment.setQualifiers("zh");
		startCamera();
		save();
		assertEquals("再按一次退出程序", home.getString(R.string.exit));
		home.findViewById(R.id.toSetting).performClick();
		Intent intent = started(home);
		assertEquals("CAR-CAM", intent.getStringExtra("divicename"));
		DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();

		settings.findViewById(R.id.about_item).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(settings)).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.versionText)).getText().toString().endsWith(" V1.0"));

		settings.findViewById(R.id.language_item).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(settings.isFinishing());
		// Feeds the settings screen's result back to home by hand; home then restarts at
		// SplashScreen.
		shadowOf(home).receiveResult(intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(SplashScreen.class.getName(), started(home).getComponent().getClassName());
		assertEquals("Press back again to exit", home.getString(R.string.exit));
	}
}
