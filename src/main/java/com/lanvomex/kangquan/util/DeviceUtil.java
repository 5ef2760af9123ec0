/*
 * Three static checks on ConnectivityManager's active network, fetched again from the application
 * context on every call. When the service or an active network is missing, each check returns
 * false.
 */
package com.lanvomex.kangquan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvomex.kangquan.AppApplication;

/**
 * The active network as ConnectivityManager reports it.
 */
public class DeviceUtil {

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) AppApplication.getIns().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork();
		// isWifi and is3G test only the network type, not whether it is connected, unlike
		// isNetworkConnected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 是否是移动网络
	 */
	public static boolean is3G() {
		NetworkInfo info = activeNetwork();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
