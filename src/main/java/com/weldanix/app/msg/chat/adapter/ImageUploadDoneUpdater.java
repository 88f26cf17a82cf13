/*
 * Runs on the UI thread after an upload succeeds, hiding the progress bar and text for image
 * messages, then telling the owning adapter to redraw its rows.
 */
package com.weldanix.app.msg.chat.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

final class ImageUploadDoneUpdater implements Runnable {
    final ImageUploadCallback parent;
    private final EMMessage message;

    private final ChatAdapter.ItemHolder holder;

    ImageUploadDoneUpdater(ImageUploadCallback parent, EMMessage message, ChatAdapter.ItemHolder holder) {
        super();
        this.parent = parent;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (message.getType() == EMMessage.Type.IMAGE) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }
        // Called for every message type, so rows rebind from their messages' current state.
        parent.owner.notifyDataSetChanged();
    }
}
