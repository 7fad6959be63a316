package com.example.truelike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.truelike.activity.Main2Activity;
import com.example.truelike.activity.SplashScreen;
import com.example.truelike.util.TableDeviceInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void splashOpensHomeWhenNoCameraAnswers() throws Exception {
		joinWifi("CAR-CAM", 7);
		final SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(Main2Activity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, new TableDeviceInfoUtil(splash).query().size());
	}
}
