/*
 * Builds rows for device entries, showing online state, name and pending file count, and wires the
 * per-row buttons. Delete asks for confirmation, then drops the entry from the in-memory list,
 * refreshes the fragment and deletes the database row. Play, setting and download first compare
 * the phone's current Wi-Fi with the device SSID. If they match, they post what=2 to the handler
 * with arg1 1, 2 or 3. Otherwise they post what=1, join the device network and start
 * connectThread. That thread polls for the connection, queries the device over HTTP, possibly
 * starts a one-key download, and reports what=3 with the same type, or what=4 on timeout or error.
 */
package com.example.truelike.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.truelike.fragment.Fragment1;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.SynDateAndTimeThread;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.WiFiConnectUtil;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.vo.DeviceListViewEntity;
import com.tpopration.lejia.R;

import java.util.ArrayList;

import x1.Studio.Xml.ParseXml;

public class DeviceListAdapter extends BaseAdapter {
	
	private Fragment1 fragment;
    private ArrayList<DeviceListViewEntity> listViewdatas;
	
	/**
	 * Every outcome of the button actions and of connectThread reaches the UI only through
	 * messages posted to this handler.
	 */
	private Handler handler;
	
	public DeviceListAdapter(Fragment1 fragment,final ArrayList<DeviceListViewEntity> listVeiwdatas,Handler handler) {
	    this.fragment = fragment;
	    this.listViewdatas=listVeiwdatas;
	    this.handler=handler;
	}
	
	  @Override
      public int getCount() {
          return listViewdatas.size();
      }

      @Override
      public Object getItem(int position) {
          return listViewdatas.get(position);
      }

      @Override
      public long getItemId(int position) {
          return position;
      }

      /**
       * Disabling all rows stops the list from handling row clicks. The buttons inside each row
       * keep their own click listeners.
       */
      @Override
      public boolean areAllItemsEnabled() {
          return false;
      }

      @Override
      public boolean isEnabled(int position) {
          return false;
      }

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		
		final DeviceListViewEntity de=listViewdatas.get(position);
		
		// A new row is inflated on every call and convertView is ignored. Listeners and enabled
		// states are therefore always set on a fresh view, and no state carries over between
		// devices.
		View view=	LayoutInflater.from(fragment.view.getContext()).inflate(R.layout.device_listitem, null);
		
		ImageView status=(ImageView)view.findViewById(R.id.on_line_status_img);
		TextView  textview=(TextView)view.findViewById(R.id.device_name_text);
		
		TextView down_num=(TextView)view.findViewById(R.id.download_num_text);
		
		ImageView delete_btn=(ImageView)view.findViewById(R.id.delete_btn_img);
		
		ImageView play_btn=(ImageView)view.findViewById(R.id.play_btn_img);
		
		ImageView online_img=(ImageView)view.findViewById(R.id.device_online_img);
		
		ImageView setting_img=(ImageView)view.findViewById(R.id.setting_btn_img);
		
		ImageView download_img=(ImageView)view.findViewById(R.id.download_btn_img);
		
		// Only the offline branch changes the status image; the online branch leaves it as
		// inflated.
		if(de.isOnline()==false){
			status.setVisibility(View.VISIBLE);
			online_img.setImageResource(R.drawable.device_online_no);
		}else{
			online_img.setImageResource(R.drawable.device_online_yes);
		}
		
		textview.setText(de.getDeviceName());
		
		// A count of zero leaves down_num as the layout inflated it.
		if(de.getFileNums()!=0){
			down_num.setText(String.valueOf(de.getFileNums()));
			down_num.setVisibility(View.VISIBLE);
		}
	
		// Position and database id are captured when the row is drawn; the deletion later uses
		// both.
		delete_btn.setOnClickListener(new delteListListener(position,de.getDeviceName(),de.getId()));
		
