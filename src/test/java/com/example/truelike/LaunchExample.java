package com.example.truelike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.truelike.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start, not one of the tests: with the stand-in camera running, the phone joins the
 * camera's Wi-Fi (-Dssid, CAR-CAM by default), the app starts at SplashScreen, and the screen that
 * it opens is printed.
 */
public class LaunchExample extends AppTest {

	@Test
	public void start() throws Exception {
		joinWifi(System.getProperty("ssid", "CAR-CAM"), 1);
		Intent next = started(Robolectric.setupActivity(SplashScreen.class));
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("=== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private void print(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
