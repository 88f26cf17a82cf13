/*
 * A Runnable that writes a fixed progress value into a row's percent text, for example 75 becomes
 * "75%". It sets a view, so it must run on the UI thread.
 */
package com.weldanix.app.msg.chat.adapter;

final class UpdatePercentText
		implements Runnable {
	private final ChatAdapter.ItemHolder holder;
	final ImageSendCallback adapter; 
	private final int progress; 

	UpdatePercentText(ImageSendCallback adapter,ChatAdapter.ItemHolder holder,
			int progress) {
		this.adapter = adapter;
		this.holder = holder;
		this.progress = progress;
	}

	public final void run() {
		this.holder.percentText.setText(new StringBuilder(
				String.valueOf(this.progress)).append("%").toString());
	}
}