		if(de.isOnline()){
			
			play_btn.setOnClickListener(new playListner(view.getContext(),de.getSSID(),de.getPassWord(),position));
			setting_img.setOnClickListener(new settingListener(view.getContext(),position,de.getSSID(),de.getPassWord()));
			download_img.setOnClickListener(new downloadListener(view.getContext(),de.getSSID(),de.getPassWord()));
			
		}else{
			// Offline rows get no listeners and have their three action buttons disabled.
			play_btn.setEnabled(false);
			setting_img.setEnabled(false);
			download_img.setEnabled(false);
		}
		
		return view;
	}
	
	class delteListListener implements View.OnClickListener{
    	
		private int index;
		private String deviceName;
		private int id;
	    public  delteListListener(int index,String deviceName,int id) {
	    	this.index=index;
	    	this.deviceName=deviceName;
	    	this.id=id;
	    }
	    
		@Override
		public void onClick(View v) {
			// The positive button carries the cancel label and does nothing. The confirm label
			// sits on the negative button, which performs the deletion.
			View view = LayoutInflater.from(fragment.view.getContext()).inflate(R.layout.notice_dialog, null);
		    TextView t1=((TextView)view.findViewById(R.id.dialog_title1));
		    TextView t2=((TextView)view.findViewById(R.id.dialog_title2));
		    t2.setVisibility(View.VISIBLE);
		    t1.setText(fragment.getResources().getString(R.string.confirm_delete_device));
		    t2.setText(deviceName+"?");
 	    	 new AlertDialog.Builder(fragment.view.getContext())
		         .setTitle(null)
		         .setView(view)
		         .setPositiveButton(fragment.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	
		            }
		         })
		        .setNegativeButton(fragment.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	// The removal uses the index captured at draw time, so it expects
		            	// listViewdatas to be unchanged between drawing the row and confirming.
		            	// The database row is deleted by its _id after the in-memory list is
		            	// refreshed.
		            	listViewdatas.remove(index);
		            	fragment.nofityData();
		        		
		        		TableDeviceInfoUtil util =new TableDeviceInfoUtil(fragment.view.getContext());
		        		util.delete("_id", String.valueOf(id));
		        		// Emptying the list sets the static SocketService.isHidden flag.
		        		if(listViewdatas.size()==0){
		        			 SocketService.isHidden=true;
		        		}
		            }
		        }).show();
		}
    	
    }
    
class playListner implements View.OnClickListener{
    	
		private String ssid;
		private String pwd;
		private Context  context;
		private int index;
	    public  playListner(Context context,String ssid,String pwd,int index) {
	    	this.context=context;
	    	this.ssid=ssid;
	    	this.pwd=pwd;
	    	this.index=index;
	    }
	    
