/*
 * UI-thread follow-up to a successful add. It calls access$5800 on the activity, rewrites the
 * group_name title as the name, "(", the member count and countSuffix, and then dismisses the
 * progress dialog.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.TextView;

import com.weldanix.app.R;

final class AddUsersToGroupSuccessRunnable implements Runnable {
    final AddUsersToGroupRunnable task;


    AddUsersToGroupSuccessRunnable(AddUsersToGroupRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        GroupDetailsActivity.access$5800(this.task.activity);
        ((TextView) this.task.activity.findViewById(R.id.group_name)).setText(new StringBuilder(String.valueOf(this.task.activity.group.getGroupName())).append("(").append(this.task.activity.group.getAffiliationsCount()).append(this.task.activity.countSuffix).toString());
        this.task.activity.progressDialog.dismiss();
    }

}
