package com.example.truelike.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;

public class Utils {

	/** The network the phone was on before the camera's, or -99999999 when unknown. */
	public static int connectId = -99999999;
	public static String connectSSID;
	public static boolean isDeviceConnect = false;

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null)
			return false;
		for (RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())
					&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	/** Once the app has left the foreground, gives the phone its previous network back. */
	public static void reConnectBack(Context context) {
		if (isAppOnForeground(context))
			return;
		WiFiUtil.disconnect(context);
		if (connectId != -99999999)
			WiFiUtil.enadbleNetWork(context, connectId);
	}

	/**
	 * Registers a receiver of the app's own broadcasts that other apps can't reach: not exported
	 * from Android 13 on, behind the app's signature permission before.
	 */
	public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.SOCKET", null);
	}
}
