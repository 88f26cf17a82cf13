/*
 * Background job that removes one user from the contact blacklist and reports back on
 * BlacklistActivity's UI thread, passing the caller's progress dialog along. Success goes to
 * DismissAndRemoveTask with the username. An EaseMobException is printed and sent to
 * DeleteBlacklistFailureRunnable.
 */
package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;

import com.easemob.chat.EMContactManager;

final class DeleteBlacklistUserRunnable implements Runnable
{
    final BlacklistActivity activity;
    private final String username;
    private final ProgressDialog dialog;
    
    DeleteBlacklistUserRunnable(final BlacklistActivity activity, final String username, final ProgressDialog dialog) {
        this.activity = activity;
        this.username = username;
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        try {
            EMContactManager.getInstance().deleteUserFromBlackList(this.username);
           this.activity.runOnUiThread(new DismissAndRemoveTask(this, this.dialog, this.username));
        }
        catch (com.easemob.exceptions.EaseMobException e) {
            e.printStackTrace();
            this.activity.runOnUiThread(new DeleteBlacklistFailureRunnable(this, this.dialog));
        }
    }
}
