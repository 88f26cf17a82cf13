/*
 * Acts on picks from the friends page's title popup menu. Position 0 starts NewGroupActivity for a
 * result with request code 26, position 1 opens AddFriendActivity from mainActivity, and other
 * positions are ignored.
 */
package com.weldanix.app.friend;

import android.content.Intent;

import com.weldanix.app.friend.add.AddFriendActivity;
import com.weldanix.app.msg.chat.activity.NewGroupActivity;
import com.weldanix.app.weight.TitlePopupWindow;

/**
 * 条目点击监听器
 *
 */
final class TabMenuListener implements TitlePopupWindow.ItemSelectListener {
	final FriendTabsFragment fragment;

	TabMenuListener(FriendTabsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(int position) {
		switch (position) {
		case 0: // 发起群聊
			fragment.startActivityForResult(new Intent(fragment.getActivity(), NewGroupActivity.class), 26);
			break;
		case 1: // 添加朋友
			AddFriendActivity.launch(fragment.mainActivity);
			break;
		default:
			break;
		}
	}
}
