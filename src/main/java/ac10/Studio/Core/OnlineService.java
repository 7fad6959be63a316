/*
 * Receives encoded video frames from native code, decodes them and passes the decoded bytes to one
 * registered listener, which also serves as the Context. Native code calls
 * CallbackFunForDataServer for each frame. Frames are queued once a key frame has been seen, and
 * the first queued frame starts InitPlayer. InitPlayer sets up the shared decoder and starts
 * sendDataThread, which polls the queue, decodes each frame into a buffer of three bytes per pixel
 * and paces its output. setCallBackData must be called before frames arrive, because the decode
 * thread calls the listener without a null check.
 */
package ac10.Studio.Core;

import android.content.Context;
import android.util.Log;

import com.example.truelike.util.HttpUtils;
import com.microembed.sccodec.VideoDecoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class OnlineService {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static OnlineService ons;
	public static String loglog = "VIDEO";

	private Context context;

	/**
	 * Static, so every instance uses one decoder; InitPlayer configures it.
	 */
	private static VideoDecoder decoder = new VideoDecoder();
	private IVideoDataCallCack videoDataOfCallBack;
	/**
	 * Frames wait here between the native callback, which adds them, and sendDataThread, which
	 * polls them.
	 */
	private QueueOfVideoByte VideoQueue = new QueueOfVideoByte();

	private int decoderType, mFrameWidth, mFrameHeight, mPixelSize, mTime,
			mFream;
	private byte[] mPixel;
	private ByteBuffer buff;

	/**
	 * Set once InitPlayer starts the decode thread, so later frames don't start it again; cleared
	 * if that thread ends by exception.
	 */
	private boolean VideoInited = false;
	private boolean isVideoStop = false;
	private byte[] DataBuf = null;
	private boolean IsLostForVideoQueue;

	/**
	 * mIfream gates queueing: it is 0 until a frame with IFrame 2 arrives, and callRtspVideo
	 * resets it to 0.
	 */
	private int mIfream, mEncode;

	/**
	 * When the decode loop last finished a pass; the next frame's sleep is measured from it.
	 */
	private long lastTick = 0;

	public static OnlineService getInstance() {
		if (ons == null) {
			ons = new OnlineService();
		}
		return ons;
	}
	public void setCallBackData(IVideoDataCallCack listener) {
		if(listener!=null){
			videoDataOfCallBack = listener;
			// The cast means a listener that is not a Context throws ClassCastException here; a
			// null listener is only logged, and the previous listener stays.
			context=(Context) listener;
		}
		else Log.e("IVideoDataCallCack","is null");
	}
	private native int RegionDataServer();
	private native int OpenRtspVideo(String pathString,int width);
	private native int CloseRtspVideo();
	private native int sccConnectDev(String host, int port);
	private native int sccCloseConnectDev();
	private native int sccDoInitCmd();

	public void CallbackFunForDataServer(String CallId, byte[] Buf, int Size, int Encode, int Resolution,
			int IFrame, int TurnType,int Time) {
		// Frames are only queued once the first key frame has arrived
		if (IFrame == 2) 
			mIfream = 1;
		// mIfream stays 1 after the first key frame, so later non-key frames are queued too.
		if (mIfream == 1) {
			VideoQueue.add(Buf);
			if (!VideoInited) {
				InitPlayer(CallId, Encode, Resolution, IFrame, Time);
			}
		}
	}

	public void CallbackFunForCmdRecData(String buff, int arg1, int arg2) {

	}
	
	private void InitPlayer(String CallId, int Encode, int Resolution,
			int IFrame, int Time) {

		mFrameWidth = 1280;
		mFrameHeight = 720;

		// Encode 4 or 5 selects decoderType 2, 1 selects 3, 2 selects 4, and anything else falls
		// back to 2; for example Encode 1 gives 3.
		if (Encode == 5 || Encode == 4)
			decoderType = 2;
		else if (Encode == 1)
			decoderType = 3;
		else if (Encode == 2)
			decoderType = 4;
		else
			decoderType = 2;

		mEncode = Encode;
		mTime = Time;
		mFream = IFrame;
		
		Log.e("IVideoDataCallCack", "mFrameWidth:" + mFrameWidth
				+ ",mFrameHeight:" + mFrameHeight + "-Resolution:" + Resolution);
		// Resolution is only logged; the decoder always starts at 1280x720, and the decode loop
		// adopts the real size after the first decode.
		decoder.init(decoderType, 1, mFrameWidth, mFrameHeight);

		if (mFrameWidth > -1 && mFrameHeight > -1) {
			VideoInited = true;
			// 1280 * 720 * 3 = 2,764,800 bytes for the output buffer.
			mPixelSize = mFrameWidth * mFrameHeight * 3;
			mPixel = new byte[mPixelSize];
			for(int i=0;i<mPixel.length;i++)
				mPixel[i]=0;
			// buff wraps mPixel without copying, so the listener reads the bytes the decoder just
			// wrote.
			buff = ByteBuffer.wrap(mPixel);
			new sendDataThread().start();
		}
	}

	class sendDataThread extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					if (isVideoStop)
						break;
					// An empty queue keeps refreshing lastTick, so the time spent waiting is not
					// counted against the next frame's sleep.
					if (VideoQueue.isEmpty()) {
						lastTick=System.currentTimeMillis();
						continue;
					}
					DataBuf = VideoQueue.poll();
					if(DataBuf!=null && DataBuf.length>0){
						int len = decoder.decode(DataBuf, DataBuf.length, mPixel,
								mPixelSize);
						// If the decoder reports another size, the buffer is reallocated and the
						// same frame is decoded again; for example 1920x1080 needs 6,220,800
						// bytes.
						if (mFrameWidth != decoder.frameWidth()
								|| mFrameHeight != decoder.frameHeight()) {
							mFrameWidth = decoder.frameWidth();
							mFrameHeight = decoder.frameHeight();
							mPixelSize = mFrameWidth * mFrameHeight * 3;
							mPixel = new byte[mPixelSize];
							buff = ByteBuffer.wrap(mPixel);
							len = decoder.decode(DataBuf, DataBuf.length, mPixel, mPixelSize);
						}
						if (len == -1) {
							Log.i("", "失败");
						} else {
								((Buffer) buff).position(0);
								videoDataOfCallBack.OnCallbackFunForDataServer("",
										buff, mFrameWidth, mFrameHeight, mEncode,
										mTime);
						}
						// Pace playback at about 33 ms per frame, sleeping less the longer the queue gets
						long needSleep=33-(System.currentTimeMillis()-lastTick);
						// Example: 13 ms since lastTick gives 20 ms. With 3 frames queued that
						// becomes 14 ms, and with 12 queued it becomes 10 ms.
						if(needSleep>0 && needSleep<150){
							int queneSize=VideoQueue.size();
							if(queneSize<5)
								needSleep=needSleep*7/10;
							else if(queneSize<10)
								needSleep=needSleep*6/10;
							else if(queneSize<25)
								needSleep=needSleep*5/10;
							else if(queneSize<40)
								needSleep=needSleep*4/10;
							else{
								// With 40 or more frames queued, it skips the sleep to catch up.
								lastTick=System.currentTimeMillis();
								continue;
							}
							Thread.sleep(needSleep);
						}
						lastTick=System.currentTimeMillis();
					}
					else lastTick=System.currentTimeMillis();
				}
			} catch (Exception e) {
				// Any exception, including an interrupt during sleep or a failing listener, ends
				// the thread. The next queued frame then calls InitPlayer again.
				VideoInited = false;
			}
		}
	}

	public void clearQueue() {
		VideoQueue.clear();
	}

	static {
		// Loaded when the class is initialised, before any native method can be called.
		System.loadLibrary("chinalink");
		System.loadLibrary("system");
		System.loadLibrary("captetown_ac10");
	}
	
	public int regionVideoDataServer() {
		return RegionDataServer();
	}

	public int callRtspVideo(String host) {
		// Drops frames from the previous stream and reopens the key-frame gate, so the new stream
		// starts at its first key frame.
		clearQueue();
		mIfream = 0;
		return OpenRtspVideo(host, 1);
	}

	public int closeRtspVideo() {
		// The native side is closed first, then the queue is cleared, so frames that arrived
		// before closing are dropped.
		int i = CloseRtspVideo();
		clearQueue();
		return i;
	}

	public int initConnect() {
		return sccDoInitCmd();
	}

	public int openConnect() {
		// Connects to the host from HttpUtils on port 3333.
		return sccConnectDev(HttpUtils.host(), 3333);
	}

	public int closeConnect() {
		return sccCloseConnectDev();
	}
}
