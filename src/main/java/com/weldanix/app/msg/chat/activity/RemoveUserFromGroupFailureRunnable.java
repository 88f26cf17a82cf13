/*
 * UI-thread report of a failed member removal. It shows a toast of the error message followed by
 * the exception text; the worker dismisses the progress dialog before posting this.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

final class RemoveUserFromGroupFailureRunnable implements Runnable {
    final RemoveUserFromGroupRunnable task;
    private final String message;
    private final Exception exception;


    RemoveUserFromGroupFailureRunnable(RemoveUserFromGroupRunnable task, String message, Exception exception) {
        this.task = task;
        this.message = message;
        this.exception = exception;
    }

    @Override
    public final void run() {
        // Duration 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this.task.listener.adapter.activity.getApplicationContext(),
                new StringBuilder(String.valueOf(this.message)).append(this.exception.getMessage()).toString(), 1)
                .show();
    }

}
