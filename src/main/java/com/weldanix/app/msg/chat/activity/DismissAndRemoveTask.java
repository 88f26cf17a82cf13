/*
 * Closes the given progress dialog, then removes the key from the blacklist collection reached
 * through the owning DeleteBlacklistUserRunnable's activity.
 */
package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;

final class DismissAndRemoveTask
		implements Runnable
{
	private final ProgressDialog dialog;
	private final String key;
	final DeleteBlacklistUserRunnable owner;

	DismissAndRemoveTask(DeleteBlacklistUserRunnable owner, ProgressDialog dialog, String key)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.key = key;
	}

	@Override
	public final void run()
	{
		this.dialog.dismiss();
		this.owner.activity.blacklist.remove(this.key);
	}
}
