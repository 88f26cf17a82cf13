/*
 * Opens the ContextMenu activity for a long-pressed image row with request code 3, sending the row
 * position and the IMAGE type ordinal.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.weldanix.app.msg.chat.activity.ContextMenu;

final class ImageLongClickListener implements View.OnLongClickListener {
	private final int position; 
	final ChatAdapter owner;

	ImageLongClickListener(ChatAdapter chatAdapter,
			int position) {
		this.owner = chatAdapter;
		this.position = position;
	}

	@Override
    public final boolean onLongClick(View paramView) {
		this.owner.activity.startActivityForResult(
				new Intent(this.owner.activity, ContextMenu.class)
						.putExtra("position", this.position).putExtra("type",
								EMMessage.Type.IMAGE.ordinal()), 3);
		// Returning true consumes the long press, so the image click listener does not also fire.
		return true;
	}
}
