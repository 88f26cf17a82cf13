/*
 * A long-click listener that only returns true, so the long press is consumed and no click follows
 * it.
 */
package com.weldanix.app.msg.chat.adapter;

import android.view.View;

final class ConsumeLongClickListener
		implements
			View.OnLongClickListener {
	final ChatAdapter owner;

	ConsumeLongClickListener(ChatAdapter chatAdapter) {
		this.owner = chatAdapter;
	}

	public final boolean onLongClick(View paramView) {
		return true;
	}
}
