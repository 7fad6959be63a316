package com.example.truelike.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/** What the screens share: the phone folders that downloads go to, and the files chosen. */
public class Commend {

	/** Set after a download, so that the image tab reloads. */
	public static boolean fresh_Local_Image = false;
	/** The paths of the files chosen for deletion. */
	public static ArrayList<String> deleteFileList = new ArrayList<String>();

	public static final int VIDEO = 0, IMAGE = 1, LOCKED = 2;
	private static final String[] folders = { "video", "image", "locked" };

	/** The phone folder of a kind, made when missing. */
	public static File localDir(int kind) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DashCam/" + folders[kind]);
		dir.mkdirs();
		return dir;
	}

	/** The kind of a file on the camera's card: locked in its EMR folder, else by the ending. */
	public static int kindOf(String cardPath) {
		String path = cardPath.replace('\\', '/').toUpperCase();
		if (path.contains("/EMR/"))
			return LOCKED;
		return path.endsWith(".JPG") ? IMAGE : VIDEO;
	}
}
