/*
 * Opens a profile screen when a chat avatar is tapped, and picks whose profile from the message
 * direction and the chat type. For a sent message it opens the logged-in user's page directly. For
 * a received message it looks up a Focus record in the adapter's friendManager and passes it to
 * the adapter's jumpToHomePage.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.weldanix.app.friend.OtherHomepageActivity;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;

final class AvatarClickListener implements View.OnClickListener {
	private final EMMessage message;
	private final EMMessage.ChatType chatType;
	final ChatAdapter owner;

	AvatarClickListener(ChatAdapter chatAdapter,
			EMMessage emMessage, EMMessage.ChatType chatType) {
		this.owner = chatAdapter;
		this.message = emMessage;
		this.chatType = chatType;
	}

	public final void onClick(View view) {
		// A sent message shows the logged-in user whatever the chat type, and the "mark" extra is
		// set to true only on this path.
		if (this.message.direct == EMMessage.Direct.SEND) {
			User loginUser = UserCenter.getIns()
					.getUser();
			Intent intent = new Intent( owner.activity, OtherHomepageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("toUserRegid", loginUser.getRegid());
			bundle.putBoolean("mark", true);
			intent.putExtras(bundle);
			owner.activity.startActivity(intent);
		} else if (this.chatType == EMMessage.ChatType.Chat) {
			Focus focus = owner.friendManager
					.getFocus(this.owner.username);
			if (focus != null) {
				this.owner.jumpToHomePage(focus, true);
			}

		} else {
			Focus focus = this.owner.friendManager
					.getFocus(this.message.getFrom());
			if (focus != null) {
				this.owner.jumpToHomePage(focus, false);
			}
		}
	}
}
