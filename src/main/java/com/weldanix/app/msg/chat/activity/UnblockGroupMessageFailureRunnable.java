/*
 * Runs on the UI thread when unblocking group messages fails. It dismisses the progress dialog and
 * shows the given message as a long toast, leaving the switches unchanged.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

final class UnblockGroupMessageFailureRunnable implements Runnable {
    final UnblockGroupMessageRunnable task;
    private final String message;


    UnblockGroupMessageFailureRunnable(UnblockGroupMessageRunnable task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        this.task.activity.progressDialog.dismiss();
        Toast.makeText(this.task.activity.getApplicationContext(), this.message, Toast.LENGTH_LONG).show();
    }

}
