/*
 * Dialog button listener that confirms a pending JavaScript alert result.
 */
package com.weldanix.app.setting;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClick implements android.content.DialogInterface.OnClickListener {
	final WebViewActivity.WebChromeClientImpl chromeClient;
	private final JsResult result;

	JsConfirmClick(final WebViewActivity.WebChromeClientImpl target, final JsResult result) {
		super();
		this.chromeClient = target;
		this.result = result;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// Confirming the JsResult releases the page's blocked alert call, so its script continues
		// after the user taps OK.
		result.confirm();
	}
}
