/*
 * Flips a private invite flag on each click, copies it into the activity's toggle and shows the
 * matching tip text; the flag starts false, so the first click checks the toggle.
 */
package com.weldanix.app.msg.chat.activity;

import android.view.View;

final class AllowInviteToggleListener implements View.OnClickListener {

    private boolean allowInvite;
	final NewGroupActivity activity;

    AllowInviteToggleListener(NewGroupActivity activity) {
		this.activity = activity;
        allowInvite = false;
    }

    @Override
    public final void onClick(View v) {
        if (allowInvite) {
            allowInvite = false;
			activity.toogle.setChecked(allowInvite);
			this.activity.mTips.setText("不允许群员邀请其他人");
        } else {
            allowInvite = true;
			activity.toogle.setChecked(allowInvite);
			this.activity.mTips.setText("允许群员邀请其他人");
        }
    }
}
