/*
 * UI-thread Runnable queued by ImageUploadCallback that shows upload progress as a percentage, so
 * progress 42 becomes "42%".
 */
package com.weldanix.app.msg.chat.adapter;

final class ProgressTextUpdater implements Runnable {
    final ImageUploadCallback parent;
    private final ChatAdapter.ItemHolder holder;

    private final int progress;

    ProgressTextUpdater(ImageUploadCallback parent, ChatAdapter.ItemHolder holder, int progress) {
        super();
        this.parent = parent;
        this.holder = holder;
        this.progress = progress;

    }

    @Override
    public void run() {
        holder.progressText.setText(progress + "%");

    }
}
