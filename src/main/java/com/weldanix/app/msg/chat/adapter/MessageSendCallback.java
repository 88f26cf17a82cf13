/*
 * Forwards a sent message's outcome to ChatAdapter.updateSendedView with the message and its row
 * holder; progress reports are ignored.
 */
package com.weldanix.app.msg.chat.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

final class MessageSendCallback implements EMCallBack {
    final ChatAdapter owner;
    private final ChatAdapter.ItemHolder holder;

    private final EMMessage message;

    MessageSendCallback(ChatAdapter owner, EMMessage message, ChatAdapter.ItemHolder holder) {
        super();
        this.owner = owner;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        owner.updateSendedView(message, holder);
    }

    @Override
    public void onError(int code, String error) {
        // Errors take the same path as success with no code or text, so updateSendedView can tell
        // them apart only through the message itself.
        owner.updateSendedView(message, holder);
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
