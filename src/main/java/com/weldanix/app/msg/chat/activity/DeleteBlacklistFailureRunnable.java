package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.weldanix.app.R;

/** Closes the dialog and tells that the user could not be taken off the black list. */
final class DeleteBlacklistFailureRunnable implements Runnable {
	final DeleteBlacklistUserRunnable owner;
	private final ProgressDialog dialog;

	DeleteBlacklistFailureRunnable(DeleteBlacklistUserRunnable owner, ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		this.dialog.dismiss();
		Toast.makeText(this.owner.activity.getApplicationContext(),
				this.owner.activity.getString(R.string.groups_remove_from_blacklist_failed), Toast.LENGTH_SHORT).show();
	}
}
