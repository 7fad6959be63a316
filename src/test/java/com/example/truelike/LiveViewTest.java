/*
 * Checks that the player shows the camera's live picture. It serves a JPEG that the test paints
 * itself and compares it with the first bitmap the player's ImageView receives, sampling one pixel
 * from each coloured half. Each player is torn down with pause, stop and destroy. The file also
 * checks OnlineService's connect calls and that StartupActivity leads to the player.
 */
package com.example.truelike;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.truelike.activity.Main2Activity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.activity.StartupActivity;
import com.tpopration.lejia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import ac10.Studio.Core.OnlineService;

/** PlayerActivity shows the camera's live picture. */
public class LiveViewTest extends AppTest {

	/** Starts the stand-in camera with a live picture of width by height, red on the left, blue on the right. */
	private void startCameraShowing(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, x < width / 2 ? 0xD03020 : 0x2040C0);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		startCamera();
		// Written after startCamera, which creates the card folder, as card/frame.jpg.
		Files.write(new File(folder.getRoot(), "card/frame.jpg").toPath(), jpeg.toByteArray());
	}

	/** The first frame that the player shows. */
	private static Bitmap firstFrame(PlayerActivity player) throws Exception {
		final ImageView view = (ImageView) player.findViewById(R.id.video_view);
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void recordButtonShowsTheLivePicture() throws Exception {
		startCameraShowing(32, 16);
		// The decoded JPEG is the reference rather than the painted colours, since JPEG
		// compression shifts pixel values slightly.
		BufferedImage expected = ImageIO.read(new File(folder.getRoot(), "card/frame.jpg"));

		joinWifi("CAR-CAM", 7);
		final Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
		home.findViewById(R.id.toRecord).performClick();
		Intent intent = started(home);
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		Bitmap frame = firstFrame(player.get());
		assertEquals(32, frame.getWidth());
		// (2,2) lies in the red half and (29,13) in the blue half of the 32 by 16 picture.
		for (int[] p : new int[][] { { 2, 2 }, { 29, 13 } })
			assertEquals(expected.getRGB(p[0], p[1]), frame.getPixel(p[0], p[1]));
		player.pause().stop().destroy();
	}

	@Test
	public void aPictureLargerThan720pIsShownWhole() throws Exception {
		startCameraShowing(1920, 1080);
		// Built with no intent, so the player must also open without extras.
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
		Bitmap frame = firstFrame(player.get());
		assertEquals(1920, frame.getWidth());
		assertEquals(1080, frame.getHeight());
		player.pause().stop().destroy();
	}

	@Test
	public void onlineServiceLinksToTheCameraAtTheAddressSetting() throws Exception {
		startCamera();
		OnlineService ons = OnlineService.getInstance();
		assertEquals(0, ons.initConnect());
		assertEquals(0, ons.openConnect());
		// Waits until the camera reports exactly one link after openConnect.
		waitFor(() -> camera.linked() == 1);
		assertEquals(0, ons.closeConnect());
		assertEquals(0, ons.regionVideoDataServer());
	}

	@Test
	public void startupOpensThePlayer() throws Exception {
		StartupActivity startup = Robolectric.setupActivity(StartupActivity.class);
		assertEquals(PlayerActivity.class.getName(), started(startup).getComponent().getClassName());
	}
}
