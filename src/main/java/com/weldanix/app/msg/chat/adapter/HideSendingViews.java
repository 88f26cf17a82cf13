/*
 * A Runnable that hides a row's progress bar and percent text. It holds the ImageSendCallback and
 * the row's ItemHolder, and it changes views, which Android allows only on the UI thread.
 */
package com.weldanix.app.msg.chat.adapter;

import android.view.View;

final class HideSendingViews
		implements Runnable {
	private final ChatAdapter.ItemHolder holder; 
	final ImageSendCallback adapter; 

	HideSendingViews(ImageSendCallback adapter,ChatAdapter.ItemHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	public final void run() {
		this.holder.progressBar.setVisibility(View.GONE);
		this.holder.percentText.setVisibility(View.GONE);
	}
}
