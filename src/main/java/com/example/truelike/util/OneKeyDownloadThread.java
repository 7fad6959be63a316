/*
 * Reads two lists, the one-key list and the card's full list, and downloads each one-key file
 * whose name matches a full-list entry. Each download uses that entry's card path and the phone
 * folder of its kind. Lists passed in are used as given; otherwise run fetches them.
 */
package com.example.truelike.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import x1.Studio.Xml.ParseXml;

/**
 * Downloads the camera's one-key files into the phone folders. Given no lists, it fetches them
 * itself, stopping recording meanwhile when isRecording says the camera records.
 */
public class OneKeyDownloadThread implements Runnable {

	private boolean isRecording;
	private String oneKeyList;
	private String fileList;

	public OneKeyDownloadThread(Context context, boolean isRecording) {
		this(context, isRecording, null, null);
	}

	public OneKeyDownloadThread(Context context, boolean isRecording, String oneKeyList, String fileList) {
		this.isRecording = isRecording;
		this.oneKeyList = oneKeyList;
		this.fileList = fileList;
	}

	@Override
	public void run() {
		// When recording, it is stopped around the two list requests and started again afterwards.
		if (oneKeyList == null) {
			if (isRecording)
				HttpUtils.submitGetData(HttpUtils.RecordStop);
			oneKeyList = HttpUtils.submitGetData(HttpUtils.oneKeyFile);
			fileList = HttpUtils.submitGetData(HttpUtils.FileList);
			if (isRecording)
				HttpUtils.submitGetData(HttpUtils.RecordStart);
		}
		ParseXml p = new ParseXml();
		ArrayList<String[]> files = p.readFileList(fileList);
		for (String[] oneKey : p.readFileList(oneKeyList)) {
			for (String[] file : files) {
				// Names are compared exactly; a name listed twice in the full list is downloaded
				// twice to the same target.
				if (file[0].equals(oneKey[0])) {
					File target = new File(Commend.localDir(Commend.kindOf(file[1])), file[0]);
					Log.i("OneKeyDownload", file[1] + ":" + HttpUtils.download(file[1], target));
				}
			}
		}
		// Set even when downloads fail, so the image tab reloads anyway.
		Commend.fresh_Local_Image = true;
	}
}
