/*
 * Background job that puts the chosen users into the activity's group and reports back on the UI
 * thread. The owner adds them directly, while anyone else sends an invitation. Success is handed
 * to AddUsersToGroupSuccessRunnable, and any exception goes to AddUsersToGroupFailureRunnable with
 * the stored message prefix.
 */
package com.weldanix.app.msg.chat.activity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

final class AddUsersToGroupRunnable implements Runnable {
    final GroupDetailsActivity activity;
    private final String[] userIds;
    private final String failurePrefix;


    AddUsersToGroupRunnable(GroupDetailsActivity activity, String[] userIds, String failurePrefix) {
        this.activity = activity;
        this.userIds = userIds;
        this.failurePrefix = failurePrefix;
    }

    @Override
    public final void run() {
        // Every exception lands in the failure path, so the progress dialog is dismissed on both
        // outcomes.
        try {
            // The owner adds members directly; other members can only invite
            if (EMChatManager.getInstance().getCurrentUser().equals(this.activity.group.getOwner())) {
                EMGroupManager.getInstance().addUsersToGroup(this.activity.groupId, this.userIds);
            } else {
                EMGroupManager.getInstance().inviteUser(this.activity.groupId, this.userIds, null);
            }
            this.activity.runOnUiThread(new AddUsersToGroupSuccessRunnable(this));
        } catch (Exception e) {
            this.activity.runOnUiThread(new AddUsersToGroupFailureRunnable(this, this.failurePrefix, e));
        }
    }

}
