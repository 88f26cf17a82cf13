/*
 * A TimerTask that fires on the Timer's background thread and posts a SendProgressUpdater to the
 * UI thread, because the row's views can only be changed there. It passes the Timer along so the
 * updater can cancel it once sending ends.
 */
package com.weldanix.app.msg.chat.adapter;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

final class SendProgressTimerTask extends TimerTask {
	private final EMMessage message;
	private final Timer timer; 
	final ChatAdapter owner;  
	private final ChatAdapter.ItemHolder holder;

	SendProgressTimerTask(ChatAdapter chatAdapter,
			ChatAdapter.ItemHolder holder,
			EMMessage message, Timer timer) {
		this.owner = chatAdapter;
		this.holder = holder;
		this.message = message;
		this.timer = timer;
	}

	public final void run() {
		owner.activity.runOnUiThread(new SendProgressUpdater(this,
				this.holder, this.message, this.timer));
	}
}
