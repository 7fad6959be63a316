/*
 * Drives the card screen and two background threads against a camera started on a temporary card
 * folder, and checks results by file contents. Each card file holds its own path as bytes, so a
 * downloaded file's bytes show which card file it came from. Each test calls startCamera before
 * anything contacts the camera.
 */
package com.example.truelike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.truelike.activity.DownLoadFileActivity;
import com.example.truelike.activity.Main2Activity;
import com.example.truelike.util.Commend;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.SynDateAndTimeThread;
import com.tpopration.lejia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The camera's card, its one-key files, its date and time. */
public class CameraFilesTest extends AppTest {

	@Test
	public void sdCardScreenDownloadsAChosenFile() throws Exception {
		startCamera("MOVIE/A.MOV", "PHOTO/B.JPG");
		joinWifi("CAR-CAM", 7);
		final Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
		home.findViewById(R.id.toSdcard).performClick();
		Intent intent = started(home);
		assertEquals(DownLoadFileActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("\"CAR-CAM\"", intent.getStringExtra("currSSIDddd"));
		assertFalse(camera.recording);

		DownLoadFileActivity sdCard = Robolectric.buildActivity(DownLoadFileActivity.class, intent).setup().get();
		assertEquals("CAR-CAM", sdCard.getTitle().toString());
		final ListView list = (ListView) sdCard.findViewById(R.id.file_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Cleared before the click, so the wait below passes only once this download sets the flag
		// again.
		Commend.fresh_Local_Image = false;
		// Position 1 is the second listed file; the check below expects PHOTO/B.JPG, saved in the
		// image folder as B.JPG.
		list.performItemClick(null, 1, 1);
		final File image = new File(Commend.localDir(Commend.IMAGE), "B.JPG");
		waitFor(() -> Commend.fresh_Local_Image);
		assertArrayEquals("PHOTO/B.JPG".getBytes("UTF-8"), Files.readAllBytes(image.toPath()));
	}

	@Test
	public void oneKeyDownloadBringsTheOneKeyFilesAndKeepsRecording() throws Exception {
		startCamera("MOVIE/A.MOV", "EMR/E1.MOV", "EMR/E2.MOV");
		// run is called directly, so the download ends on this thread before the checks run.
		new OneKeyDownloadThread(RuntimeEnvironment.getApplication(), true).run();
		for (String name : new String[] { "E1.MOV", "E2.MOV" })
			assertEquals("EMR/" + name, new String(Files.readAllBytes(new File(Commend.localDir(Commend.LOCKED), name).toPath()), "UTF-8"));
		// A.MOV lies outside EMR, so the one-key download must leave it on the card.
		assertFalse(new File(Commend.localDir(Commend.VIDEO), "A.MOV").exists());
		assertTrue(camera.recording);
	}

	@Test
	public void dateAndTimeSyncSetsTheCameraClock() throws Exception {
		startCamera();
		new SynDateAndTimeThread().run();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), camera.date);
		// Joins the camera's date and time into one instant and allows up to 5 s of difference;
		// for example, camera 10:00:03 against phone 10:00:00 gives 3000 ms, which passes.
		long skew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(camera.date + " " + camera.time).getTime() - System.currentTimeMillis();
		assertTrue(Math.abs(skew) < 5000);
	}
}
