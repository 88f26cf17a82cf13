/*
 * Sends debug and error messages to Logcat under one tag unless the static enabled switch is off;
 * the switch is read on each call, so changing it takes effect at once.
 */
package com.weldanix.app.tools;

import android.util.Log;

/**
 * 这个类 是 log的开关
 */
public final class LogUtils {
    public static boolean enabled = true;

    public static void debug(String msg) {
        if (enabled) {
            Log.d("demoapp", msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("demoapp", msg);
        }
    }
}
