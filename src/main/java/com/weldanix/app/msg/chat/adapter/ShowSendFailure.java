/*
 * A Runnable that puts a row into its failed state on the UI thread. It hides the progress bar and
 * percent text, shows the fail icon, and toasts send_fail followed by connect_failuer_toast, using
 * the activity it reaches through the ImageSendCallback's owner.
 */
package com.weldanix.app.msg.chat.adapter;

import android.view.View;
import android.widget.Toast;

import com.weldanix.app.R;

final class ShowSendFailure
		implements Runnable {
	private final ChatAdapter.ItemHolder holder; 
	final ImageSendCallback adapter; 

	ShowSendFailure(ImageSendCallback adapter,ChatAdapter.ItemHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	public final void run() {
		this.holder.progressBar.setVisibility(View.GONE);
		this.holder.percentText.setVisibility(View.GONE);
		this.holder.failIcon.setVisibility(View.VISIBLE);
		Toast.makeText(this.adapter.owner.activity,
				this.adapter.owner.activity.getString(R.string.send_fail)
						+ this.adapter.owner.activity.getString(R.string.connect_failuer_toast),
				Toast.LENGTH_SHORT).show();
	}
}
