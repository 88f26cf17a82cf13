package com.weldanix.app.msg.chat.utils;

import android.content.Context;

/**
 * Chat helpers used around the login.
 */
public class CommonUtils {

	/** Whether the device has a connected network (see NetworkUtil). */
	public static boolean isNetWorkConnected(Context context) {
		return NetworkUtil.isNetworkConnected(context);
	}
}
