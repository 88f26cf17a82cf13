package com.weldanix.app.msg.chat.adapter;

import android.content.Context;

import com.weldanix.app.msg.chat.domain.User;

import java.util.List;

/**
 * The contact list adapter that pickers extend (GroupPickContactsActivity adds a check box to
 * each row).
 */
public class ContactAdapter extends BaseContactAdapter {

	public ContactAdapter(Context context, int resource, List<User> users) {
		super(context, resource, users);
	}
}
