/*
 * UI-thread refresh after the group is reloaded from the server. It writes the title as the name
 * with the member count in parentheses, hides the loading bar and calls access$5800 on the
 * activity. It then shows either the owner-only delete button or the exit button, and finally
 * shows whichever block switch matches the group's message-blocked flag.
 */
package com.weldanix.app.msg.chat.activity;

import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.weldanix.app.R;

final class LoadGroupSuccessRunnable implements Runnable {
    final LoadGroupRunnable task;


    LoadGroupSuccessRunnable(LoadGroupRunnable task) {
        this.task = task;
    }

    /**
     * For example, a group named Team with 5 affiliations is titled "Team(5)". This path closes
     * with a literal ")", whereas the add and remove paths append countSuffix.
     */
    @Override
    public final void run() {
        ((TextView) this.task.activity.findViewById(R.id.group_name)).setText(new StringBuilder(String.valueOf(this.task.activity.group.getGroupName())).append("(").append(this.task.activity.group.getAffiliationsCount()).append(")").toString());
        this.task.activity.loadingProgressBar.setVisibility(View.INVISIBLE);
        GroupDetailsActivity.access$5800(this.task.activity);
        // Only the owner sees the delete button; everyone else gets the exit button
        if (EMChatManager.getInstance().getCurrentUser().equals(this.task.activity.group.getOwner())) {
            this.task.activity.exitButton.setVisibility(View.GONE);
            this.task.activity.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.task.activity.exitButton.setVisibility(View.VISIBLE);
            this.task.activity.deleteButton.setVisibility(View.GONE);
        }
        com.easemob.util.EMLog.d("GroupDetailsActivity", "group msg is blocked:" + this.task.activity.group.getMsgBlocked());
        // The return leaves the unblocked layout to the fall-through case, so exactly one switch
        // ends up visible.
        if (this.task.activity.group.isMsgBlocked()) {
            this.task.activity.blockedSwitch.setVisibility(View.VISIBLE);
            this.task.activity.unblockedSwitch.setVisibility(View.INVISIBLE);
            return;
        }
        this.task.activity.blockedSwitch.setVisibility(View.INVISIBLE);
        this.task.activity.unblockedSwitch.setVisibility(View.VISIBLE);
    }

}
