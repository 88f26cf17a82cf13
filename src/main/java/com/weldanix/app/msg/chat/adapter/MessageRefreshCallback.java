package com.weldanix.app.msg.chat.adapter;

/**
 * Holds its owning ChatHistoryAdapter and adds no behaviour of its own.
 */
final class MessageRefreshCallback extends net.a.a.b.a_2<String> {
	final ChatHistoryAdapter owner;

	MessageRefreshCallback(ChatHistoryAdapter chatHistoryAdapter) {
		super();
		owner = chatHistoryAdapter;
	}
}
