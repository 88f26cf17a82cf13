/*
 * Runs on the UI thread when leaving the group fails. It dismisses the progress dialog and shows a
 * long toast of the Exit_the_group_chat_failure string, a space, and then the exception message.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

import com.weldanix.app.R;

final class ExitGroupFailureRunnable implements Runnable {
    final ExitGroupRunnable task;
    private final Exception exception;


    ExitGroupFailureRunnable(ExitGroupRunnable task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.task.activity.progressDialog.dismiss();
        Toast.makeText(this.task.activity.getApplicationContext(), new StringBuilder(String.valueOf(this.task.activity.getResources().getString(R.string.Exit_the_group_chat_failure))).append(" ").append(this.exception.getMessage()).toString(), Toast.LENGTH_LONG).show();
    }

}
