/*
 * Asks the chat SDK to fetch the voice listener's message on a background thread. Back on the UI
 * thread, it refreshes the listener's adapter so the row shows the new message state.
 */
package com.weldanix.app.msg.chat.adapter;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

final class FetchMessageTask extends AsyncTask {
	final VoicePlayClickListener owner;

	FetchMessageTask(VoicePlayClickListener voicePlayClickListener) {
		super();
		owner = voicePlayClickListener;
	}

	protected Object doInBackground(Object[] args) {
		EMChatManager.getInstance().asyncFetchMessage(owner.message);
		return null;
	}

	/**
	 * onPostExecute runs on the main thread, which is why the adapter refresh is here and not in
	 * doInBackground.
	 */
	protected void onPostExecute(Object voidItem) {
		super.onPostExecute((Void) voidItem);
		owner.adapter.notifyDataSetChanged();
	}
}
