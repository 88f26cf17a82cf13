package com.weldanix.app.msg.chat.db;

import android.content.Context;

/**
 * Opens the chat's local contact store (ContactListCache) with the given context; made before the
 * contact list is saved after a chat login or a contact sync.
 */
public class ChatInitializer {

	public ChatInitializer(Context context) {
		ContactListCache.getInstance().open(context);
	}
}
