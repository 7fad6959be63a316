/*
 * FragmentActivity version of the device-message base. It has the same receiver registration,
 * isShow tracking and screen-off handling as BaseActivity. doAction handles codes 1 and 2 by
 * sending RecordStart and RecordStop through ServiceOperationThread. It handles -32, -33 and -34
 * like BaseActivity. There is no disconnect code here, and HeartBeat broadcasts are ignored.
 */
package com.example.truelike.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.example.truelike.service.ServiceOperationThread;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.Utils;

import x1.Studio.Xml.ParseXml;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * True only between onResume and onPause; gates downloads and pictures.
	 */
	public boolean isShow = false;
	public Context bcontext;
	public final static String SOCKER_RCV = "com.jia.Socket.ReceiveStr";
	public SocketReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bcontext = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SOCKER_RCV);
		receiver = new SocketReceiver();
		// Paired with unregisterReceiver in onDestroy.
		Utils.registerOwnReceiver(this, receiver, intentFilter);
	}

	@Override
	protected void onResume() {
		// Set to false before super.onResume, undoing the screen-off mark from onStop.
		SocketService.isHidden = false;
		super.onResume();
		isShow = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reconnect runs on every stop. The activity finishes only when the screen is off.
		Utils.reConnectBack(this);
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
		boolean isScreenOn = pm.isScreenOn();

		if (isScreenOn == false) {
			SocketService.isHidden = true;
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Exceptions are ignored so onDestroy still reaches super.onDestroy.
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	public void doAction(int result) {
		// Code 1 starts recording and 2 stops it, each on a new thread, even while the screen is
		// not shown.
		if (result == 1) {
			new Thread(new ServiceOperationThread(HttpUtils.RecordStart))
					.start();
		} else if (result == 2) {
			new Thread(new ServiceOperationThread(HttpUtils.RecordStop))
					.start();
		}
		else if (result == -32 || result == -33) {
			// -32 and -33 only act while the activity is visible.
			if (isShow == false)
				return;
			new Thread(new OneKeyDownloadThread(this, false)).start();
			// -33 also sends RecordStart after the download starts.
			if (result == -33) {
				new Thread() {
					@Override
					public void run() {
						try {
							HttpUtils.submitGetData(HttpUtils.RecordStart);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		} else if (result == -34) {
			if (isShow == false)
				return;
			new Thread(new onkeyPictureThread()).start();
		}
	}

	public class SocketReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context contxt, Intent it) {
			if (it.getAction().equals(SOCKER_RCV)) {
				String action = it.getExtras().getString("action");
				// Only RcvStr messages are handled here; other actions are dropped.
				if (action.equals("RcvStr")) {
					String content = it.getExtras().getString("content");
					Log.i("BaseAction", "From device:" + content);
					ParseXml p = new ParseXml();
					int v = p.readStringXmlOut(content);
					doAction(v);
				}
			}
		}
	}

	class onkeyPictureThread extends Thread {
		@Override
		public void run() {
			String xml1 = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
			ParseXml p1 = new ParseXml();
			int v1 = p1.readStringXmlOut(xml1);
			// Status greater than 0 passes true to the download thread; zero or negative passes
			// false.
			if (v1 > 0)
				new Thread(new OneKeyDownloadThread(bcontext, true)).start();
			else
				new Thread(new OneKeyDownloadThread(bcontext, false)).start();
		}
	}
}
