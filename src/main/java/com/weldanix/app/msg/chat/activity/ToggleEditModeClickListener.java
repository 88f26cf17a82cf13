/*
 * Logs the given message, puts the member adapter into delete mode and redraws it via
 * notifyDataSetChanged. Nothing here turns delete mode off.
 */
package com.weldanix.app.msg.chat.activity;

import android.view.View;

final class ToggleEditModeClickListener implements View.OnClickListener {
    final GroupDetailsActivity.GroupMemberAdapter adapter;
    private final String logMessage;


    ToggleEditModeClickListener(GroupDetailsActivity.GroupMemberAdapter adapter, String logMessage) {
        this.adapter = adapter;
        this.logMessage = logMessage;
    }

    @Override
    public final void onClick(View v) {
        com.easemob.util.EMLog.d("GroupDetailsActivity", this.logMessage);
        this.adapter.isInDeleteMode = true;
        this.adapter.notifyDataSetChanged();
    }

}
