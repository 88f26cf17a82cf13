/*
 * Continues the startup login after the chat server accepts the credentials. It stores them in
 * App, turns on push, loads groups and conversations, and seeds the contact list with two fixed
 * entries. It then tells the welcome handler to open the main screen with message 4. If loading
 * fails it logs out and sends message 2 instead, and a chat login error also sends message 2.
 */
package com.weldanix.app;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.igexin.sdk.PushManager;
import com.weldanix.app.msg.chat.db.ChatInitializer;
import com.weldanix.app.msg.chat.db.ContactListCache;
import com.weldanix.app.msg.chat.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ChatLoginCallback implements EMCallBack {
	final WelcomeActivity activity;
	private final  String phoneNumber, password;

	ChatLoginCallback(WelcomeActivity activity, String phoneNo, String pwd) {
		this.activity = activity;
		this.phoneNumber = phoneNo;
		this.password = pwd;
	}

	// 登陆成功的回调
	@Override
	public final void onSuccess() {
		// 保存用户名和密码
		App.getInstance().setUserName(phoneNumber);
		App.getInstance().setPassword(password);
		PushManager.getInstance().turnOnPush(activity);

		try {
			// 更新本地好友和群组
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();

			// The map is keyed by user name and holds only the two fixed list entries; it is both
			// set on App and saved to the contact cache.
			Map<String, User> userlist = new HashMap<String, User>();

			// 添加"申请与通知"
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			String strChat = activity.getResources().getString(
					R.string.Application_and_notify);
			newFriends.setNick(strChat);

			userlist.put("item_new_friends", newFriends);
			// 添加"群聊"
			User groupUser = new User();
			String strGroup = activity.getResources().getString(R.string.group_chat);
			groupUser.setUsername("item_groups");
			groupUser.setNick(strGroup);
			groupUser.setHeader("");
			userlist.put("item_groups", groupUser);

			// store the contact list
			App.getInstance().setContactList(userlist);

			new ChatInitializer(activity);

			ArrayList<User> users = new ArrayList<User>(userlist.values());

			ContactListCache.getInstance().saveContactList(users);
		} catch (Exception e) {
			e.printStackTrace();
			// 取好友或者群聊失败，不让进入主页面
			activity.runOnUiThread(new LogoutRunnable(this));
			// The logout above is posted to the UI thread, and message 2 sends the user to the
			// login screen; the return keeps message 4 from also being sent.
			activity.handler.sendEmptyMessage(2);
			return;
		}
		// A failed nickname update is only logged and does not stop entry to the main screen.
		if (!EMChatManager.getInstance().updateCurrentUserNick(
				App.currentUserNick.trim())) {
			Log.e("WelcomeActivity", "update current user nick fail");
		}

		activity.handler.sendEmptyMessage(4);
	}

	@Override
	public final void onProgress(int progress, String status) {

	}

	@Override
	public final void onError(int code, String message) {
		activity.handler.sendEmptyMessage(2);
	}
}
