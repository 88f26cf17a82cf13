/*
 * Relays each send callback of an image message to a Runnable run through the activity's
 * runOnUiThread, so the row's holder views change on the UI thread: success hides the sending
 * views, an error shows the failure, and progress updates the percent text.
 */
package com.weldanix.app.msg.chat.adapter;

import android.util.Log;

import com.easemob.EMCallBack;

final class ImageSendCallback implements EMCallBack {
    final ChatAdapter owner;

    private final ChatAdapter.ItemHolder holder;

    ImageSendCallback(ChatAdapter owner, ChatAdapter.ItemHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        Log.d("msg", "send image message successfully");
        owner.activity.runOnUiThread(new HideSendingViews(this, holder));
    }

    @Override
    public void onError(int code, String error) {
        owner.activity.runOnUiThread(new ShowSendFailure(this, holder));
    }

    @Override
    public void onProgress(int progress, String status) {
        owner.activity.runOnUiThread(new UpdatePercentText(this, holder, progress));
    }
}
