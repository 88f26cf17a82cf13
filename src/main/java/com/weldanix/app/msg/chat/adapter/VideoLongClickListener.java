/*
 * Starts ContextMenu for a long-pressed video row with request code 3, the row position and the
 * VIDEO type ordinal. Returning true keeps the video click listener from also firing.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.weldanix.app.msg.chat.activity.ContextMenu;

final class VideoLongClickListener implements View.OnLongClickListener {
	private final int position; 
	final ChatAdapter owner;  

	VideoLongClickListener(ChatAdapter chatAdapter,
			int position) {
		this.owner = chatAdapter;
		this.position = position;
	}

	public final boolean onLongClick(View paramView) {
		this.owner.activity.startActivityForResult(
				new Intent(this.owner.activity, ContextMenu.class)
						.putExtra("position", this.position).putExtra("type",
								EMMessage.Type.VIDEO.ordinal()), 3);
		return true;
	}
}
