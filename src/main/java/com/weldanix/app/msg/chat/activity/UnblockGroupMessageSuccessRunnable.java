/*
 * After messages are unblocked, hides the blocked switch, shows the unblocked one and dismisses
 * the progress dialog, the reverse of BlockGroupMessageSuccessRunnable.
 */
package com.weldanix.app.msg.chat.activity;
import android.view.View;

final class UnblockGroupMessageSuccessRunnable implements Runnable {
    final UnblockGroupMessageRunnable task;


    UnblockGroupMessageSuccessRunnable(UnblockGroupMessageRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.activity.blockedSwitch.setVisibility(View.INVISIBLE);
        this.task.activity.unblockedSwitch.setVisibility(View.VISIBLE);
        this.task.activity.progressDialog.dismiss();
    }

}
