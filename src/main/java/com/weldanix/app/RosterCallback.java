/*
 * Builds the contact list from the user names the chat server returns and adds fixed entries for
 * friend requests, group chats and the chat room. It stores the result in App and in the contact
 * cache. It then reports the contact sync as finished and, if the first sync is already done,
 * announces that the whole sync is complete. ChatConnectCallback makes the mirror check, so the
 * later of the two can send that notice.
 */
package com.weldanix.app;

import android.content.Context;

import com.easemob.EMValueCallBack;
import com.easemob.util.EMLog;
import com.weldanix.app.msg.chat.db.ChatInitializer;
import com.weldanix.app.msg.chat.db.ContactListCache;
import com.weldanix.app.msg.chat.domain.User;
import com.weldanix.app.msg.chat.sdk.controller.ChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RosterCallback implements EMValueCallBack {
	@Override
	public final void onSuccess(Object value) {
		List<String> usernames = (List<String>) value;
		Context context = ChatManager.getInstance().appContext;
		System.out.println("----------------" + usernames.toString());
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);

			// MainActivity fills in this user's header before the user is stored.
			MainActivity.setUserHeader(username, user);

			userlist.put(username, user);
		}

		// 加入item：申请与通知
		User newFriends = new User();
		// The fixed entries are put after the roster names, so a roster name equal to one of their
		// keys is replaced by the fixed entry.
		newFriends.setUsername("item_new_friends");
		String strChat = context.getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);

		// 加入item：群聊
		User groupUser = new User();
		String strGroup = context.getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 加入item：聊天室
		User chatRoomUser = new User();
		String strChatRoom = context.getString(R.string.chat_room);
		chatRoomUser.setUsername("item_chatroom");
		chatRoomUser.setNick(strChatRoom);
		chatRoomUser.setHeader("");
		userlist.put("item_chatroom", chatRoomUser);

		// 保存联系人列表
		App.getInstance().setContactList(userlist);

		new ChatInitializer(context);

		ArrayList<User> users = new ArrayList<User>(userlist.values());
		ContactListCache.getInstance().saveContactList(users);

		ChatManager.getInstance().finishContactSync();

		if(ChatManager.getInstance().firstSynced) {
			ChatManager.getInstance().notifySyncDone();
		}
	}

	@Override
	public final void onError(final int i, final String s) {
		// On error the contact sync is still marked finished, but no done notice is sent.
		ChatManager.getInstance().finishContactSync();
	}
}
