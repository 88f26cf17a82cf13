/*
 * Background job that asks the group manager to block messages from the activity's group. It then
 * posts BlockGroupMessageSuccessRunnable to the UI thread, or, after printing the stack trace of
 * any exception, BlockGroupMessageFailureRunnable.
 */
package com.weldanix.app.msg.chat.activity;

import com.easemob.chat.EMGroupManager;

final class BlockGroupMessageRunnable implements Runnable {
    final GroupDetailsActivity activity;
    private final String failureMessage;


    BlockGroupMessageRunnable(GroupDetailsActivity activity1, String failureMessage) {
        this.activity = activity1;
        this.failureMessage = failureMessage;
    }

    @Override
    public final void run() {
        try {
            EMGroupManager.getInstance().blockGroupMessage(this.activity.groupId);
            this.activity.runOnUiThread(new BlockGroupMessageSuccessRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.runOnUiThread(new BlockGroupMessageFailureRunnable(this, this.failureMessage));
        }
    }

}
