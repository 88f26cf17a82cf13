package com.weldanix.app.msg.chat.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads the default head for the last tile of a group avatar: crops it square to the tile size,
 * adds it to the thread's pieces and lets the thread compose once every piece is in.
 */
final class DefaultHeadLoadListener implements ImageLoadingListener {
	private final ChatHistoryAdapter.GroupAvatarThread thread;
	private final int size;
	private final int count;

	DefaultHeadLoadListener(ChatHistoryAdapter.GroupAvatarThread thread, int size, int count) {
		this.thread = thread;
		this.size = size;
		this.count = count;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		synchronized (thread) {
			thread.currentPiece = ThumbnailUtils.extractThumbnail(loadedImage, size, size);
			if (thread.currentPiece != null) {
				thread.pieces.add(thread.currentPiece);
				thread.loadedCount++;
			}
			thread.composeAndSave(count);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
