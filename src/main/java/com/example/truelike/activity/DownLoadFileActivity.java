/*
 * Fetches the camera's file list on a worker thread and shows the names, then downloads a tapped
 * file on another thread. Each entry is used with its name at index 0 and its card path at index
 * 1. files is replaced on the UI thread together with the adapter, so a tap's position indexes the
 * list that is shown.
 */
package com.example.truelike.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.view.xToast;
import com.tpopration.lejia.R;

import java.io.File;
import java.util.ArrayList;

import x1.Studio.Xml.ParseXml;

/** The files on the camera's card; a tap downloads one into the phone folder of its kind. */
public class DownLoadFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView fileList;
	private ArrayList<String[]> files = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		// Fragment1 passes the SSID in quotes, and the quotes are dropped for the title.
		setTitle(getIntent().getStringExtra("currSSIDddd").replace("\"", ""));
		fileList = (ListView) findViewById(R.id.file_list);
		fileList.setOnItemClickListener(this);
		new Thread() {
			@Override
			public void run() {
				// The network request stays off the UI thread, and the views are touched only
				// inside runOnUiThread.
				final ArrayList<String[]> list = new ParseXml().readFileList(HttpUtils.submitGetData(HttpUtils.FileList));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						files = list;
						ArrayList<String> names = new ArrayList<String>();
						for (String[] file : list)
							names.add(file[0]);
						fileList.setAdapter(new ArrayAdapter<String>(DownLoadFileActivity.this,
								android.R.layout.simple_list_item_1, names));
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String[] file = files.get(position);
		new Thread() {
			@Override
			public void run() {
				// The phone folder follows the card path: paths under EMR go to locked, .JPG files
				// go to image, and all others go to video.
				File target = new File(Commend.localDir(Commend.kindOf(file[1])), file[0]);
				// When the download fails, HttpUtils.download leaves the old target as it was and
				// no toast is shown.
				if (!HttpUtils.download(file[1], target))
					return;
				// Tells the image tab to reload.
				Commend.fresh_Local_Image = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						xToast.makeText(DownLoadFileActivity.this, R.string.downloaded).show();
					}
				});
			}
		}.start();
	}
}
