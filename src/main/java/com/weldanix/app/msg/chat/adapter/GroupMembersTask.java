package com.weldanix.app.msg.chat.adapter;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * Fetches a group whose member list is still empty from the server, keeps it locally and redraws
 * the list on the adapter's handler so the row gets its composed avatar.
 */
final class GroupMembersTask implements Runnable {
	private final ChatHistoryAdapter owner;
	private final EMGroup group;
	private final ChatHistoryAdapter.ViewHolder holder;

	GroupMembersTask(ChatHistoryAdapter owner, EMGroup group, ChatHistoryAdapter.ViewHolder holder) {
		this.owner = owner;
		this.group = group;
		this.holder = holder;
	}

	@Override
	public void run() {
		try {
			final EMGroup fetched = EMGroupManager.getInstance().getGroupFromServer(group.getGroupId());
			EMGroupManager.getInstance().createOrUpdateLocalGroup(fetched);
			if (!fetched.getMembers().isEmpty()) {
				owner.handler.post(new Runnable() {
					@Override
					public void run() {
						owner.notifyDataSetChanged();
					}
				});
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
}
