/*
 * Calls View.postOnAnimation from a class marked for API level 16, the level where that View
 * method first appeared.
 */
package com.weldanix.app.msg.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
