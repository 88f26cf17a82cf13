/*
 * Key listener for the web view that turns key presses into history navigation.
 */
package com.weldanix.app.setting;

import android.view.KeyEvent;
import android.view.View;

final class WebKeyListener implements View.OnKeyListener {
	final WebViewActivity activity;

	WebKeyListener(final WebViewActivity target) {
		super();
		this.activity = target;
	}

	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		// Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK, so back steps through page
		// history instead of closing the screen; 125 is KEYCODE_FORWARD.
		if ((event.getAction() == 0) && (keyCode == 4)
				&& (activity.webView.canGoBack())) {
			activity.webView.goBack();
			return true;
		}

		if ((event.getAction() == 0) && (keyCode == 125)
				&& (activity.webView.canGoForward())) {
			activity.webView.goForward();
			return true;
		}

		// Returning false passes other keys, and back or forward with no history, to default
		// handling.
		return false;
	}
}
