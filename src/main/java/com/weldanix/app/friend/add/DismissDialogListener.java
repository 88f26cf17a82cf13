/*
 * Closes the activity's no-user dialog when its confirm button is clicked; the search callback
 * creates the dialog before attaching this listener.
 */
package com.weldanix.app.friend.add;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

    private final AddFriendActivity activity;

    DismissDialogListener(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }
    @Override
    public final void onClick(View view) {
        this.activity.noUserDialog.dismiss();
    }
}
