/*
 * Runs on the UI thread when group creation fails: dismisses the progress dialog and shows a long
 * toast of the given prefix followed by the exception's localized message.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

final class GroupErrorRunnable implements Runnable {
    private final com.easemob.exceptions.EaseMobException exception;
    private final String prefix;
    final CreateGroupTask task;

    GroupErrorRunnable(CreateGroupTask createGroupTask, String prefix, com.easemob.exceptions.EaseMobException exception) {
        this.task = createGroupTask;
        this.prefix = prefix;
        this.exception = exception;
    }

    @Override
    public final void run() {
		this.task.activity.progressDialog.dismiss();
		// String.valueOf turns a null prefix into the text "null" instead of throwing.
		Toast.makeText(this.task.activity, (new StringBuilder(String.valueOf(prefix))).append(exception.getLocalizedMessage())
                                .toString(), 1).show();
    }
}
