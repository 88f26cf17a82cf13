/*
 * When fetching the group from the server fails, this only hides the loading progress bar, so the
 * screen keeps whatever group data it already had.
 */
package com.weldanix.app.msg.chat.activity;
import android.view.View;

final class LoadGroupFailureRunnable implements Runnable {
    final LoadGroupRunnable task;


    LoadGroupFailureRunnable(LoadGroupRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.activity.loadingProgressBar.setVisibility(View.INVISIBLE);
    }

}
