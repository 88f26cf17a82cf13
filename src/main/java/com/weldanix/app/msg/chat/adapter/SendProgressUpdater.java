/*
 * On each timer tick, refreshes one row's send progress, and stops the timer once the message
 * reaches SUCCESS or FAIL.
 */
package com.weldanix.app.msg.chat.adapter;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.weldanix.app.R;

import java.util.Timer;

final class SendProgressUpdater
		implements Runnable {
	/**
	 * The timer task that created this updater, used only to reach the adapter's activity for the
	 * toast.
	 */
	final SendProgressTimerTask task; 
	private final ChatAdapter.ItemHolder holder;
	private final EMMessage message;
	private final Timer timer;  

	SendProgressUpdater(SendProgressTimerTask task,
			ChatAdapter.ItemHolder holder,
			EMMessage message,
			Timer timer) {
		this.task = task;
		this.holder = holder;
		this.message = message;
		this.timer = timer;
	}

	public final void run() {
		// Each tick shows the bar and the text first, for example progress 42 displays "42%". The
		// status check below may then hide them again.
		this.holder.progressBar.setVisibility(View.VISIBLE);
		this.holder.percentText.setVisibility(View.VISIBLE);
		this.holder.percentText.setText(String.valueOf(this.message.progress)
				+ "%");
		// SUCCESS hides both views and cancels the timer. FAIL also shows the fail icon and a
		// toast. Any other status leaves the timer running, so the next tick repeats this check.
		if (this.message.status == EMMessage.Status.SUCCESS) {
			this.holder.progressBar.setVisibility(View.GONE);
			this.holder.percentText.setVisibility(View.GONE);
			this.timer.cancel();
		} else if (this.message.status == EMMessage.Status.FAIL) {
			this.holder.progressBar.setVisibility(View.GONE);
			this.holder.percentText.setVisibility(View.GONE);
			this.holder.failIcon.setVisibility(View.VISIBLE);
			Toast.makeText(this.task.owner.activity,
					this.task.owner.activity.getString(
							R.string.send_fail)
							+ this.task.owner.activity.getString(
									R.string.connect_failuer_toast),
					Toast.LENGTH_SHORT).show();
			this.timer.cancel();
		}
	}
}
