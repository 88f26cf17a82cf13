/*
 * Background job that fetches the group from the server and stores it locally via
 * createOrUpdateLocalGroup, then posts LoadGroupSuccessRunnable to the UI thread. Any exception
 * posts LoadGroupFailureRunnable instead.
 */
package com.weldanix.app.msg.chat.activity;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

final class LoadGroupRunnable implements Runnable {
    final GroupDetailsActivity activity;


    LoadGroupRunnable(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            EMGroup grp = EMGroupManager.getInstance().getGroupFromServer(this.activity.groupId);
            EMGroupManager.getInstance().createOrUpdateLocalGroup(grp);
            this.activity.runOnUiThread(new LoadGroupSuccessRunnable(this));
        } catch (Exception e) {
            this.activity.runOnUiThread(new LoadGroupFailureRunnable(this));
        }
    }

}
