/*
 * Starts ContextMenu for a long-pressed text row with request code 3, the row position and the TXT
 * type ordinal. Returning true consumes the press, so no click follows.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.weldanix.app.msg.chat.activity.ContextMenu;

final class TextLongClickListener implements View.OnLongClickListener {
	private final int position;  
	final ChatAdapter owner;

	TextLongClickListener(ChatAdapter chatAdapter,int position) {
		this.owner = chatAdapter;
		this.position = position;
	}

	public final boolean onLongClick(View paramView) {
		owner.activity.startActivityForResult(
				new Intent(this.owner.activity, ContextMenu.class)
						.putExtra("position", this.position).putExtra("type",
								EMMessage.Type.TXT.ordinal()), 3);
		return true;
	}
}
