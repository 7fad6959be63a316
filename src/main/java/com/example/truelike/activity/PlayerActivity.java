/*
 * Registers itself with the OnlineService singleton, starts the stream at HttpUtils.LiveVideo, and
 * turns each decoded frame into a Bitmap for the ImageView. The stream is closed in onDestroy. The
 * other callbacks do nothing.
 */
package com.example.truelike.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.truelike.util.HttpUtils;
import com.tpopration.lejia.R;

import java.nio.ByteBuffer;

import ac10.Studio.Core.IVideoDataCallCack;
import ac10.Studio.Core.OnlineService;

/** The camera's live picture: OnlineService's decoded RGB24 frames, each shown as it comes. */
public class PlayerActivity extends BaseActivity implements IVideoDataCallCack {

	private ImageView videoView;
	private OnlineService ons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		videoView = (ImageView) findViewById(R.id.video_view);
		ons = OnlineService.getInstance();
		ons.setCallBackData(this);
		ons.callRtspVideo(HttpUtils.LiveVideo);
	}

	@Override
	protected void onDestroy() {
		// Closes the stream before the activity goes.
		ons.closeRtspVideo();
		super.onDestroy();
	}

	@Override
	public void OnCallbackFunForDataServer(String CallId, ByteBuffer Buf, int mFrameWidth, int mFrameHeight,
			int mEncode, int mTime) {
		// Reads three bytes per pixel from Buf's current position, red first. For example, bytes
		// 0x10, 0x20, 0x30 give 0xFF102030, which is fully opaque. A 640 by 480 frame consumes
		// 921600 bytes.
		int[] colors = new int[mFrameWidth * mFrameHeight];
		for (int i = 0; i < colors.length; i++)
			colors[i] = 0xFF000000 | (Buf.get() & 0xFF) << 16 | (Buf.get() & 0xFF) << 8 | (Buf.get() & 0xFF);
		final Bitmap frame = Bitmap.createBitmap(colors, mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
		// Views may only be changed on the UI thread, so the finished bitmap is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				videoView.setImageBitmap(frame);
			}
		});
	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String CallId, byte[] Buf, int mFrameWidth, int mFrameHeight,
			int mEncode, int mTime, int mFream) {
	}

	@Override
	public void OnCallbackFunForComData(int Type, int Result, int AttachValueBufSize, String AttachValueBuf) {
	}

	@Override
	public void OnCallbackFunForGetItem(byte[] byteArray, int result) {
	}

	@Override
	public void OnCallbackFunForLanDate(String devid, String devType, int hkid, int channal, int stats,
			String audioType) {
	}

	@Override
	public void OnCallbackFunForRegionMonServer(int iFlag) {
	}
}
