/*
 * An AjaxCallBack for String responses that only keeps a reference to its ChatHistoryAdapter and
 * overrides none of the base callbacks.
 */
package com.weldanix.app.msg.chat.adapter;

final class MessageRefreshCallback extends net.tsz.afinal.http.AjaxCallBack<String> {
	final ChatHistoryAdapter owner;

	MessageRefreshCallback(ChatHistoryAdapter chatHistoryAdapter) {
		super();
		owner = chatHistoryAdapter;
	}
}
