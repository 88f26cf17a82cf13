/*
 * Asks the user to confirm a resend by starting the AlertDialog activity. It passes the
 * confirm_resend message, the resend title, a cancel flag and the row position. The request code
 * encodes the message type.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.weldanix.app.R;
import com.weldanix.app.msg.chat.activity.AlertDialog;

final class ResendClickListener implements View.OnClickListener {
	private final int position; 
	private final EMMessage message;
	final ChatAdapter owner; 

	ResendClickListener(ChatAdapter owner,
			int position,
			EMMessage message) {
		this.owner = owner;
		this.position = position;
		this.message = message;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(this.owner.activity,
				AlertDialog.class);
		intent.putExtra("msg",
				 this.owner.activity
						.getString(R.string.confirm_resend));
		intent.putExtra("title",
				 this.owner.activity
						.getString(R.string.resend));
		intent.putExtra("cancel", true);
		intent.putExtra("position", position);
		// The codes are 5 for TXT, 6 for VOICE, 7 for IMAGE, 8 for LOCATION, 10 for FILE and 14
		// for VIDEO. Any other type starts no dialog at all.
		if (message.getType() == EMMessage.Type.TXT)
			this.owner.activity.startActivityForResult(
					intent, 5);
		else if (message.getType() == EMMessage.Type.VOICE)
			this.owner.activity.startActivityForResult(
					intent, 6);
		else if (message.getType() == EMMessage.Type.IMAGE)
			this.owner.activity.startActivityForResult(
					intent, 7);
		else if (message.getType() == EMMessage.Type.LOCATION)
			this.owner.activity.startActivityForResult(
					intent, 8);
		else if (message.getType() == EMMessage.Type.FILE)
			this.owner.activity.startActivityForResult(
					intent, 10);
		else if (message.getType() == EMMessage.Type.VIDEO)
			this.owner.activity.startActivityForResult(
					intent, 14);
	}
}
