/*
 * After group messages are blocked, shows the blocked switch, hides the unblocked one and
 * dismisses the progress dialog; INVISIBLE keeps the hidden switch's layout space.
 */
package com.weldanix.app.msg.chat.activity;
import android.view.View;

final class BlockGroupMessageSuccessRunnable implements Runnable {
    final BlockGroupMessageRunnable task;


    BlockGroupMessageSuccessRunnable(BlockGroupMessageRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.activity.blockedSwitch.setVisibility(View.VISIBLE);
        this.task.activity.unblockedSwitch.setVisibility(View.INVISIBLE);
        this.task.activity.progressDialog.dismiss();
    }

}
