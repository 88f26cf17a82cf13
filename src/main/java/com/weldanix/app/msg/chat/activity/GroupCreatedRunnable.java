/*
 * Runs on the UI thread after a group is created: dismisses the progress dialog and, only for
 * result code 26, opens a group chat on the new group and closes the creating screen.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Intent;

final class GroupCreatedRunnable implements Runnable {
    private final int code;
    final CreateGroupTask task;

    GroupCreatedRunnable(CreateGroupTask createGroupTask, int code) {
        task = createGroupTask;
        this.code = code;
    }

    @Override
    public final void run() {
        task.activity.progressDialog.dismiss();
        if (code == 26) {
            try {
                // Closing an earlier chat screen is best effort; any exception, such as a null
                // instance, is swallowed.
                ChatActivity.instance.finish();
            } catch (Exception e) {
			}
            Intent intent = new Intent(task.activity, ChatActivity.class);
            intent.putExtra("chatType", 2);
			intent.putExtra("groupId", task.activity.group.getGroupId());
            intent.putExtra("GROUP_TYPE", true);
            task.activity.startActivity(intent);
            task.activity.finish();
        }

    }
}
