/*
 * Background job that exits and deletes the activity's group through the group manager. Success is
 * posted to ExitAndDeleteGroupSuccessRunnable, and any exception goes with the stored prefix to
 * ExitAndDeleteGroupFailureRunnable, both on the UI thread.
 */
package com.weldanix.app.msg.chat.activity;

import com.easemob.chat.EMGroupManager;

final class ExitAndDeleteGroupRunnable implements Runnable {
    final GroupDetailsActivity activity;
    private final String failurePrefix;


    ExitAndDeleteGroupRunnable(GroupDetailsActivity activity, String failurePrefix) {
        this.activity = activity;
        this.failurePrefix = failurePrefix;
    }

    @Override
    public final void run() {
        try {
            EMGroupManager.getInstance().exitAndDeleteGroup(this.activity.groupId);
            this.activity.runOnUiThread(new ExitAndDeleteGroupSuccessRunnable(this));
        } catch (Exception e) {
            this.activity.runOnUiThread(new ExitAndDeleteGroupFailureRunnable(this, this.failurePrefix, e));
        }
    }

}
