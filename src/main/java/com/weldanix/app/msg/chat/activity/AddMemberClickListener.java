/*
 * Handles a tap on the add-member cell of the group member grid. It logs the given message and
 * opens GroupPickContactsActivity for the current group, expecting a result back.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Intent;
import android.view.View;

final class AddMemberClickListener implements View.OnClickListener {
    final GroupDetailsActivity.GroupMemberAdapter adapter;
    private final String logMessage;


    AddMemberClickListener(GroupDetailsActivity.GroupMemberAdapter adapter, String logMessage) {
        this.adapter = adapter;
        this.logMessage = logMessage;
    }

    @Override
    public final void onClick(View v) {
        com.easemob.util.EMLog.d("GroupDetailsActivity", this.logMessage);
        // The picker is started for a result with request code 0, and the group id goes in the
        // groupId extra.
        this.adapter.activity.startActivityForResult(new Intent(this.adapter.activity, GroupPickContactsActivity.class).putExtra("groupId", this.adapter.activity.groupId), 0);
    }

}
