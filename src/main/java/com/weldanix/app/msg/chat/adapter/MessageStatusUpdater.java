/*
 * A Runnable that reacts to a message's send result on the UI thread. It hides the percent text
 * for video messages and shows a failure toast when the status is FAIL.
 */
package com.weldanix.app.msg.chat.adapter;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.weldanix.app.R;

final class MessageStatusUpdater implements Runnable {
	final ChatAdapter owner;
	private final EMMessage message;
	private final ChatAdapter.ItemHolder holder;

	MessageStatusUpdater(ChatAdapter chatAdapter,
			EMMessage message,
			ChatAdapter.ItemHolder holder) {
		this.owner = chatAdapter;
		this.message = message;
		this.holder = holder;
	}

	public final void run() {
		if (this.message.getType() == EMMessage.Type.VIDEO) {
			this.holder.percentText.setVisibility(View.GONE);
		}
		com.easemob.util.EMLog.d("msg", "message status : " + this.message.status);

		// The toast text is send_fail followed by a reason chosen by error code. -2001 picks
		// error_send_invalid_content, -2000 picks error_send_not_in_the_group, and any other code
		// picks connect_failuer_toast. The literal 0 passed as the duration equals
		// Toast.LENGTH_SHORT.
		if (message.status == EMMessage.Status.FAIL) {
			if (this.message.getError() == -2001)
				Toast.makeText(
						this.owner.activity,
						this.owner.activity.getString(R.string.send_fail)
								+ this.owner.activity
										.getString(R.string.error_send_invalid_content),
						Toast.LENGTH_SHORT).show();
			else if (this.message.getError() == -2000)
				Toast.makeText(
						this.owner.activity,
						this.owner.activity.getString(R.string.send_fail)
								+ this.owner.activity
										.getString(R.string.error_send_not_in_the_group),
						0).show();
			else
				Toast.makeText(
						this.owner.activity,
						this.owner.activity.getString(R.string.send_fail)
								+ this.owner.activity
										.getString(R.string.connect_failuer_toast),
						Toast.LENGTH_SHORT).show();
		}
		// This runs for every status, success included, so the list always redraws.
		this.owner.notifyDataSetChanged();
	}
}
