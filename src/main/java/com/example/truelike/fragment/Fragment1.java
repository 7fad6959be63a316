/*
 * Shows the cameras saved in the database, reloaded on each resume, and reacts to
 * DeviceListAdapter's messages. It shows a progress dialog while joining and a toast on failure.
 * Otherwise it opens the screen chosen by arg1 through the activity, so that the result reaches
 * Main2Activity.
 */
package com.example.truelike.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.truelike.activity.DeviceSettingActivity;
import com.example.truelike.activity.DownLoadFileActivity;
import com.example.truelike.activity.Main2Activity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.adapter.DeviceListAdapter;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.DeviceListViewEntity;
import com.tpopration.lejia.R;

import java.util.ArrayList;

/**
 * The saved cameras on the home screen. DeviceListAdapter's rows report to its handler: 1 while
 * joining a camera's Wi-Fi, 2 (already on it) and 3 (joined) with arg1 1 play, 2 settings, 3
 * download, 4 when the Wi-Fi can't be joined.
 */
public class Fragment1 extends Fragment {

	/** The SSID that a row's button is joining. */
	public static String ingConnectSSID;
	public View view;
	private ArrayList<DeviceListViewEntity> list;
	private DeviceListAdapter adapter;
	private ProgressDialog connectDialog;
	private UiHandler handler = new UiHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment1, container, false);
		// The dialog is made once per view, and the handler shows or dismisses it.
		connectDialog = new ProgressDialog(getActivity());
		connectDialog.setMessage(getResources().getString(R.string.init_network_ing));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh list and adapter are built each time, so rows changed elsewhere appear when the
		// user returns.
		list = new TableDeviceInfoUtil(getActivity()).query();
		adapter = new DeviceListAdapter(this, list, handler);
		((ListView) view).setAdapter(adapter);
	}

	/**
	 * Redraws the rows after the current list has changed.
	 */
	public void nofityData() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so it shows dialogs
	 * and starts activities there.
	 */
	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				connectDialog.show();
				return;
			}
			// Every message except 1 ends the joining, so the dialog is dismissed first.
			connectDialog.dismiss();
			if (msg.what == 4) {
				xToast.makeText(getActivity(), R.string.wifi_init_fail).show();
				return;
			}
			Intent intent;
			// arg1 1 plays and 2 opens settings; any other value opens the download screen.
			if (msg.arg1 == 1) {
				intent = new Intent(getActivity(), PlayerActivity.class);
			} else if (msg.arg1 == 2) {
				intent = new Intent(getActivity(), DeviceSettingActivity.class);
				// With what 2, the row at arg2 names the camera; with 3, the name is
				// ingConnectSSID.
				intent.putExtra("divicename", msg.what == 2 ? list.get(msg.arg2).getSSID() : ingConnectSSID);
			} else {
				intent = new Intent(getActivity(), DownLoadFileActivity.class);
				// The download screen is titled with the network the phone is on now.
				intent.putExtra("currSSIDddd", WiFiUtil.getConnectedSSID(getActivity()));
			}
			// Started from the activity, so that Main2Activity receives the result, such as the
			// language.
			getActivity().startActivityForResult(intent, Main2Activity.REQUEST_CODE);
		}
	}
}
