/*
 * An AjaxCallBack for String responses that only keeps a reference to its ChatHistoryAdapter and
 * overrides none of the base callbacks.
 */
package com.weldanix.app.msg.chat.adapter;

final class MessageRetryCallback extends net.tsz.afinal.http.AjaxCallBack<String> {
	final ChatHistoryAdapter owner;

	 MessageRetryCallback(ChatHistoryAdapter chatHistoryAdapter) {
		owner = chatHistoryAdapter;
	}
}
