/*
 * Formats one reading of the clock twice, so the date and time agree; Locale.US keeps the digits
 * ASCII whatever the phone's language.
 */
package com.example.truelike.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Sends the phone's date and time to the camera. */
public class SynDateAndTimeThread implements Runnable {

	@Override
	public void run() {
		Date now = new Date();
		HttpUtils.submitGetData(HttpUtils.SetDate + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
		HttpUtils.submitGetData(HttpUtils.SetTime + new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
	}
}
