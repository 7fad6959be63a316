/*
 * Launches SplashScreen on the CAR-CAM Wi-Fi, waits until it moves on to Main2Activity, and checks
 * what it left in the device table and on the phone. A camera that answers is saved when it is not
 * yet known, and nothing is saved when none answers. A camera already saved hands over its EMR
 * files and keeps recording.
 */
package com.example.truelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.truelike.activity.Main2Activity;
import com.example.truelike.activity.SplashScreen;
import com.example.truelike.util.Commend;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.vo.DeviceListViewEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** SplashScreen, then Main2Activity. */
public class LaunchTest extends AppTest {

	private SplashScreen launch() throws Exception {
		joinWifi("CAR-CAM", 7);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(Main2Activity.class.getName(), started(splash).getComponent().getClassName());
		return splash;
	}

	@Test
	public void anUnsavedCameraIsProbedAndSaved() throws Exception {
		startCamera("MOVIE/A.MOV");
		ArrayList<DeviceListViewEntity> saved = new TableDeviceInfoUtil(launch()).query();
		assertEquals(1, saved.size());
		assertEquals("CAR-CAM", saved.get(0).getSSID());
	}

	@Test
	public void nothingIsSavedWhenNoCameraAnswers() throws Exception {
		// No startCamera here, so nothing listens at the camera address.
		assertEquals(0, new TableDeviceInfoUtil(launch()).query().size());
	}

	@Test
	public void aSavedCameraHandsOverItsOneKeyFiles() throws Exception {
		startCamera("MOVIE/A.MOV", "EMR/E1.MOV");
		DeviceListViewEntity device = new DeviceListViewEntity();
		device.setSSID("CAR-CAM");
		device.setPassWord("");
		new TableDeviceInfoUtil(RuntimeEnvironment.getApplication()).insert(device);
		launch();
		final File event = new File(Commend.localDir(Commend.LOCKED), "E1.MOV");
		// Waits on the length, because the file can exist before all its bytes are written;
		// complete, it is as long as its path, 10 bytes.
		waitFor(() -> event.length() == "EMR/E1.MOV".length());
		assertTrue(camera.recording);
	}
}
