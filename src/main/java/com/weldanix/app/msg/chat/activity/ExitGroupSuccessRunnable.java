/*
 * After leaving the group, dismisses the progress dialog, returns result -1 (RESULT_OK), finishes
 * the details screen and also finishes ChatActivity when an instance is open.
 */
package com.weldanix.app.msg.chat.activity;

final class ExitGroupSuccessRunnable implements Runnable {
    final ExitGroupRunnable task;


    ExitGroupSuccessRunnable(ExitGroupRunnable task) {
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
