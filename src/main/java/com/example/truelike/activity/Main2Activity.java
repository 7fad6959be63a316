/*
 * Home screen for a Wi-Fi camera app. It starts SocketService and turns each socket broadcast into
 * an int parsed from XML, which the UI handler acts on. Three menu buttons show a spinner and
 * start judgeDeviceThread, which checks over HTTP that the connected Wi-Fi belongs to a camera,
 * stores the device and then posts a message whose what equals the requested screen code, so the
 * handler opens that screen. The handler's dialog cases use connect_Dialog, which onResume
 * creates, so they rely on onResume having run first. Pressing back twice within two seconds stops
 * the service, restores Wi-Fi and kills the process.
 */
package com.example.truelike.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.truelike.service.ServiceOperationThread;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.SynDateAndTimeThread;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.DeviceListViewEntity;
import com.tpopration.lejia.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import x1.Studio.Xml.ParseXml;

public class Main2Activity extends Activity implements View.OnClickListener{

	/**
	 * Result code the settings screen must return; onActivityResult acts only when both this and
	 * REQUEST_CODE match.
	 */
	static final int RESULT_CODE=10439581;
	public static final int REQUEST_CODE=1;
	public String TAG="MainActivity";
	/**
	 * Built with the no-argument constructor on the main thread in onCreate, so worker threads
	 * post here and handleMessage runs on the UI thread.
	 */
	private UiHandler handler;
	/**
	 * Created lazily in onResume, not cancelable, and dismissed only by handler cases 3, 8, 10 and
	 * 11.
	 */
	public ProgressDialog connect_Dialog;
	private Context context;
	private ImageView toRecord;
	private ImageView tolocalFile;
	private ImageView toSdcard;
	private ImageView toSetting;
	
