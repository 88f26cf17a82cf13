/*
 * Receives the chat SDK's logout result. On success it hands the local sign-out to the UI thread
 * through a LogoutRunnable; errors and progress reports are ignored.
 */
package com.weldanix.app.setting;

import android.app.ProgressDialog;

import com.easemob.EMCallBack;

final class ChatLogoutCallback implements EMCallBack {
	private final ProgressDialog progressDialog;
	final SettingActivity activity;

	ChatLogoutCallback(final SettingActivity target, final ProgressDialog dialog) {
		super();
		this.activity = target;
		this.progressDialog = dialog;
	}

	@Override
	public final void onSuccess() {
		// runOnUiThread runs the runnable at once on the UI thread, or posts it there; the
		// runnable dismisses a dialog and starts an activity.
		activity.runOnUiThread(new LogoutRunnable(this, progressDialog));
	}

	@Override
	public final void onError(final int code, final String message) {
	}

	@Override
	public final void onProgress(final int progress, final String status) {
	}
}
