/*
 * Runs on the UI thread when blocking group messages fails. It dismisses the activity's progress
 * dialog and shows the given message as a long toast, leaving the switch views as they were.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

final class BlockGroupMessageFailureRunnable implements Runnable {
    final BlockGroupMessageRunnable task;
    private final String message;


    BlockGroupMessageFailureRunnable(BlockGroupMessageRunnable task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        this.task.activity.progressDialog.dismiss();
        Toast.makeText(this.task.activity.getApplicationContext(), this.message, Toast.LENGTH_LONG).show();
    }

}
