/*
 * Stores the black list fetched from the chat server and reports the black-list sync as finished
 * to ChatManager. The sync is also marked finished on error, so nothing waits on a failed fetch.
 */
package com.weldanix.app;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMContactManager;
import com.weldanix.app.msg.chat.sdk.controller.ChatManager;

import java.util.List;

final class BlackListCallback implements EMValueCallBack {
	@Override
	public final void onSuccess(Object value) {
		List<String> usernames = (List<String>) value;
		EMContactManager.getInstance().saveBlackList(usernames);

		ChatManager.getInstance().finishBlackListSync();
	}

	@Override
	public final void onError(final int i, final String s) {
		ChatManager.getInstance().finishBlackListSync();
	}
}
