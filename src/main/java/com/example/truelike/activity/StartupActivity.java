/*
 * The countdown runs on a worker thread that reads and clears the isTimeout field and then calls
 * goMain from that thread. The LAN callback keeps the latest device description in devInfo.
 */
package com.example.truelike.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.example.truelike.vo.DevInfo;
import com.tpopration.lejia.R;

import java.nio.ByteBuffer;

import ac10.Studio.Core.IVideoDataCallCack;
import ac10.Studio.Core.OnlineService;

/**
 * Startup screen that opens PlayerActivity after about two seconds, unless closed by then. Of
 * the video callbacks, only the LAN one does anything.
 */
public class StartupActivity extends Activity implements IVideoDataCallCack{
	private boolean isTimeout = true;
	private boolean isApMode = true;
	private OnlineService ons;
	private DevInfo devInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_startup);
		new DelayTimerThread().start();
	}
	
	/**
	 * Shows an expiry dialog whose OK button dismisses it and closes this screen.
	 */
	private void testTime() {
		Dialog dialog = new AlertDialog.Builder(this)
		.setMessage("测试程序已到期")
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					dialog.dismiss();
					finish();
				}
		}).create();
		dialog.show();
	}
	
	private void goMain(){
		// Checking isFinishing keeps the timer thread from starting PlayerActivity once this
		// screen is already closing.
		if (isFinishing())
			return;

		Bundle mBundle = new Bundle();
		Intent intent = new Intent();
		intent.setClass(StartupActivity.this,PlayerActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);
		this.finish();
	}
	
	class DelayTimerThread extends Thread{
        public void run() {
            try {
                int timeOutCount=0;
                // timeOutCount is 0 after the first second and 1 after the second, so goMain runs
                // after two sleeps. An interrupt lands in the empty catch and ends the thread
                // without navigating.
                while(isTimeout == true){
                    System.out.println(timeOutCount);
                    sleep(1000);
                    if(timeOutCount == 1){
                    	isTimeout = false;
                    	goMain();
                         break;
                       }
                    timeOutCount++;
                }
            } catch (Exception e) {
            }
        }
	}
	
	class RefreshTimerThread extends Thread{
        public void run() {
            try {
                int timeOutCount=0;
                // Setting isTimeout back to true first lets this timer run even after an earlier
                // timer has cleared the flag.
                isTimeout = true;
                while(isTimeout == true){
                    System.out.println(timeOutCount);
                    sleep(1000);
                    if(timeOutCount == 1){
                    	isTimeout = false;
                    	goMain();
                         break;
                       }
                    timeOutCount++;
                }
            } catch (Exception e) {
            }
        }
	}

	@Override
	public void OnCallbackFunForDataServer(String CallId, ByteBuffer Buf,
			int mFrameWidth, int mFrameHeight, int mEncode, int mTime) {
		
	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String CallId, byte[] Buf,
			int mFrameWidth, int mFrameHeight, int mEncode, int mTime,
			int mFream) {
		
	}

	@Override
	public void OnCallbackFunForComData(int Type, int Result,
			int AttachValueBufSize, String AttachValueBuf) {
		
	}

	@Override
	public void OnCallbackFunForGetItem(byte[] byteArray, int result) {
		
	}

	@Override
	public void OnCallbackFunForLanDate(String devid, String devType,
			int hkid, int channal, int stats, String audioType) {
		// Each call replaces devInfo; channal and stats are not kept.
		devInfo = new DevInfo(devid, hkid, devType, audioType);
	}

	@Override
	public void OnCallbackFunForRegionMonServer(int iFlag) {
		
	}
}