		@Override
		public void onClick(View arg0) {
			
			String currSSID=WiFiUtil.getConnectedSSID(context);
			Log.i("DeviceAdapter", currSSID+":"+ssid+"="+currSSID.equals(ssid));
			// The connected SSID is expected to come back wrapped in double quotes, so the device
			// SSID is quoted before comparing. The log line above compares it unquoted.
			if(("\""+ssid+"\"").equals(currSSID))
			{
				 // Already on the device network: what=2 with arg1=1 tells the handler to proceed
				 // with play directly.
				 Message msg=new Message();
				   msg.what=2;
				   msg.arg1=1;
				 handler.sendMessage(msg);
				
			}else{
		    	
		    	// Only the play listener disconnects from the current network before reconnecting;
		    	// setting and download skip this step.
		    	WiFiUtil.disconnect(context);
		    	Message msg=new Message();
				   msg.what=1;
				 handler.sendMessage(msg);
		    	
		    	WiFiConnectUtil conUtil=new WiFiConnectUtil(context);
		    	// An empty password means an open or previously saved network. A saved
		    	// configuration is enabled by its networkId; if none exists, what=4 is posted and
		    	// no connection is attempted. With a password, a new configuration is created and
		    	// added instead.
		    	if("".equals(pwd)){
					WifiConfiguration config=conUtil.IsExsits(ssid);
				    
					if(config!=null){
						WiFiUtil.enadbleNetWork(context, config.networkId);
						// connectThread is wrapped in a new Thread, so its run method executes on
						// that outer thread while the connectThread object itself is never
						// started. Type 1 marks the play action for the final what=3 message.
						new Thread(new connectThread(context, ssid,1,0)).start();
					}else{
						Message toSetting=new Message();
						toSetting.what=4;
						handler.sendMessage(toSetting);
					}
					
				}else{
					WifiConfiguration config=conUtil.CreateWifiInfo(ssid, pwd, 3);
					conUtil.addNetwork(config);
					 new Thread(new connectThread(context, ssid,1,0)).start();
				}
			  	
			}
		}
    }
    
    class settingListener implements View.OnClickListener{
    	
		private String ssid;
		private String pwd;
		private Context  context;
		private int index;
	    public  settingListener(Context context,int index,String ssid,String pwd) {
	    	this.index=index;
	    	this.context=context;
	    	this.ssid=ssid;
	    	this.pwd=pwd;
	    }
	    
		@Override
		public void onClick(View arg0) {
			
			String currSSID=WiFiUtil.getConnectedSSID(context);
			Log.i("DeviceAdapter", currSSID+":"+ssid+"="+currSSID.equals(ssid));
			if(("\""+ssid+"\"").equals(currSSID))
			{
				 Message msg=new Message();
				   msg.what=2;
				   msg.arg1=2;
				   // Unlike play and download, setting also passes the row index in arg2 so the
				   // handler knows which device to configure.
				   msg.arg2=index;
				 handler.sendMessage(msg);
				
			}else{
		    	
		    	Message msg=new Message();
				   msg.what=1;
				 handler.sendMessage(msg);
		    	
		    	WiFiConnectUtil conUtil=new WiFiConnectUtil(context);
		    	if("".equals(pwd)){
					WifiConfiguration config=conUtil.IsExsits(ssid);
				    
					if(config!=null){
						WiFiUtil.enadbleNetWork(context, config.networkId);
						// Type 2 with the row index marks the setting action.
						new Thread(new connectThread(context, ssid,2,index)).start();
					}else{
						Message toSetting=new Message();
						toSetting.what=4;
						handler.sendMessage(toSetting);
					}
					
				}else{
					WifiConfiguration config=conUtil.CreateWifiInfo(ssid, pwd, 3);
					conUtil.addNetwork(config);
					 new Thread(new connectThread(context, ssid,2,index)).start();
				}
			  	
			}
		}
    }
    
 class downloadListener implements View.OnClickListener{
    	
		private String ssid;
		private String pwd;
		private Context  context;
	
	    public  downloadListener(Context context,String ssid,String pwd) {
	
	    	this.context=context;
	    	this.ssid=ssid;
	    	this.pwd=pwd;
	    }
	    
		@Override
		public void onClick(View arg0) {
			
			String currSSID=WiFiUtil.getConnectedSSID(context);
			Log.i("DeviceAdapter", currSSID+":"+ssid+"="+currSSID.equals(ssid));
			if(("\""+ssid+"\"").equals(currSSID))
			{
				 Message msg=new Message();
				   msg.what=2;
				   // arg1=3 identifies the download action to the handler.
				   msg.arg1=3;
				 handler.sendMessage(msg);
				
			}else{
		    	
		    	Message msg=new Message();
			    msg.what=1;
			    handler.sendMessage(msg);
		    	
		    	WiFiConnectUtil conUtil=new WiFiConnectUtil(context);
		    	if("".equals(pwd)){
					WifiConfiguration config=conUtil.IsExsits(ssid);
				    
					if(config!=null){
						WiFiUtil.enadbleNetWork(context, config.networkId);
						// Type 3 marks the download action; the index is unused here and passed as
						// 0.
						new Thread(new connectThread(context, ssid,3,0)).start();
					}else{
						Message toSetting=new Message();
						toSetting.what=4;
						handler.sendMessage(toSetting);
					}
					
				}else{
					WifiConfiguration config=conUtil.CreateWifiInfo(ssid, pwd, 3);
					conUtil.addNetwork(config);
					 new Thread(new connectThread(context, ssid,3,0)).start();
				}
			  	
			}
		}
    }
    
   class connectThread extends Thread{
    	
    	private String ssid;
    	private Context context;
    	private int type;
    	private int index;
    	 public  connectThread(Context context,String ssid,int type,int index) {
    		this.ssid=ssid;
    		this.context=context;
    		this.type=type;
    		this.index=index;
    		 // The static Fragment1.ingConnectSSID is set in the constructor, on the clicking
    		 // thread, before any polling starts.
    		 Fragment1.ingConnectSSID=ssid;
    	 }
    	  
    	@Override
    	public void run() {
    		
    		try{
    			// The outer loop checks the connection once per second. i is 2 on the first check
    			// and the loop gives up when i reaches 20, giving 19 checks with 18 one-second
    			// waits between them (about 18 s) before posting what=4.
    			int i=1;
    			while(true){
    				 i++;
    				 Log.i("SysnFile","Loding...."+i);
    				String currSSID=WiFiUtil.getConnectedSSID(context);
    				if (currSSID.equals("\""+ssid+"\"")) {
    					// After the join, a short wait precedes the first HTTP request to the
    					// device.
    					Thread.sleep(800);
    					// The inner loop stops before its 20th request, giving at most 19 queries
    					// 300 ms apart. It exits early once the parsed result is not -1. If all 19
    					// queries return -1, v stays -1 and no download is started.
    					int v=0,cishu=0;
    					String xml;
    					while(true){
    					     cishu++;
    						 if(cishu==20){
    							 break;
    						 }
    						xml=HttpUtils.submitGetData(HttpUtils.fileConnectDownload);
    						   Log.i("SysnFile","---get:"+HttpUtils.fileConnectDownload+"------result:"+xml);
    						ParseXml p=new ParseXml();
    						 v=p.readStringXmlOut(xml);
    						 Log.i("SysnFile","---是否有一键下载文件:"+v);
    						 if(v!=-1){
    							 break;
    						 }
    						 Thread.sleep(300);
      					}
    					
    					// A positive v means the device reports files for one-key download. The
    					// device is then asked whether it is recording.
    					if(v>0){
    						xml=HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
    						ParseXml p=new ParseXml();
   						     v=p.readStringXmlOut(xml);
   						    Log.i("SysnFile","---是否在录像:"+v);
    					   // While recording, recording is stopped before the one-key file and
    					   // file list are fetched, then restarted, and both responses are handed
    					   // to the download thread. Otherwise, after one second, the download
    					   // thread starts without them and fetches on its own.
    					   if(v>0){
    						   
    						 //如果在录像中，先停止录像
    
    						    HttpUtils.submitGetData(HttpUtils.RecordStop);
    							String result=HttpUtils.submitGetData(HttpUtils.oneKeyFile);
    							String fileList=	HttpUtils.submitGetData(HttpUtils.FileList);
    						
    							HttpUtils.submitGetData(HttpUtils.RecordStart);
     						new Thread(new OneKeyDownloadThread(context,false,result,fileList)).start();
    					   }else{
    						   Thread.sleep(1000);
    						   new Thread(new OneKeyDownloadThread(context,false)).start();
    					   }
    					}else{
    						Thread.sleep(1000);
    					}
    					// what=3 with the original type reports a completed connection. A
    					// date-and-time sync thread starts afterwards, and return ends polling.
    					Thread.sleep(800);
    					Message msg=new Message();
    					msg.what=3;
    					msg.arg1=type;
    					 handler.sendMessage(msg);
    					new Thread(new SynDateAndTimeThread()).start();
    					return;
    				}else{
    					if(i==20){
    						Message msg=new Message();
        					msg.what=4;
        				    handler.sendMessage(msg);
        				    return;
        				}
        				Thread.sleep(1000);
    				}

    			}
        	 }catch(Exception e){
        		 e.printStackTrace();
        		 // Any exception, including an interrupted sleep or a failed request, is reported
        		 // with the same what=4 code as a connection timeout.
        		 handler.sendEmptyMessage(4);
        	 }
     
    	}
    	
     }
	 
   
}
