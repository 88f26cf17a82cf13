/*
 * UI-thread follow-up to blocking a member. It calls access$5800 on the activity, dismisses the
 * progress dialog and confirms with a short toast of the success message.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.Toast;

final class BlockUserSuccessRunnable implements Runnable {
    final BlockUserRunnable task;
    private final String message;


    BlockUserSuccessRunnable(BlockUserRunnable task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        GroupDetailsActivity.access$5800(this.task.activity);
        this.task.activity.progressDialog.dismiss();
        Toast.makeText(this.task.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
    }

}
