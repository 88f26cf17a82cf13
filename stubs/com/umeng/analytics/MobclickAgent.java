// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent; that SDK is not served by any registry.
package com.umeng.analytics;

import android.content.Context;

/** Usage statistics: every call the app makes is accepted and does nothing. */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
