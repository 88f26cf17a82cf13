/*
 * Repeating runnable that asks the input method to show the soft keyboard for the feedback text
 * field, retrying every 200 ms.
 */
package com.weldanix.app.setting;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.weldanix.app.tools.LogUtils;

final class KeyboardShowTask implements Runnable {
	final OpinionActivity activity;

	KeyboardShowTask(final OpinionActivity target) {
		this.activity = target;
	}

	public final void run() {
		LogUtils.debug("输入法的打开状态:" + activity.inputMethodManager.isActive());
		activity.wordCount++;
		// The run counter lives on the activity: starting from 0, runs 1 and 2 show the keyboard
		// and reschedule, and run 3 removes pending callbacks and stops.
		if (activity.wordCount > 2) {
			activity.handler.removeCallbacks(activity.showInputRunnable);
		} else {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.contentEdit, 0);
			activity.handler.postDelayed(activity.showInputRunnable, 200);
		}
	}
}
