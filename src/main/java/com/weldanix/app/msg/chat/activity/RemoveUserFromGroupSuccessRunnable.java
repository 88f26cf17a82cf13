/*
 * UI-thread follow-up to removing a member. It dismisses the progress dialog, calls access$5800 on
 * the activity, and rewrites the group_name title from the group's name, member count and
 * countSuffix.
 */
package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.weldanix.app.R;

final class RemoveUserFromGroupSuccessRunnable implements Runnable {
    final RemoveUserFromGroupRunnable task;
    private final ProgressDialog dialog;


    RemoveUserFromGroupSuccessRunnable(RemoveUserFromGroupRunnable task, ProgressDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        // For example, a group named Team whose getAffiliationsCount returns 4 is titled "Team(4"
        // followed by countSuffix.
        GroupDetailsActivity.access$5800(this.task.listener.adapter.activity);
        ((TextView) this.task.listener.adapter.activity.findViewById(R.id.group_name)).setText(
                new StringBuilder(String.valueOf(this.task.listener.adapter.activity.group.getGroupName()))
                        .append("(").append(this.task.listener.adapter.activity.group.getAffiliationsCount())
                        .append(this.task.listener.adapter.activity.countSuffix).toString());
    }

}
