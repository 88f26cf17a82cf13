/*
 * A Handler for a ChatHistoryAdapter that acts only on message code 0, reading the "size" and
 * "get" integers from the message's data bundle. Messages with any other what value pass through
 * the switch untouched.
 */
package com.weldanix.app.msg.chat.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class TransferHandler extends Handler {
	final ChatHistoryAdapter owner;

	TransferHandler(ChatHistoryAdapter chatHistoryAdapter) {
		super();
		this.owner = chatHistoryAdapter;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 0 :
				Bundle bundle = message.getData();
				int fileSize = bundle.getInt("size");
				int stub_id = bundle.getInt("get");

				break;
		}
	}
}
