/*
 * Runs on the UI thread after blocking a member fails. It dismisses the activity's progress dialog
 * and shows the failure message as a short toast.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

final class BlockUserFailureRunnable implements Runnable {
    final BlockUserRunnable task;
    private final String message;


    BlockUserFailureRunnable(BlockUserRunnable task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        this.task.activity.progressDialog.dismiss();
        Toast.makeText(this.task.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
    }

}
