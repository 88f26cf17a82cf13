package com.weldanix.app.msg.chat.sdk.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.weldanix.app.App;

/**
 * The app's side of the chat session: which first syncs after a chat login are done (groups,
 * contacts, blacklist), the local data loading, and the chat settings.
 */
public class ChatManager {
	private static ChatManager instance;

	public Context appContext;
	/** The group sync (the first one after login) is done. */
	public boolean firstSynced;
	/** The contact list sync is done. */
	public boolean contactSynced;
	/** The blacklist sync is done. */
	public boolean blackListSynced;
	private boolean syncDone;
	private Settings settings;

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
			instance.appContext = App.applicationContext;
		}
		return instance;
	}

	public void finishFirstSync() {
		firstSynced = true;
	}

	public void finishContactSync() {
		contactSynced = true;
	}

	public void finishBlackListSync() {
		blackListSynced = true;
	}

	/** Called once both the groups and the contacts are synced. */
	public synchronized void notifySyncDone() {
		syncDone = true;
	}

	/** Loads the local groups and conversations of the logged-in user (run off the main thread). */
	public void syncData() {
		EMGroupManager.getInstance().loadAllGroups();
		EMChatManager.getInstance().loadAllConversations();
	}

	public Settings getSettings() {
		if (settings == null) {
			settings = new Settings(appContext);
		}
		return settings;
	}

	/** The chat settings, kept in shared preferences. */
	public static class Settings {
		private final SharedPreferences prefs;

		Settings(Context context) {
			prefs = context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
		}

		/** Voice messages play through the loudspeaker (the default) or the earpiece. */
		public boolean isSpeakerOn() {
			return prefs.getBoolean("speaker", true);
		}

		public void setSpeakerOn(boolean on) {
			prefs.edit().putBoolean("speaker", on).apply();
		}
	}
}
