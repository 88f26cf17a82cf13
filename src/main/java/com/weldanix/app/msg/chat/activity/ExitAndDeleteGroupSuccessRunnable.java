/*
 * Once the group is gone, dismisses the dialog, sets result -1 (Activity.RESULT_OK) and finishes
 * the details screen, also closing any open ChatActivity instance.
 */
package com.weldanix.app.msg.chat.activity;

final class ExitAndDeleteGroupSuccessRunnable implements Runnable {

    final ExitAndDeleteGroupRunnable task;


    ExitAndDeleteGroupSuccessRunnable(ExitAndDeleteGroupRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.activity.progressDialog.dismiss();
        this.task.activity.setResult(-1);
        this.task.activity.finish();
        if (ChatActivity.activityInstance != null) {
            ChatActivity.activityInstance.finish();
        }
    }

}
