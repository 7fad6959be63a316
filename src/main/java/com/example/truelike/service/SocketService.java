/*
 * One background thread, started in onCreate, alternates between a connection through listen and a
 * one-second pause until stop or destroyed is set. listen reads character by character, splits
 * messages at line feeds and broadcasts each one through send. onCreate clears stop, so a newly
 * created service listens again.
 */
package com.example.truelike.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.truelike.activity.BaseActivity;
import com.example.truelike.util.HttpUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Keeps a link to the camera's notification socket (port 3333) and broadcasts each message it
 * sends as SOCKER_RCV, action RcvStr; a link that drops is broadcast as action HeartBeat. While
 * isHidden it holds no link; stop ends it.
 */
public class SocketService extends Service implements Runnable {

	public static boolean isHidden = false;
	public static boolean stop = false;
	/**
	 * Set by onDestroy; it is volatile so the listening thread sees the change.
	 */
	private volatile boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		stop = false;
		new Thread(this).start();
	}

	@Override
	public void onDestroy() {
		stop = true;
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void run() {
		while (!stop && !destroyed) {
			if (!isHidden)
				listen();
			try {
				// Between links it waits one second, so a camera that refuses is retried about
				// once a second.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the thread.
				return;
			}
		}
	}

	private void listen() {
		Socket socket = new Socket();
		try {
			// Connecting gives up after 3 seconds. That failure reaches the catch with the socket
			// unconnected, so no HeartBeat is sent.
			socket.connect(new InetSocketAddress(HttpUtils.host(), 3333), 3000);
			// Reads wake every 500 ms, so the flags are checked at least that often even while the
			// camera is silent.
			socket.setSoTimeout(500);
			InputStreamReader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
			StringBuilder line = new StringBuilder();
			while (!stop && !isHidden && !destroyed) {
				int c;
				try {
					c = in.read();
				} catch (SocketTimeoutException e) {
					continue;
				}
				// End of stream means the camera closed the link; throwing here sends the
				// HeartBeat below.
				if (c < 0)
					throw new IOException("closed by the camera");
				if (c != '\n') {
					line.append((char) c);
				} else {
					// Trimming drops a trailing CR and surrounding spaces, so "ok\r\n" is sent as
					// "ok", and blank lines are not sent.
					String message = line.toString().trim();
					if (message.length() > 0)
						send("RcvStr", message);
					line.setLength(0);
				}
			}
		} catch (IOException e) {
			Log.i("SocketService", "link: " + e.getMessage());
			if (socket.isConnected())
				send("HeartBeat", null);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Every broadcast uses SOCKER_RCV with the action and content extras; content is null for
	 * HeartBeat.
	 */
	private void send(String action, String content) {
		Intent intent = new Intent(BaseActivity.SOCKER_RCV);
		intent.putExtra("action", action);
		intent.putExtra("content", content);
		sendBroadcast(intent);
	}
}
