/*
 * Tap handler for one member cell in the group details grid. In delete mode it removes the tapped
 * member on a background thread behind a progress dialog, but it refuses to remove the current
 * user and stops when there is no network. Outside delete mode it opens OtherHomepageActivity: for
 * the current user with the user's own regid and mark set to true, and for others with the regid
 * found in the adapter's focusCache.
 */
package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.weldanix.app.R;
import com.weldanix.app.friend.OtherHomepageActivity;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserManager;

final class MemberClickListener implements View.OnClickListener {
    final GroupDetailsActivity.GroupMemberAdapter adapter;
    private final String memberId;
    private final String alertMessage;
    private final String progressMessage;
    private final String errorMessage;


    MemberClickListener(GroupDetailsActivity.GroupMemberAdapter adapter, String memberId, String alertMessage, String progressMessage, String errorMessage) {
        this.adapter = adapter;
        this.memberId = memberId;
        this.alertMessage = alertMessage;
        this.progressMessage = progressMessage;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void onClick(View v) {
        Focus f;
        // Delete mode is switched on by ToggleEditModeClickListener and switched off by
        // RemoveUserFromGroupRunnable after a successful removal.
        if (this.adapter.isInDeleteMode) {
            if (EMChatManager.getInstance().getCurrentUser().equals(this.memberId)) {
                // Tapping oneself in delete mode only opens an AlertDialog activity with the alert
                // message; nothing is removed.
                this.adapter.activity.startActivity(new Intent(this.adapter.activity, AlertDialog.class).putExtra("msg", this.alertMessage));
            } else if (!com.easemob.util.NetUtils.hasNetwork(this.adapter.activity.getApplicationContext())) {
                Toast.makeText(this.adapter.activity.getApplicationContext(), this.adapter.activity.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            } else {
                com.easemob.util.EMLog.d("group", "remove user from group:" + this.memberId);
                String str = this.memberId;
                // The dialog cannot be dismissed by touching outside it. The same instance is
                // handed to the worker, whose success or failure path dismisses it.
                ProgressDialog pd = new ProgressDialog(this.adapter.activity);
                pd.setMessage(this.progressMessage);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                new Thread(new RemoveUserFromGroupRunnable(this, str, pd, this.errorMessage)).start();
            }
        } else if (EMChatManager.getInstance().getCurrentUser().equals(this.memberId)) {
            User me = UserManager.getInstance().getUser();
            Intent intent = new Intent(this.adapter.activity, OtherHomepageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("toUserRegid", me.getRegid());
            bundle.putBoolean("mark", true);
            intent.putExtras(bundle);
            this.adapter.activity.startActivity(intent);
        } else {
            // The cache is filled by LoadFocusCallback. If it holds no entry for this member yet,
            // the tap does nothing.
            f = this.adapter.focusCache.get(this.memberId);
            if (f != null) {
                Intent intent = new Intent(this.adapter.activity, OtherHomepageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("toUserRegid", f.getRegid());
                intent.putExtras(bundle);
                this.adapter.activity.startActivity(intent);
            }
        }
    }

}
