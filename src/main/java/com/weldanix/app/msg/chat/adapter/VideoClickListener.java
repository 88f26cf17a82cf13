/*
 * Opens ShowVideoActivity for a tapped video message with the body's local path, secret and remote
 * URL. Before that it sends a read receipt for received one-to-one videos.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.weldanix.app.msg.chat.activity.ShowVideoActivity;

final class VideoClickListener implements View.OnClickListener {
	private final EMMessage message;
	final ChatAdapter owner;

	VideoClickListener(ChatAdapter chatAdapter,
			EMMessage emMessage) {
		this.owner = chatAdapter;
		this.message = emMessage;
	}

	public final void onClick(View view) {
		// The cast requires the message to carry a VideoMessageBody.
		VideoMessageBody videoMessageBody = (VideoMessageBody) this.message
				.getBody();
		com.easemob.util.EMLog.d("msg", "video view is on click");
		Intent intent = new Intent(this.owner.activity,
				ShowVideoActivity.class);
		intent.putExtra("localpath", videoMessageBody.getLocalUrl());
		intent.putExtra("secret", videoMessageBody.getSecret());
		intent.putExtra("remotepath", videoMessageBody.getRemoteUrl());
		if ((this.message != null)
				&& (this.message.direct == EMMessage.Direct.RECEIVE)
				&& (!this.message.isAcked)
				&& (this.message.getChatType() != EMMessage.ChatType.GroupChat)
				&& (this.message.getChatType() != EMMessage.ChatType.ChatRoom)) {
			// The receipt rule is the same as for images: received, not acked, and not a group or
			// chat room. Here, though, isAcked is set before ackMessageRead, so a call that throws
			// still leaves the message marked and later taps send no receipt.
			this.message.isAcked = true;
			try {
				EMChatManager.getInstance().ackMessageRead(
						this.message.getFrom(),
						this.message.getMsgId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		owner.activity.startActivity(intent);
	}
}
