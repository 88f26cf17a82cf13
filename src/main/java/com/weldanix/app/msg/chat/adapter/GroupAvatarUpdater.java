package com.weldanix.app.msg.chat.adapter;

import android.graphics.Bitmap;

/**
 * Runs on the adapter's handler: shows a composed group avatar and caches it, with the head URLs
 * it was made from, under the group id.
 */
final class GroupAvatarUpdater implements Runnable {
	private final ChatHistoryAdapter.GroupAvatarThread thread;
	private final Bitmap bitmap;

	GroupAvatarUpdater(ChatHistoryAdapter.GroupAvatarThread thread, Bitmap bitmap) {
		this.thread = thread;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (bitmap == null) {
			return;
		}
		thread.imageView.setImageBitmap(bitmap);
		thread.owner.groupAvatarCache.put(thread.groupId, thread.urls);
		thread.owner.avatarBitmapCache.put(thread.groupId, bitmap);
	}
}
