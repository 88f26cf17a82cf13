/*
 * Background job that unblocks the activity's group messages, mirroring the blocking job. It posts
 * UnblockGroupMessageSuccessRunnable to the UI thread, or, after printing any exception's stack
 * trace, UnblockGroupMessageFailureRunnable with the stored message.
 */
package com.weldanix.app.msg.chat.activity;

import com.easemob.chat.EMGroupManager;

final class UnblockGroupMessageRunnable implements Runnable {
    final GroupDetailsActivity activity;
    private final String failureMessage;


    UnblockGroupMessageRunnable(GroupDetailsActivity activity1, String failureMessage) {
        this.activity = activity1;
        this.failureMessage = failureMessage;
    }

    @Override
    public final void run() {
        try {
            EMGroupManager.getInstance().unblockGroupMessage(this.activity.groupId);
            this.activity.runOnUiThread(new UnblockGroupMessageSuccessRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.runOnUiThread(new UnblockGroupMessageFailureRunnable(this, this.failureMessage));
        }
    }

}
