/*
 * Long-press handler for a member cell. It lets the group owner open a cancellable AlertDialog
 * activity for result code 4 and records the pressed member in longClickedUsername, which
 * BlockUserRunnable reads as the user to block.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;

final class MemberLongClickListener implements View.OnLongClickListener {
    final GroupDetailsActivity.GroupMemberAdapter adapter;
    private final String memberId;
    private final String message;


    MemberLongClickListener(GroupDetailsActivity.GroupMemberAdapter adapter, String memberId, String message) {
        this.adapter = adapter;
        this.memberId = memberId;
        this.message = message;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Long clicks on other members are not consumed; only the owner gets the confirmation dialog
        if (!EMChatManager.getInstance().getCurrentUser().equals(this.memberId)) {
            if (this.adapter.activity.group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
                Intent intent = new Intent(this.adapter.activity, AlertDialog.class);
                intent.putExtra("msg", this.message);
                intent.putExtra("cancel", true);
                this.adapter.activity.startActivityForResult(intent, 4);
                // The name is stored right after the launch. The dialog's result only arrives
                // later on the UI thread, so the name is already in place by then.
                this.adapter.activity.longClickedUsername = this.memberId;
            }
            return false;
        }
        // Long-pressing one's own cell does nothing but returns true, which consumes the event.
        return true;
    }

}
