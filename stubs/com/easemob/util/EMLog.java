// Stand-in for the chat SDK's EMLog (Easemob chat SDK, not served by any registry).
package com.easemob.util;

import android.util.Log;

/** The SDK's log helper; forwards to android.util.Log. */
public final class EMLog {
    private EMLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
