/*
 * Click handler that steps the activity's web view forward one page when possible, then refreshes
 * the back and forward button shading.
 */
package com.weldanix.app.setting;

import android.view.View;

final class ForwardClick implements View.OnClickListener {
	final WebViewActivity activity;

	ForwardClick(final WebViewActivity target) {
		super();
		this.activity = target;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.webView.canGoForward())
			activity.webView.goForward();
		activity.updateNavButtons();
	}
}
