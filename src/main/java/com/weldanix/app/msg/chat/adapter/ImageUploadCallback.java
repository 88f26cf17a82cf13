/*
 * Upload callback bound to one message and row: success queues ImageUploadDoneUpdater on the UI
 * thread, and progress goes to ProgressTextUpdater for image messages only.
 */
package com.weldanix.app.msg.chat.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

final class ImageUploadCallback implements EMCallBack {
    final ChatAdapter owner;
    private final ChatAdapter.ItemHolder holder;

    private final EMMessage message;

    ImageUploadCallback(ChatAdapter owner, EMMessage message, ChatAdapter.ItemHolder holder) {
        this.owner = owner;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        owner.activity.runOnUiThread(new ImageUploadDoneUpdater(this, message, holder));
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onProgress(final int progress, String status) {
        if (message.getType() == EMMessage.Type.IMAGE) {
            owner.activity.runOnUiThread(new ProgressTextUpdater(this, holder, progress));
        }
    }
}
