/*
 * Background job that blocks the member stored in the activity's longClickedUsername from the
 * group. It then posts BlockUserSuccessRunnable or BlockUserFailureRunnable, with the matching
 * message, to the UI thread.
 */
package com.weldanix.app.msg.chat.activity;

import com.easemob.chat.EMGroupManager;

final class BlockUserRunnable implements Runnable {
    final GroupDetailsActivity activity;
    private final String successMessage;
    private final String failureMessage;


    BlockUserRunnable(GroupDetailsActivity activity, String successMessage, String failureMessage) {
        this.activity = activity;
        this.successMessage = successMessage;
        this.failureMessage = failureMessage;
    }

    @Override
    public final void run() {
        try {
            // longClickedUsername has to be set beforehand; MemberLongClickListener stores it when
            // the owner long-presses another member.
            EMGroupManager.getInstance().blockUser(this.activity.groupId, this.activity.longClickedUsername);
            this.activity.runOnUiThread(new BlockUserSuccessRunnable(this, this.successMessage));
        } catch (com.easemob.exceptions.EaseMobException e) {
            this.activity.runOnUiThread(new BlockUserFailureRunnable(this, this.failureMessage));
        }
    }

}
