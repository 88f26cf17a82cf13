/*
 * Opens the ShowBigImage screen for a tapped image message, passing either a local file URI or the
 * remote path and secret. Before that it sends a read receipt for received one-to-one images.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.weldanix.app.msg.chat.activity.ShowBigImage;

import java.io.File;

final class ImageClickListener implements View.OnClickListener {
	private final EMMessage message;
	private final String localPath;
	private final String remotePath;
	final ChatAdapter owner;

	ImageClickListener(ChatAdapter owner,
			String localPath,
			EMMessage message,
			String remotePath) {
		this.owner = owner;
		this.localPath = localPath;
		this.message = message;
		this.remotePath = remotePath;
	}

	public final void onClick(View view) {
		com.easemob.util.EMLog.d("msg", "image view on click");
		Intent intent = new Intent(this.owner.activity,
				ShowBigImage.class);
		// When the local copy exists, only its URI is passed. Otherwise the body is cast to
		// ImageMessageBody, so the message must carry an image body, and the viewer gets the
		// secret and remote path it needs to download.
		File file = new File(this.localPath);
		if (file.exists()) {
			intent.putExtra("uri", Uri.fromFile(file));
			com.easemob.util.EMLog.d("msg",
					"here need to check why download everytime");
		} else {
			intent.putExtra("secret",
					((ImageMessageBody) this.message.getBody()).getSecret());
			intent.putExtra("remotepath",
					remotePath);
		}
		// Receipts are sent only for received, not-yet-acked messages outside group chats and chat
		// rooms. isAcked is set only after ackMessageRead returns, so if that call throws the flag
		// stays false and the next tap tries again.
		if ((this.message != null)
				&& (this.message.direct == EMMessage.Direct.RECEIVE)
				&& (!this.message.isAcked)
				&& (this.message.getChatType() != EMMessage.ChatType.GroupChat)
				&& (this.message.getChatType() != EMMessage.ChatType.ChatRoom)) {
			try {
				EMChatManager.getInstance().ackMessageRead(
						this.message.getFrom(),
						this.message.getMsgId());
				this.message.isAcked = true;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		owner.activity.startActivity(intent);
	}
}
