package com.weldanix.app.msg.chat.utils;

import android.util.Log;

/**
 * Debug log of the chat screens: one tag, each line prefixed with the calling class and method.
 */
public final class LogUtils {
	public static boolean enabled = true;
	private static final String TAG = "chat";

	private LogUtils() {
	}

	public static String getTag() {
		return TAG;
	}

	/** "[Class.method:line] " of the caller of the LogUtils method. */
	public static String getPrefix() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		for (int i = 0; i < trace.length; i++) {
			StackTraceElement e = trace[i];
			if (!e.getClassName().equals(LogUtils.class.getName())
					&& !e.getClassName().equals(Thread.class.getName())
					&& !e.getClassName().startsWith("dalvik.")
					&& !e.getClassName().startsWith("java.")) {
				String cls = e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1);
				return "[" + cls + "." + e.getMethodName() + ":" + e.getLineNumber() + "] ";
			}
		}
		return "";
	}

	public static void log(String msg) {
		if (enabled) {
			Log.d(TAG, getPrefix() + msg);
		}
	}
}
