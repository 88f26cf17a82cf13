/*
 * Marks the first chat sync as finished whether it succeeds or fails. On success, and only if
 * contacts are already synced, it also announces that the whole sync is done.
 */
package com.weldanix.app;

import com.easemob.EMCallBack;
import com.weldanix.app.msg.chat.sdk.controller.ChatManager;

final class ChatConnectCallback implements EMCallBack {
	@Override
	public final void onSuccess() {
		ChatManager.getInstance().finishFirstSync();

		if(ChatManager.getInstance().contactSynced) {
			ChatManager.getInstance().notifySyncDone();
		}
	}

	@Override
	public final void onError(final int i, final String s) {
		ChatManager.getInstance().finishFirstSync();
	}

	@Override
	public final void onProgress(final int i, final String s) {
	}
}
