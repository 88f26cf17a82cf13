/*
 * Runs on the UI thread after adding users to a group fails. It closes the activity's shared
 * progress dialog and shows a long toast of the prefix followed by the exception message.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

final class AddUsersToGroupFailureRunnable implements Runnable {
    final AddUsersToGroupRunnable task;
    private final String failurePrefix;
    private final Exception exception;


    AddUsersToGroupFailureRunnable(AddUsersToGroupRunnable task, String failurePrefix, Exception exception) {
        this.task = task;
        this.failurePrefix = failurePrefix;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.task.activity.progressDialog.dismiss();
        // For example, the prefix "Add failed: " with the message "timeout" gives "Add failed:
        // timeout".
        Toast.makeText(this.task.activity.getApplicationContext(), new StringBuilder(String.valueOf(this.failurePrefix)).append(this.exception.getMessage()).toString(), Toast.LENGTH_LONG).show();
    }

}
