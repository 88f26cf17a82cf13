/*
 * Runs on the UI thread when exiting and deleting the group fails. It dismisses the progress
 * dialog and shows a long toast of the failure prefix followed by the exception's message, leaving
 * the activity open.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

final class ExitAndDeleteGroupFailureRunnable implements Runnable {
    final ExitAndDeleteGroupRunnable task;
    private final String failurePrefix;
    private final Exception exception;


    ExitAndDeleteGroupFailureRunnable(ExitAndDeleteGroupRunnable task, String failurePrefix, Exception exception) {
        this.task = task;
        this.failurePrefix = failurePrefix;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.task.activity.progressDialog.dismiss();
        Toast.makeText(this.task.activity.getApplicationContext(), new StringBuilder(String.valueOf(this.failurePrefix)).append(this.exception.getMessage()).toString(), Toast.LENGTH_LONG).show();
    }

}
