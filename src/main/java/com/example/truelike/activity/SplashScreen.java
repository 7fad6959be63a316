/*
 * Shows the splash layout, stores the current Wi-Fi network in Utils, then checks the device over
 * HTTP on a worker thread before switching to Main2Activity. onCreate works out whether the
 * current SSID is already among the saved devices and passes that to fileDownloadThead. A known
 * SSID goes straight to the download check; an unknown one is first verified and then saved. Both
 * paths may start an OneKeyDownloadThread, then pause one second and post message 1 to UiHandler,
 * which opens Main2Activity on the main thread and finishes this screen.
 */
package com.example.truelike.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.vo.DeviceListViewEntity;
import com.tpopration.lejia.R;

import java.util.ArrayList;

import x1.Studio.Xml.ParseXml;

public class SplashScreen extends Activity{
	
	 private Context context;
	 private UiHandler handler;
	
	 @Override
	 public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        getWindow().setFormat(PixelFormat.RGBA_8888);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	        setContentView(R.layout.splashscreen);
	        getPackageManager();
	        context = SplashScreen.this;
	        handler = new UiHandler();
	        try {
			  	// Network ID and SSID are stored in static Utils fields; a failure here is only
			  	// printed, so startup goes on.
			  	WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			  	WifiInfo ii = mWifiManager.getConnectionInfo();
				if(ii != null){
					 Utils.connectId = ii.getNetworkId();
					 Utils.connectSSID = ii.getSSID();
				}
		    } catch (Exception e) {
			   e.printStackTrace();
			}
	        try {
		        String currSSID = WiFiUtil.getConnectedSSID(context);
		        if(currSSID != null && !"".equals(currSSID))
		        	currSSID = currSSID.substring(1, currSSID.length()-1); 
		        boolean isOnline = false;
		        TableDeviceInfoUtil util = new TableDeviceInfoUtil(SplashScreen.this);
		        ArrayList<DeviceListViewEntity> list = util.query();
		        for (DeviceListViewEntity entity : list) {
		        	// isOnline is true when any saved device row has exactly this SSID; a null
		        	// currSSID matches none.
		        	if(entity.getSSID().equals(currSSID)) isOnline = true;
		        }
		       Log.i("StartActivity", "isOnline:"+isOnline);
			   // If the Wi-Fi lookup or the database query throws, no thread starts, so message 1
			   // is never sent and this screen stays open.
			   new Thread(new fileDownloadThead(isOnline,currSSID)).start();
	        } catch (Exception e) {
			   e.printStackTrace();
			}
	  }
	 
	 /**
	  * Runs the device checks off the main thread: onLineFlag picks the branch, and ssid is the
	  * name saved for a newly verified device.
	  */
	 class fileDownloadThead extends Thread{
		 boolean onLineFlag =  false;
		 String ssid;
		 public fileDownloadThead(boolean onLineFlag,String ssid){
			 this.onLineFlag = onLineFlag;
			 this.ssid = ssid;
		 }
		 @Override
		 public void run() {
			 if(onLineFlag){
				 Utils.isDeviceConnect = true;
				 String xml = HttpUtils.submitGetData(HttpUtils.fileConnectDownload);
				 Log.i("StartActivity", "---get:"+HttpUtils.fileConnectDownload+"------result:"+xml);
				 ParseXml p = new ParseXml();
				 int v = p.readStringXmlOut(xml);
				 Log.i("StartActivity", "---value:"+v);
				 // Only a positive value from the fileConnectDownload query leads on to the record
				 // check; otherwise nothing is downloaded.
				 if(v > 0){
					  String xml1 = HttpUtils.submitGetData(HttpUtils.isOnRecord);
					  ParseXml p1 = new ParseXml();
					  int v1 = p1.readStringXmlOut(xml1);
					  Log.i("StartActivity", "---value1是否在录影:"+v1);
					  // While recording, the two file lists are requested between RecordStop and
					  // RecordStart and passed to the download thread; otherwise the thread starts
					  // without them.
					  if(v1 == 2){  
						  HttpUtils.submitGetData(HttpUtils.RecordStop);
						  String result1 = HttpUtils.submitGetData(HttpUtils.oneKeyFile);//获取一键下载的列表
				     	  String result2 = HttpUtils.submitGetData(HttpUtils.FileList);//获取已存储录像的文件列表
				     	  HttpUtils.submitGetData(HttpUtils.RecordStart);
				     	  new Thread(new OneKeyDownloadThread(context, false, result1, result2)).start();
					   }else{
						   new Thread(new OneKeyDownloadThread(context, false)).start();
					   }
				 }
			 }else{
				 int i = 0;
				 // The body runs once: it breaks after saving a verified device or when i reaches
				 // 1, so the device is queried a single time.
				 while(i < 1){
					 String xml = HttpUtils.submitGetData(HttpUtils.GetDeviceInvilible);
					 ParseXml p = new ParseXml();
					 String v = p.readStringXmlOutString(xml);
					 Log.i("StartActivity", "验证是否是摄像机设备:"+v);
					 // Only this exact reply counts as a verified device; any other value skips
					 // both the download and the save.
					 if("ZXKJ518".equals(v)){
						 String xml2 = HttpUtils.submitGetData(HttpUtils.fileConnectDownload);
						 ParseXml p2 = new ParseXml();
						 int v2 = p2.readStringXmlOut(xml2);
						 Log.i("StartActivity", "验证是否有一键下载文件:"+v2);//大于0表示有文件可下载
						 if(v2 > 0){
							 String xml1 = HttpUtils.submitGetData(HttpUtils.isOnRecord);
							 ParseXml p1 = new ParseXml();
							 int v1 = p1.readStringXmlOut(xml1);
							 Log.i("StartActivity", "验证是否在录影:"+v1);//为2表示正在录影
							 if(v1 == 2){  
								  HttpUtils.submitGetData(HttpUtils.RecordStop);
								  String result1 = HttpUtils.submitGetData(HttpUtils.oneKeyFile);//获取一键下载的列表
						     	  String result2 = HttpUtils.submitGetData(HttpUtils.FileList);//获取已存储录像的文件列表
						     	  HttpUtils.submitGetData(HttpUtils.RecordStart);
						     	  new Thread(new OneKeyDownloadThread(context, false, result1, result2)).start();
							   }else{
								   new Thread(new OneKeyDownloadThread(context, false)).start();
							   }
						 }
						 Log.i("StartActivity", "保存设备信息:"+ssid);
						 TableDeviceInfoUtil dbutil = new TableDeviceInfoUtil(context);
						 DeviceListViewEntity det = new DeviceListViewEntity();
						 det.setDeviceName(ssid);
						 det.setOnline(true);
						 det.setSSID(ssid);
						 det.setPassWord("");
						 det.setFileNums(0);
						 // Deleting by ssid before inserting leaves one row for this network,
						 // named after the SSID, with an empty password and a file count of 0.
						 dbutil.delete("ssid",ssid);
						 dbutil.insert(det);
						 Utils.isDeviceConnect = true;
						 break;
					 }
					 i++;
					 if(i == 1){
						 break;
					 }
				 }
			 }
			 try {
				Thread.sleep(1000);
			 } catch (InterruptedException e) {
				e.printStackTrace();
			 }
			 // UiHandler was created on the main thread in onCreate, so the screen switch runs
			 // there rather than on this worker.
			 handler.sendEmptyMessage(1);
		 }
	 }
	    
	  class UiHandler extends Handler {
	   public UiHandler() { }
	   public UiHandler(Looper L) { super(L); }
	   @Override
	   public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    int what = msg.what;
	    switch (what) {
	    case 1:
	     Intent mainIntent = new Intent(SplashScreen.this,
	       Main2Activity.class);
	     SplashScreen.this.startActivity(mainIntent);
	     SplashScreen.this.finish();
	     break;
	    }
	   }
	  }
}
