// Stand-in for the chat SDK's EMCallBack (Easemob chat SDK, not served by any registry).
package com.easemob;

/** Result of an asynchronous SDK operation. This stand-in calls it synchronously on the caller's thread. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
