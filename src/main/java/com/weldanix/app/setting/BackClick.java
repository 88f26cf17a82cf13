/*
 * Click handler that steps the activity's web view back one page when it has history, then
 * refreshes the back and forward button shading.
 */
package com.weldanix.app.setting;

import android.view.View;

final class BackClick implements View.OnClickListener {
	final WebViewActivity activity;

	BackClick(final WebViewActivity target) {
		super();
		this.activity = target;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.webView.canGoBack())
			activity.webView.goBack();
		activity.updateNavButtons();
	}
}
