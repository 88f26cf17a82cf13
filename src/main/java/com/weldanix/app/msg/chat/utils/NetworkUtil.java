package com.weldanix.app.msg.chat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldanix.app.net.ApiClient;

/**
 * Network checks made before logging in to the chat server.
 */
public class NetworkUtil {

	/** True when there is an active network that is connected. */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when there is an active network that is available (see ApiClient.isNetworkAvailable). */
	public static boolean isNetworkAvailable(Context context) {
		return ApiClient.isNetworkAvailable();
	}
}