	/**
	 * Set to true by the handler when a socket result is 3 or 6.
	 */
	public boolean isOnline=false;
    public final static String SOCKER_RCV = "com.jia.Socket.ReceiveStr";
    public final static String SOCKER_ACTION  ="com.jia.Socket.Control";
    SocketReceiver socketReceiver;
	
	
    /**
     * True only during the two seconds after a first back press; a second press in that window
     * exits.
     */
    private Boolean isExit = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_main2);		
		initView();
		WiFiUtil.OpenWifi(this);
		
		handler = new UiHandler();
		
		 Intent socketIntent = new Intent();
		  socketIntent.setClass(Main2Activity.this, SocketService.class);
		  startService(socketIntent);

		
		/**
		 * 判断当前wifi，是否是摄像机的wifi
		 */
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      	wifiManager.startScan();
      	
        TableDeviceInfoUtil util = new TableDeviceInfoUtil(Main2Activity.this);
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();	
        Log.i(TAG,"-------------isScreenOn---------------"+isScreenOn);
        // The camera check runs only while the screen is on.
        if(isScreenOn){
        	
        	String currSSID = WiFiUtil.getConnectedSSID(context);
   		if(currSSID != null &&  ! "".equals(currSSID )){
		ArrayList<DeviceListViewEntity> deviceList = util.query();
		// Drops the first and last character, such as the quotes Android puts around SSIDs, so
		// "\"CamA\"" becomes CamA for comparison with the stored names.
		currSSID = currSSID .substring(1, currSSID.length()-1); 
		for(DeviceListViewEntity device :deviceList){
			String deviceName = device.getSSID();
			if(currSSID.equals(deviceName)){
   							// The time sync starts for the first matching saved device, and break
   							// keeps it from starting twice.
   							new Thread(new SynDateAndTimeThread()).start();
				break;
			    }
		    }
		}
        }
	}
	
	public void initView() {

		toRecord = (ImageView) findViewById(R.id.toRecord);
		tolocalFile = (ImageView) findViewById(R.id.tolocalFile);
		toSdcard = (ImageView) findViewById(R.id.toSdcard);
		toSetting = (ImageView) findViewById(R.id.toSetting);

		toRecord.setOnClickListener(this);
		tolocalFile.setOnClickListener(this);
		toSdcard.setOnClickListener(this);
		toSetting.setOnClickListener(this);

	}
	
	
    @Override
    protected void onResume() {
        if (connect_Dialog == null)
            initDialog();
        // Reset to visible on each resume, then set hidden again below when no device has been
        // saved.
        SocketService.isHidden = false;
    	super.onResume();
    	Log.i(TAG,"--------------onResume-----------------");
    	TableDeviceInfoUtil util = new TableDeviceInfoUtil(Main2Activity.this);
		ArrayList<DeviceListViewEntity> list = util.query();
		if(list.size() == 0){
			SocketService.isHidden = true;
		}
        // Any old receiver is removed before a new one is registered, which prevents double
        // registration; the exception from removing an unregistered receiver is swallowed.
        if (socketReceiver != null) {
            try {
                unregisterReceiver(socketReceiver);
            } catch (Exception e) {
            }
        }
        socketReceiver = new SocketReceiver();
        IntentFilter socketIntentFilter = new IntentFilter();
        socketIntentFilter.addAction(SOCKER_RCV);
        Log.i(TAG,"--------------注册Socket接受服务-----------------");
        Utils.registerOwnReceiver(this, socketReceiver, socketIntentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            Message msg = new Message();
            msg.what = 7;
            // The language extra defaults to 0; handler case 7 maps 0 to Chinese and anything else
            // to English.
            msg.arg1 = data.getIntExtra("language", 0);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onPause() {
    	Log.i(TAG,"--------------onPause-----------------");
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        Log.i(TAG,"--------------onStop-----------------");
        super.onStop();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
		// When the app has left the foreground, the service is hidden, Wi-Fi is dropped and the
		// saved network id is re-enabled unless it still holds -99999999.
		if(!Utils.isAppOnForeground(Main2Activity.this)){
			SocketService.isHidden = true;
			WiFiUtil.disconnect(context);
			if(Utils.connectId  != -99999999){
			    try{
					WiFiUtil.enadbleNetWork(context, Utils.connectId);
			    }catch(Exception e){}
			}
		}else if(isScreenOn){
			 // Only when the app is still in the foreground with the screen on is the receiver
			 // removed and nulled, so onResume does not try to remove it again; with the screen
			 // off it stays registered.
			 Log.i(TAG,"--------------取消注册Socket接受服务-----------------");
			 unregisterReceiver(socketReceiver);
			 socketReceiver = null; 
		}
    }
    @Override
    protected void onDestroy() {
    	Log.i(TAG,"--------------onDestroy-----------------");
    	
    	try{
    	   // Wrapped in try because onStop may already have removed the receiver, leaving this
    	   // field null.
    	   unregisterReceiver(socketReceiver);
    	}catch (Exception e) {
		}
    	
    	super.onDestroy();
    }
    
	@Override
	public void onClick(View v) {
		
		// The camera buttons post message 1 to show the spinner, then check the device in the
		// background with a deal type equal to the handler case that opens the target screen;
		// local files opens at once without a check.
		switch (v.getId()) {
		
		case R.id.toRecord:   //进入行车记录仪界面
			/**
			 * 先检测当前连接设备是否是摄像机设备
			 */
				handler.sendEmptyMessage(1);
				new Thread(new judgeDeviceThread(8)).start();
			break;
		case R.id.tolocalFile:  //将要进入本地文件界面
			Intent localIntent = new Intent(context, localFileActivity.class);	
			startActivity(localIntent);
			break;
		case R.id.toSdcard:     //即将进入SD卡界面（下载模块界面）
			handler.sendEmptyMessage(1);
			new Thread(new judgeDeviceThread(10)).start();
			break;
		case R.id.toSetting:    //即将进入设置界面
			
			handler.sendEmptyMessage(1);
			new Thread(new judgeDeviceThread(11)).start();
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true; other keys go to the framework.
		boolean supRetVal = true;
	    switch(keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	exitBy2Click();
	            break;
	        default:
	            supRetVal = super.onKeyDown(keyCode, event);
	            break;
	    }
	    return supRetVal;	
	}

	private void exitBy2Click() {
		if (!isExit) {   
	        isExit = true; // 准备退出  
	        xToast.makeText(context, getResources().getString(R.string.exit)).show();
	        // The timer clears isExit after 2000 ms, and cancelling inside run ends the timer's
	        // thread.
	        Timer tExit = new Timer();  
	        tExit.schedule(new TimerTask() {  
	            public void run() {  
	                isExit = false; // 取消退出 
	                tExit.cancel();
	            }  
	        }, 2000); // 如果2秒钟内没有按下返回键取消退出操作  

	    } else {  
	    	
			 // The stop flag is set before stopService so the service sees it while shutting down.
			 SocketService.stop = true;
			  Intent socketIntent = new Intent();
			  socketIntent.setClass(Main2Activity.this, SocketService.class);
		      stopService(socketIntent);
		     
	        // 用来结束当前的进程/Activity   
	        WiFiUtil.disconnect(context);
			if(Utils.connectId  != -99999999){
			    try{
					WiFiUtil.enadbleNetWork(context, Utils.connectId);
			    }catch(Exception e){}
			}
	        // After the service stops and Wi-Fi is restored, the process ends; killProcess runs
	        // only if exit returns.
	        System.exit(0);  
	        android.os.Process.killProcess(android.os.Process.myPid());  
	    } 
	}
	

	class UiHandler extends Handler {

		public UiHandler() {

		}

		public UiHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("UiHandler", "handleMessage......:" + msg.what);
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {

			case 1:
				connect_Dialog.show();
				break;
			case 2:

				// arg1 is the value SocketReceiver parsed: 1 starts and 2 stops recording, 3 and 6
				// drop Wi-Fi and mark online, -33 sends RecordStart directly, -32 does nothing
				// more, and -34 runs onkeyPictureThread.
				int res = msg.arg1;
				Log.d("info", "handleMessage......:" + msg.arg1);
				if (res == 1) {
					new Thread(new ServiceOperationThread(HttpUtils.RecordStart))
							.start();
				} else if(res == 2) {
					new Thread(new ServiceOperationThread(HttpUtils.RecordStop))
							.start();
				}else if(res == 3){
					WiFiUtil.disconnect(context);
					isOnline = true;
				}else if(res == 6){
					WiFiUtil.disconnect(context);
					isOnline = true;
				}else if(res == -32 || res == -33 ){
						if(res == -33){
							// The HTTP call runs on its own thread because this handler runs on
							// the main thread.
							new Thread(){
								public void run() {                            
									try {
										HttpUtils.submitGetData(HttpUtils.RecordStart);
										} catch (Exception e) {
											e.printStackTrace();
										}
									};
								}.start();
						}
				}else if(res == -34){//onekey
					new Thread(new onkeyPictureThread()).start();
				}
				break;
			case 3:
				connect_Dialog.dismiss();
				xToast.makeText(
						context,
						getResources().getString(R.string.wifi_init_fail))
						.show();
				break;
			case 7:///修改系统语言
				int position = msg.arg1;

				if (position == 0) {
					// Updates the default locale and the base context configuration, then
					// relaunches the launch intent with CLEAR_TOP and finishes, so the screens
					// reload their strings.
					Locale.setDefault(Locale.CHINESE);
					Configuration config = getBaseContext().getResources()
							.getConfiguration();
					config.locale = Locale.CHINESE;
					getBaseContext().getResources().updateConfiguration(
							config,
							getBaseContext().getResources().getDisplayMetrics());
				} else {
					Locale.setDefault(Locale.ENGLISH);
					Configuration config = getBaseContext().getResources()
							.getConfiguration();
					config.locale = Locale.ENGLISH;
					getBaseContext().getResources().updateConfiguration(
							config,
							getBaseContext().getResources().getDisplayMetrics());
				}
		        Intent intent  = getPackageManager().getLaunchIntentForPackage(getPackageName());
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        finish();
				break;
			case 8:
				// judgeDeviceThread always sends arg1 1, so the player path runs after each
				// successful check; the query result here is discarded.
				int arg1 = msg.arg1;
				TableDeviceInfoUtil util = new TableDeviceInfoUtil(context);
				util.query();
				connect_Dialog.dismiss();
				if(arg1 == 1){
					new Thread(new toPlayerThread()).start();
				}
				break;
			case 9:
				Intent localIntent = new Intent(context, PlayerActivity.class);
				startActivity(localIntent);
				break;
			case 10:
				connect_Dialog.dismiss();
				Intent downloadIntent = new Intent(context, DownLoadFileActivity.class);
				// The extra carries the SSID exactly as returned, quotes included.
				downloadIntent.putExtra("currSSIDddd", WiFiUtil.getConnectedSSID(context));
				context.startActivity(downloadIntent);
				break;
			case 11:
				connect_Dialog.dismiss();
				Intent settingIntent = new Intent(context, DeviceSettingActivity.class);
				Bundle bundle = new Bundle();
				String currssID = WiFiUtil.getConnectedSSID(context);
				// Relies on an SSID of at least two characters being connected; the first and last
				// characters are removed before it is passed on.
				bundle.putString("divicename",currssID.substring(1, currssID.length()-1));
				settingIntent.putExtras(bundle);
				// Started for a result so a language change comes back through onActivityResult.
				startActivityForResult(settingIntent, REQUEST_CODE);
				break;

			default:
				break;
			}
		}

	}

    public class SocketReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Acts only on the socket action whose action extra is RcvStr; the extras bundle must
        	// be present or this line throws.
        	if (intent.getAction().equals(SOCKER_RCV) && intent.getExtras().getString("action").equals("RcvStr")) {
        		  String content = intent.getExtras().getString("content");
        		  ParseXml p = new ParseXml();
                  // The parsed int becomes arg1 of message 2 for the handler's socket branch.
                  int v = p.readStringXmlOut(content);
                  Log.i(TAG,"-------------SocketReceiver---:"+v);
                	  Message me = new Message();
				    	   me.what = 2;
				    	   me.arg1 = v;
				    	   handler.sendMessage(me);
			}
          }
    }
    
    public void initDialog() {
		connect_Dialog = new ProgressDialog(this);
		connect_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		connect_Dialog.setCancelable(false);
		connect_Dialog.setCanceledOnTouchOutside(false);
		connect_Dialog.setMessage(context.getResources().getString(R.string.init_network_ing));
		connect_Dialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
		connect_Dialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

	}
    
    class judgeDeviceThread extends Thread {

		public int dealType;

		public judgeDeviceThread(int dealType) {
			this.dealType = dealType;
		}

		@Override
		public void run() {
			
			// With no SSID, message 3 dismisses the spinner and shows the Wi-Fi failure toast.
			String ssid = WiFiUtil.getConnectedSSID(context);
			
	   		if(ssid == null || "".equals(ssid)){
		   			Message msg = new Message();
				       msg.what = 3;
				       handler.sendMessage(msg);
				       return;
			}
	   		ssid = ssid.substring(1, ssid.length()-1); 
			// The device is asked for an identity string, and only ZXKJ518 counts as a camera; any
			// other reply also ends in message 3.
			String xml = HttpUtils.submitGetData(HttpUtils.GetDeviceInvilible);
			ParseXml p = new ParseXml();
            String v = p.readStringXmlOutString(xml);
            Log.i("StartActivity", "验证是否是摄像机设备:"+v);
            if("ZXKJ518".equals(v)){  //是连接的摄像机
            
            	/**
            	 * 是否有一键下载文件
            	 */
            	String xml2= HttpUtils.submitGetData(HttpUtils.fileConnectDownload);
            	ParseXml p2 = new ParseXml();
		        int v2 = p2.readStringXmlOut(xml2);
		        Log.i("StartActivity", "验证是否有一键下载文件:"+v2);
		        // If the device reports pending one-key files, the recording state is checked
		        // next.
		        if(v2 > 0){ //有一键下载文件需要下载
			          /**
		        	   * 判断是否在录影
		        	   */
			          String xml1= HttpUtils.submitGetData(HttpUtils.isOnRecord);
			          ParseXml p1 = new ParseXml();
			          int v1 = p1.readStringXmlOut(xml1);
			          Log.i("StartActivity", "验证是否在录影:"+v1);
			          // For state 2, recording is stopped, both file lists are fetched and
			          // recording is restarted before the download thread gets the lists;
			          // otherwise the download thread starts without them.
			          if(v1 == 2){
				          //停止录影
				          HttpUtils.submitGetData(HttpUtils.RecordStop);
				          /**
				           * 获取一键下载文件列表
				           */
				          String result1 = HttpUtils.submitGetData(HttpUtils.oneKeyFile);
				          String result2 = HttpUtils.submitGetData(HttpUtils.FileList);
				          /**
				           * 开始录影
				           */
				          HttpUtils.submitGetData(HttpUtils.RecordStart);
				          new Thread(new OneKeyDownloadThread(context, false,result1,result2)).start();
			          }else{
			        	  new Thread(new OneKeyDownloadThread(context, false)).start();
			          }
		        }

							Log.i("StartActivity","保存设备信息:"+ssid);
							TableDeviceInfoUtil dbutil = new TableDeviceInfoUtil(
									context);
							DeviceListViewEntity det = new DeviceListViewEntity();
							det.setDeviceName(ssid);
							det.setOnline(true);
							det.setSSID(ssid);
							det.setPassWord("");
							det.setFileNums(0);
							// 先删除已有记录再插入
							dbutil.delete("ssid", ssid);
							dbutil.insert(det);
							
							Utils.isDeviceConnect = true;
							
							// For the SD card (10) and settings (11) screens, recording is stopped
							// when its status is nonzero; the player path (8) leaves it running.
							if(dealType == 10 || dealType == 11){
								//停止行车录制
								String recordStausxml = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
								int recordStatus  = new ParseXml().readStringXmlOut(recordStausxml);
								if(recordStatus != 0){
								    HttpUtils.submitGetData(HttpUtils.RecordStop);	
								}
							}
							Message msg = new Message();
							// what equals the deal type, so the handler opens the matching screen.
							msg.what = dealType;
							msg.arg1 = 1;
							handler.sendMessage(msg);
            }
              else{
	   			Message msg = new Message();
			       msg.what = 3;
			       handler.sendMessage(msg);
			}
		}
	}
    
    class onkeyPictureThread extends Thread{
    	@Override
		public void run() {
			String xml1 = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
			ParseXml p1 = new ParseXml();
			int v1 = p1.readStringXmlOut(xml1);
			// Any positive record status passes true to the download thread, and zero or below
			// passes false.
			if(v1 > 0){
				new Thread(new OneKeyDownloadThread(Main2Activity.this, true)).start();
			}else{
				new Thread(new OneKeyDownloadThread(Main2Activity.this, false)).start();
			}
		}
    }
    
    class toPlayerThread extends Thread{
    	@Override
    	public void run() {
    		try {
				// After a 500 ms pause, message 9 opens PlayerActivity on the UI thread.
				Thread.sleep(500);
				 handler.sendEmptyMessage(9);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    }

}
