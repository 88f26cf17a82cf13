/*
 * Creates a private group from the activity's trimmed name field, its description field and the
 * member array in the intent's "newmembers" extra, then posts success or error handling to the UI
 * thread through runOnUiThread.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Intent;

import com.easemob.chat.EMGroupManager;

final class CreateGroupTask implements Runnable {

    private final Intent intent;
    private final int resultCode;
    private final String errorPrefix;
	final NewGroupActivity activity;

    CreateGroupTask(NewGroupActivity activity, Intent intent, int resultCode, String errorPrefix) {
		this.activity = activity;
		this.intent = intent;
        this.resultCode = resultCode;
        this.errorPrefix = errorPrefix;
    }

    @Override
    public final void run() {
        String name = activity.groupNameEditText.getText().toString().trim();
        String desc = activity.introductionEditText.getText().toString();
        String[] members = intent.getStringArrayExtra("newmembers");
        try {
            // The toggle's checked state is passed through with the fixed value 200; the returned
            // group is stored on the activity because GroupCreatedRunnable reads its id.
            activity.group = EMGroupManager.getInstance().createPrivateGroup(name, desc, members, activity.toogle.isChecked(), 200);
            activity.runOnUiThread(new GroupCreatedRunnable(this, resultCode));
        } catch (com.easemob.exceptions.EaseMobException e) {
			activity.runOnUiThread(new GroupErrorRunnable(this, errorPrefix, e));
        }
    }
}
