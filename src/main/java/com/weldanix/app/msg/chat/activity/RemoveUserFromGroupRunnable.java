/*
 * Worker started by MemberClickListener that removes one member from the activity's group. On
 * success it leaves delete mode and posts RemoveUserFromGroupSuccessRunnable with the progress
 * dialog. On any exception it dismisses the dialog itself and posts
 * RemoveUserFromGroupFailureRunnable with the error message and exception.
 */
package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;

import com.easemob.chat.EMGroupManager;

final class RemoveUserFromGroupRunnable implements Runnable {
    final MemberClickListener listener;
    private final String memberId;
    private final ProgressDialog dialog;
    private final String errorMessage;


    RemoveUserFromGroupRunnable(MemberClickListener listener, String memberId, ProgressDialog dialog, String errorMessage) {
        this.listener = listener;
        this.memberId = memberId;
        this.dialog = dialog;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        try {
            EMGroupManager.getInstance().removeUserFromGroup(this.listener.adapter.activity.groupId, this.memberId);
            // isInDeleteMode is reset only when removal succeeds; after a failure the grid stays
            // in delete mode.
            this.listener.adapter.isInDeleteMode = false;
            this.listener.adapter.activity.runOnUiThread(new RemoveUserFromGroupSuccessRunnable(this, this.dialog));
        } catch (Exception e) {
            this.dialog.dismiss();
            this.listener.adapter.activity.runOnUiThread(new RemoveUserFromGroupFailureRunnable(this, this.errorMessage, e));
        }
    }

}
