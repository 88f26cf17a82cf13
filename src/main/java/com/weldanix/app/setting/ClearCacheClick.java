/*
 * Confirm-button handler for the clear-cache dialog: shows a waiting indicator, runs the
 * activity's cache-clearing runnable on a new background thread, then closes the dialog.
 */
package com.weldanix.app.setting;

import android.app.Dialog;
import android.view.View;

import com.weldanix.app.weight.DialogUtils;

final class ClearCacheClick implements View.OnClickListener {

	private final Dialog dialog;
	final SettingActivity activity;
	
	ClearCacheClick(final SettingActivity target, final Dialog dialog) {
		super();
		this.activity=target;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		DialogUtils.showWaiting(activity);
		new Thread(activity.learCacheRunable).start();
		dialog.dismiss();
	}
}
