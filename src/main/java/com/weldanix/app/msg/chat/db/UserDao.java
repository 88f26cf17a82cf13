package com.weldanix.app.msg.chat.db;

import android.content.Context;

import com.weldanix.app.msg.chat.domain.User;

import java.util.List;

/**
 * Access to the chat contact list stored by ContactListCache.
 */
public class UserDao {

	public UserDao(Context context) {
		new ChatInitializer(context);
	}

	/** Replaces the stored contact list. */
	public void saveContactList(List<User> contactList) {
		ContactListCache.getInstance().saveContactList(contactList);
	}
}
