package com.example.truelike.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The camera's HTTP commands, each answered in XML. The camera's address (host, or host:port) is
 * the setting camera.address, 192.168.1.254 by default.
 */
public class HttpUtils {

	public static final String address = System.getProperty("camera.address", "192.168.1.254");
	private static final String command = "http://" + address + "/?custom=1&cmd=";

	public static final String RecordStart = command + "2001&par=1";
	public static final String RecordStop = command + "2001&par=0";
	/** Value above 0 while recording. */
	public static final String GetRecordStatus = command + "2016";
	/** Value 2 while recording. */
	public static final String isOnRecord = command + "2017";
	/** Value: the camera's identity. */
	public static final String GetDeviceInvilible = command + "3012";
	/** Value: how many one-key files wait for download. */
	public static final String fileConnectDownload = command + "3030";
	/** The one-key files, as a file list. */
	public static final String oneKeyFile = command + "3031";
	public static final String FileList = command + "3015";
	/** Followed by yyyy-MM-dd. */
	public static final String SetDate = command + "3005&par=";
	/** Followed by HH:mm:ss. */
	public static final String SetTime = command + "3006&par=";
	/** The live picture. */
	public static final String LiveVideo = "http://" + address + "/live";

	/** The camera's host, without a port. */
	public static String host() {
		return address.split(":")[0];
	}

	/** The reply's text, or null when the camera does not answer. */
	public static String submitGetData(String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return copy(url, out) ? new String(out.toByteArray(), StandardCharsets.UTF_8) : null;
	}

	/**
	 * Saves the file at a camera path into target, through a part file that replaces target only
	 * once the whole file has come; false, with target as it was, when it fails.
	 */
	public static boolean download(String path, File target) {
		File part = new File(target.getPath() + ".part");
		try {
			OutputStream out = new FileOutputStream(part);
			boolean done = copy("http://" + address + path.replace('\\', '/'), out);
			out.close();
			if (done && part.renameTo(target))
				return true;
		} catch (IOException e) {
			// the part file goes, target stays as it was
		}
		part.delete();
		return false;
	}

	private static boolean copy(String url, OutputStream out) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
