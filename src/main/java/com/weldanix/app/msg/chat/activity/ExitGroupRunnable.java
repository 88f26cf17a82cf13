/*
 * Background job that leaves the activity's group. It then posts ExitGroupSuccessRunnable to the
 * UI thread, or ExitGroupFailureRunnable carrying any exception.
 */
package com.weldanix.app.msg.chat.activity;

import com.easemob.chat.EMGroupManager;

final class ExitGroupRunnable implements Runnable {
    final GroupDetailsActivity activity;


    ExitGroupRunnable(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            EMGroupManager.getInstance().exitFromGroup(this.activity.groupId);
            this.activity.runOnUiThread(new ExitGroupSuccessRunnable(this));
        } catch (Exception e) {
            this.activity.runOnUiThread(new ExitGroupFailureRunnable(this, e));
        }
    }

}
